/*
 * A future's listener stack; EMPTY marks a stack that has been taken for running.
 */
package app.util2;

public final class Listeners {
    public static final Listeners EMPTY = new Listeners();
}
