/*
 * Writes an EntryRecord into a BinderTarget as seven tagged fields. The static block pairs each
 * field name with a ProtobufImpl tag from 1 to 7, all IntEncoding.DEFAULT, passed through c.l and
 * c.o, and stores the resulting FieldSpec; encode then adds the record's values in tag order using
 * those specs.
 */
package app.annotation;

import com.mapbox.maps.mapbox_maps.annotation.c;

import java.io.IOException;

import encoding.BinderInterface;
import encoding.BinderTarget;
import encoding.FieldSpec;

public final class ImageInfoEncoder implements BinderInterface {
   public static final ImageInfoEncoder INSTANCE = new ImageInfoEncoder();
   public static final FieldSpec durationMsDescriptor;
   public static final FieldSpec imageSourceDescriptor;
   public static final FieldSpec imageFormatDescriptor;
   public static final FieldSpec imageByteSizeDescriptor;
   public static final FieldSpec imageWidthDescriptor;
   public static final FieldSpec imageHeightDescriptor;
   public static final FieldSpec rotationDegreesDescriptor;
   static {
      durationMsDescriptor = new FieldSpec("durationMs", c.o(c.l(Annotation.class, new ProtobufImpl(1, IntEncoding.DEFAULT))));
      imageSourceDescriptor = new FieldSpec("imageSource", c.o(c.l(Annotation.class, new ProtobufImpl(2, IntEncoding.DEFAULT))));
      imageFormatDescriptor = new FieldSpec("imageFormat", c.o(c.l(Annotation.class, new ProtobufImpl(3, IntEncoding.DEFAULT))));
      imageByteSizeDescriptor = new FieldSpec("imageByteSize", c.o(c.l(Annotation.class, new ProtobufImpl(4, IntEncoding.DEFAULT))));
      imageWidthDescriptor = new FieldSpec("imageWidth", c.o(c.l(Annotation.class, new ProtobufImpl(5, IntEncoding.DEFAULT))));
      imageHeightDescriptor = new FieldSpec("imageHeight", c.o(c.l(Annotation.class, new ProtobufImpl(6, IntEncoding.DEFAULT))));
      rotationDegreesDescriptor = new FieldSpec("rotationDegrees", c.o(c.l(Annotation.class, new ProtobufImpl(7, IntEncoding.DEFAULT))));
   }

   @Override
   public final void encode(Object value, Object target) throws IOException {
      // A null value passes this cast and fails with NullPointerException at the first field read,
      // before anything is added.
      EntryRecord entryRecord = (EntryRecord)value;
      BinderTarget binderTarget = (BinderTarget)target;
      // The width and height go under imageWidth and imageHeight. If any add throws, the fields
      // before it stay added.
      binderTarget.add(durationMsDescriptor, entryRecord.sequence);
      binderTarget.add(imageSourceDescriptor, entryRecord.source);
      binderTarget.add(imageFormatDescriptor, entryRecord.payload);
      binderTarget.add(imageByteSizeDescriptor, entryRecord.offsetX);
      binderTarget.add(imageWidthDescriptor, entryRecord.width);
      binderTarget.add(imageHeightDescriptor, entryRecord.height);
      binderTarget.add(rotationDegreesDescriptor, entryRecord.offsetY);
   }
}
