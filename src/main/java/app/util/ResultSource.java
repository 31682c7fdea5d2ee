/*
 * The source that ResultHolder keeps.
 */
package app.util;

public final class ResultSource {
}
