/*
 * The value of a failed future: what it failed with.
 */
package app.util2;

public final class FailureWrapper {
    public final Throwable cause;

    public FailureWrapper(Throwable cause) {
        this.cause = cause;
    }
}
