/*
 * A single-method interface whose dispatch receives a Callback, which itself declares no methods.
 */
package app.util2;

public interface EventCallback {
   void dispatch(Callback listener);
}
