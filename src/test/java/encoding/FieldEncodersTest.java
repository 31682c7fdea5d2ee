/*
 * Runs encoders from several families the way a data encoder that walks fields does. DataEncoder
 * picks the encoder registered for a value's exact class, falling back to SwitchEncoder(1), and
 * hands it the value and a RecordingTarget. The target turns each add call into a "name=value"
 * string, so an encoder's output is checked as an ordered list. One test checks the image-info
 * encoder's field order and descriptor tag, one checks the entry encoder and the fallback's error,
 * and one checks that each listed encoder refuses null and values of another type.
 */
package encoding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import app.annotation.Annotation;
import app.annotation.EntryRecord;
import app.annotation.ImageInfoEncoder;
import app.annotation.IntEncoding;
import app.annotation.ProtobufImpl;
import app.util.SwitchEncoder;

import component.ComponentResolver;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** One encoder of each family, handed its value and target as the data encoder that walks the fields does. */
public class FieldEncodersTest {
    /** The data encoder's target: records each field as descriptor name=value, under every name the families cast it to. */
    static final class RecordingTarget implements BindingContext, binder.BinderTarget, binding.BinderTarget,
            app.binder.BinderTarget, app.binding.BinderTarget, app.binding.BinderInterface, w6.e {
        /**
         * One entry per add call, in call order.
         */
        final List<String> fields = new ArrayList<>();

        @Override
        public void add(FieldSpec descriptor, Object value) {
            // String concatenation writes a null value as "null".
            fields.add(descriptor.getName() + "=" + value);
        }
    }

    /** The data encoder: its configuration receives each type's encoder; a type with none goes to the fallback. */
    static final class DataEncoder {
        /**
         * Keyed by exact class, so a subclass of a registered type falls back to the default.
         */
        final Map<Class<?>, BinderInterface> encoders = new HashMap<>();

        DataEncoder register(Class<?> type, BinderInterface encoder) {
            encoders.put(type, encoder);
            return this;
        }

        List<String> encode(Object value) throws IOException {
            RecordingTarget target = new RecordingTarget();
            // A value whose class is not registered goes to SwitchEncoder(1), which throws
            // BinderException naming the type; a null value fails at getClass.
            encoders.getOrDefault(value.getClass(), new SwitchEncoder(1)).encode(value, target);
            return target.fields;
        }
    }

    /** A family whose encoded type this build never makes: a value of another type, and null, are refused. */
    private static void assertRefuses(BinderInterface encoder) {
        // Registered for String, so the string below reaches the encoder, which casts it to its
        // own type and throws.
        DataEncoder data = new DataEncoder().register(String.class, encoder);
        assertThrows(ClassCastException.class, () -> data.encode("another type"));
        assertThrows(NullPointerException.class, () -> encoder.encode(null, new RecordingTarget()));
    }

    @Test
    public void imageInfoEncoderWritesEachFieldUnderItsTag() throws IOException {
        ComponentResolver values = new ComponentResolver();
        values.sequence = 40L;
        values.width = 640;
        values.height = 480;
        values.offsetX = 3;
        values.offsetY = 90;
        // The ComponentResolver fields above, wrapped in EntryRecord, map to the fields below:
        // sequence to durationMs, offsetX to imageByteSize, offsetY to rotationDegrees.
        DataEncoder data = new DataEncoder().register(EntryRecord.class, ImageInfoEncoder.INSTANCE);

        // The seven fields come in this order, with imageSource and imageFormat written as null.
        assertEquals(Arrays.asList("durationMs=40", "imageSource=null", "imageFormat=null", "imageByteSize=3",
                "imageWidth=640", "imageHeight=480", "rotationDegrees=90"), data.encode(new EntryRecord(values)));
        // The width descriptor's protobuf tag is 5, with the default int encoding.
        assertEquals(new ProtobufImpl(5, IntEncoding.DEFAULT),
                ImageInfoEncoder.imageWidthDescriptor.getAnnotations().get(Annotation.class));
        assertThrows(NullPointerException.class, () -> ImageInfoEncoder.INSTANCE.encode(null, new RecordingTarget()));
    }

    @Test
    public void switchEncoderWritesMapEntriesAndIsTheFallbackForTypesWithoutEncoder() throws IOException {
        // SwitchEncoder(0) writes a map entry as its key, then its value.
        DataEncoder data = new DataEncoder().register(AbstractMap.SimpleEntry.class, new SwitchEncoder(0));

        assertEquals(Arrays.asList("key=lift", "value=3"), data.encode(new AbstractMap.SimpleEntry<>("lift", 3)));
        // Object has no registered encoder, so SwitchEncoder(1) takes it and throws.
        BinderException e = assertThrows(BinderException.class, () -> data.encode(new Object()));
        assertEquals("Couldn't find encoder for type java.lang.Object", e.getMessage());
    }

    @Test
    public void encoderFamiliesWhoseTypeThisBuildNeverMakesRefuseOtherValues() {
        // Each encoder below goes through assertRefuses.
        for (BinderInterface encoder : new BinderInterface[] {
                app.annotation.ProtobufFourTagEncoder.INSTANCE,
                app.annotation.TwelveTypeRegistrar.INSTANCE,
                app.annotation.DefaultAnnotationBinder.INSTANCE,
                app.util.TypeBinderC.INSTANCE,
                app.util.ThrowingEncoderSetK.INSTANCE,
                app.util.AnnotationBinderFourteen.INSTANCE,
                app.util.EightFieldEncoder.INSTANCE,
                app.util2.AnnotationRegistrarG.INSTANCE,
                app.util2.AnnotationRegistry11.INSTANCE,
                app.util2.ElevenFieldRegistrar.INSTANCE,
                app.util2.OctaveRegistrar.INSTANCE,
                app.util2.FullRegistrar.INSTANCE,
                app.util2.TwelveTypeRegistrar.INSTANCE,
                app.util2.SecondaryAnnotationRegistry.INSTANCE,
        }) {
            assertRefuses(encoder);
        }
    }
}
