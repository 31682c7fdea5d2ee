/*
 * Interface that extends BaseHandler and declares no members of its own.
 */
package app.util2;

public interface MessageHandler extends BaseHandler {
}
