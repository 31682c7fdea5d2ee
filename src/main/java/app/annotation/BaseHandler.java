/*
 * Abstract class with no fields or methods; subclasses inherit nothing from it.
 */
package app.annotation;

public abstract class BaseHandler {}
