/*
 * The Kotlin runtime's no-argument function type under the renamed name that the camera suppliers
 * implement.
 */
package functions;

import kotlin.jvm.functions.Function0;

public interface ResultSupplier extends Function0<Object> {
}
