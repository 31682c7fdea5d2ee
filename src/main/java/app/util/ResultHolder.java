/*
 * Wraps a HandlerHolder by casting its source and successful fields to typed finals; a wrong
 * runtime type fails with ClassCastException here.
 */
package app.util;

import model.HandlerHolder;

public final class ResultHolder {
	public final ResultSource source;
	public final Boolean isSuccessful;

	public ResultHolder(final HandlerHolder result) {
		this.source = (ResultSource)result.source;
		this.isSuccessful = (Boolean)result.successful;
	}
}
