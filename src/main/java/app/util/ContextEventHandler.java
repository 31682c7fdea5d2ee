/*
 * Hands each event to the listener it was built with, keeping the context beside it.
 */
package app.util;

import android.content.Context;

import app.util2.EventCallback;

public final class ContextEventHandler implements EventHandler {
    public final Context context;
    public final EventCallback listener;

    public ContextEventHandler(Context context, EventCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handle(y4.e event) {
        listener.dispatch(event);
    }
}
