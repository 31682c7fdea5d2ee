/*
 * Creates a length-delimited proto3 GeneratedAdapter from a MessageSpec's messageClass and value.
 */
package app.util2;

public abstract class MessageBuilder {
    public static final void build(proto.MessageSpec messageSchema, String messageInstance) {
        new proto.GeneratedAdapter(messageSchema, com.squareup.wire.FieldEncoding.LENGTH_DELIMITED, messageSchema.messageClass, com.squareup.wire.Syntax.PROTO_3, messageSchema.value);
    }
}
