/*
 * Fans each event out to a list of handlers, which starts with one ContextEventHandler built from
 * the constructor arguments.
 */
package app.util;

import android.content.Context;

import app.util2.EventCallback;

import java.util.ArrayList;

public final class CompositeListener implements EventHandler {
	public final ArrayList delegates = new ArrayList();

	public CompositeListener(final Context context, final EventCallback listener) {
		// Throws NullPointerException on a null listener before any handler is built.
		listener.getClass();
		this.delegates.add(new ContextEventHandler(context, listener));
	}

	@Override
	public final void handle(final y4.e event) {
		// Delegates run in list order on the calling thread.
		for (final EventHandler delegate : (ArrayList<EventHandler>) this.delegates) {
			delegate.handle(event);
		}

	}
}
