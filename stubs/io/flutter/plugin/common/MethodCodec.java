/*
 * Stand-in for the Flutter engine's MethodCodec: method calls one way, result envelopes the other.
 */
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface MethodCodec {
    ByteBuffer encodeMethodCall(MethodCall call);

    MethodCall decodeMethodCall(ByteBuffer message);

    ByteBuffer encodeSuccessEnvelope(Object result);

    ByteBuffer encodeErrorEnvelope(String code, String message, Object details);

    /** Returns the result of a success envelope, or throws the error of an error envelope. */
    Object decodeEnvelope(ByteBuffer envelope);
}
