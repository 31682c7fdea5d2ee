/*
 * The Kotlin runtime's one-argument function type under the renamed name that the camera
 * adapters and ActivityCallbackAdapter use.
 */
package wc;

import kotlin.jvm.functions.Function1;

public interface c extends Function1<Object, Object> {
}
