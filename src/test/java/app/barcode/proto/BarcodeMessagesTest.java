package app.barcode.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import app.shared.InstanceSource;

import org.junit.Test;

public class BarcodeMessagesTest {
    @Test
    public void messagesAreBuiltAndReadBack() {
        InstanceSource builder = BarcodeSize.newBuilder();
        BarcodeSize.setWidth((BarcodeSize) builder.instance, 640);
        BarcodeSize.setHeight((BarcodeSize) builder.instance, 480);
        BarcodeSize size = (BarcodeSize) builder.build();
        assertEquals(640, size.getWidth());
        assertEquals(480, size.getHeight());
        assertEquals(0, ((BarcodeSize) BarcodeSize.newBuilder().build()).getWidth());

        // A message built without values reads its defaults, and an unset part reads the default part.
        BarcodeRecord record = (BarcodeRecord) BarcodeRecord.getDefaultInstance().d().build();
        assertNotSame(BarcodeRecord.getDefaultInstance(), record);
        assertEquals("", record.getRawValue());
        assertSame(MessagePart.getDefaultInstance(), record.getFirstPart());
        assertEquals(1, ((BarcodeFormat) BarcodeFormat.getDefaultInstance().d().build()).getKind());
    }
}
