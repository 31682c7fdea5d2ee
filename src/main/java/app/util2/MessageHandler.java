/*
 * Abstract class that extends BaseHandler and declares no members of its own.
 */
package app.util2;

import app.annotation.BaseHandler;

public abstract class MessageHandler extends BaseHandler {
}
