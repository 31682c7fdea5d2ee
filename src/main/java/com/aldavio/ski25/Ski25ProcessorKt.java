/*
 * Declares an empty final class with no fields or methods.
 */
package com.aldavio.ski25;

public final class Ski25ProcessorKt {
}
