/*
 * The field tag annotation of app.util2's annotation registrars and registries; AnnotationBinding
 * is its implementation.
 */
package app.util2;

public @interface Annotation {}
