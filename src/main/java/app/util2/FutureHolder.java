/*
 * A future whose value field holds its result, or a FailureWrapper once it has failed.
 */
package app.util2;

public abstract class FutureHolder extends FutureResult implements BaseFuture {
}
