/*
 * Abstract class declaring no members, so it adds no state or behavior.
 */
package app.annotation;

public abstract class BaseListener {}
