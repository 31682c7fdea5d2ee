/*
 * The field tag annotation of app.annotation's encoders; ProtobufImpl is its implementation, with
 * the tag and its IntEncoding.
 */
package app.annotation;

public @interface Annotation {}
