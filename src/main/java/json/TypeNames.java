/*
 * Annotation carrying an array of type names, kept at runtime for reflection.
 */
package json;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface TypeNames {
    String[] names();
}
