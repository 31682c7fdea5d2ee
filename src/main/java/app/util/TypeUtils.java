/*
 * Reflection helpers that classify a class as a primitive, String or boxed primitive, and that
 * reduce a Type to its raw Class.
 */
package app.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class TypeUtils {
  /**
   * Both Void and void count, but numeric types such as BigDecimal do not. A null class throws
   * NullPointerException.
   */
  public static boolean isSimpleValueType(Class clazz) {
    if (clazz.isPrimitive()) return true;
    if (clazz.equals(String.class)) return true;
    if (clazz.equals(Integer.class)) return true;
    if (clazz.equals(Long.class)) return true;
    if (clazz.equals(Double.class)) return true;
    if (clazz.equals(Float.class)) return true;
    if (clazz.equals(Boolean.class)) return true;
    if (clazz.equals(Short.class)) return true;
    if (clazz.equals(Character.class)) return true;
    if (clazz.equals(Byte.class)) return true;
    if (clazz.equals(Void.class)) return true;
    return false;
  }

  public static Class getRawClass(Type type) {
    if (type instanceof Class) {
      return (Class) type;
    } else if (type instanceof ParameterizedType) {
      // For List<String>, the raw type is List.class, which the recursive call returns.
      return getRawClass(((ParameterizedType) type).getRawType());
    } else {
      throw new IllegalArgumentException("TODO");
    }
  }
}
