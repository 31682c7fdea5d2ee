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
        final List<String> fields = new ArrayList<>();

        @Override
        public void add(FieldSpec descriptor, Object value) {
            fields.add(descriptor.getName() + "=" + value);
        }
    }

    /** The data encoder: its configuration receives each type's encoder; a type with none goes to the fallback. */
    static final class DataEncoder {
        final Map<Class<?>, BinderInterface> encoders = new HashMap<>();

        DataEncoder register(Class<?> type, BinderInterface encoder) {
            encoders.put(type, encoder);
            return this;
        }

        List<String> encode(Object value) throws IOException {
            RecordingTarget target = new RecordingTarget();
            encoders.getOrDefault(value.getClass(), new SwitchEncoder(1)).encode(value, target);
            return target.fields;
        }
    }

    /** A family whose encoded type this build never makes: a value of another type, and null, are refused. */
    private static void assertRefuses(BinderInterface encoder) {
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
        DataEncoder data = new DataEncoder().register(EntryRecord.class, ImageInfoEncoder.INSTANCE);

        assertEquals(Arrays.asList("durationMs=40", "imageSource=null", "imageFormat=null", "imageByteSize=3",
                "imageWidth=640", "imageHeight=480", "rotationDegrees=90"), data.encode(new EntryRecord(values)));
        assertEquals(new ProtobufImpl(5, IntEncoding.DEFAULT),
                ImageInfoEncoder.imageWidthDescriptor.getAnnotations().get(Annotation.class));
        assertThrows(NullPointerException.class, () -> ImageInfoEncoder.INSTANCE.encode(null, new RecordingTarget()));
    }

    @Test
    public void switchEncoderWritesMapEntriesAndIsTheFallbackForTypesWithoutEncoder() throws IOException {
        DataEncoder data = new DataEncoder().register(AbstractMap.SimpleEntry.class, new SwitchEncoder(0));

        assertEquals(Arrays.asList("key=lift", "value=3"), data.encode(new AbstractMap.SimpleEntry<>("lift", 3)));
        BinderException e = assertThrows(BinderException.class, () -> data.encode(new Object()));
        assertEquals("Couldn't find encoder for type java.lang.Object", e.getMessage());
    }

    @Test
    public void protobufTagEncoders() {
        assertRefuses(app.annotation.ProtobufFourTagEncoder.INSTANCE);
    }

    @Test
    public void annotationTypeRegistrars() {
        assertRefuses(app.annotation.TwelveTypeRegistrar.INSTANCE);
    }

    @Test
    public void annotationBinders() {
        assertRefuses(app.annotation.DefaultAnnotationBinder.INSTANCE);
    }

    @Test
    public void typeBinders() {
        assertRefuses(app.util.TypeBinderC.INSTANCE);
    }

    @Test
    public void throwingEncoders() {
        assertRefuses(app.util.ThrowingEncoderSetK.INSTANCE);
    }

    @Test
    public void utilAnnotationBinders() {
        assertRefuses(app.util.AnnotationBinderFourteen.INSTANCE);
    }

    @Test
    public void fieldEncoders() {
        assertRefuses(app.util.EightFieldEncoder.INSTANCE);
    }

    @Test
    public void annotationRegistrars() {
        assertRefuses(app.util2.AnnotationRegistrarG.INSTANCE);
    }

    @Test
    public void annotationRegistries() {
        assertRefuses(app.util2.AnnotationRegistry11.INSTANCE);
    }

    @Test
    public void fieldRegistrars() {
        assertRefuses(app.util2.ElevenFieldRegistrar.INSTANCE);
    }

    @Test
    public void tagRegistrars() {
        assertRefuses(app.util2.OctaveRegistrar.INSTANCE);
    }

    @Test
    public void binderRegistrars() {
        assertRefuses(app.util2.FullRegistrar.INSTANCE);
    }

    @Test
    public void typeHandlers() {
        assertRefuses(app.util2.TwelveTypeRegistrar.INSTANCE);
    }

    @Test
    public void annotatedTypeRegistries() {
        assertRefuses(app.util2.SecondaryAnnotationRegistry.INSTANCE);
    }
}
