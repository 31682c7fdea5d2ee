/*
 * The session settings that ConfigSnapshot keeps.
 */
package app.util2;

public final class SessionConfig {
}
