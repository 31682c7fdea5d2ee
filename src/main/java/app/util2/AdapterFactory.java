/*
 * Picks the reader that will fill a field from the field's declared class, passing the name and
 * setter through to whichever reader it builds. Checks run in a fixed order and the first match
 * wins: exact wrapper and value classes first, then any Calendar subtype, then enums the shared
 * provider does not claim, and last a choice based on whether the class is final.
 */
package app.util2;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public abstract class AdapterFactory {
    /**
     * Every path returns a reader, so the result is never null. c must be non-null, because the
     * Calendar test calls isAssignableFrom on it. A primitive such as int.class matches none of
     * the wrapper checks, since those compare by identity against Integer.class and the like.
     */
    public static reader.FieldReader createAdapter(String name, Class c, setter.FieldSetter creator) {
        if (c == Byte.class) {
            return new reader.ByteFieldReader(name, creator);
        }

        if (c == Short.class) {
            return new reader.ShortFieldReader(name, creator);
        }

        if (c == Integer.class) {
            return new reader.IntegerFieldReader(name, creator);
        }

        if (c == Long.class) {
            return new reader.LongFieldReader(name, creator);
        }

        if (c == BigInteger.class) {
            return new reader.MultiKindFieldReader(name, creator, 1);
        }

        if (c == BigDecimal.class) {
            return new reader.MultiKindFieldReader(name, creator, 0);
        }

        if (c == String.class) {
            return new reader.StringFieldReader(name, creator);
        }

        if (c == Date.class) {
            return new reader.DateFieldReader(name, creator, 1);
        }

        if (c == UUID.class) {
            return new reader.ExactTypeFieldReader(name, c, c, creator, 1);
        }

        // Unlike the identity checks above, this test also matches subtypes, so GregorianCalendar
        // lands here. A subclass of Date never reaches the Date branch and falls through to the
        // final-class test.
        if (Calendar.class.isAssignableFrom(c)) {
            return new reader.DateFieldReader(name, creator, 0);
        }

        if (c.isEnum()) {
            bean.BeanInfo jsonSchema = new bean.BeanInfo();
            reader.ReaderProvider provider = com.alibaba.fastjson2.h.s_3;
            provider.fillBeanInfo(c, jsonSchema);
            boolean skipEnumReader = jsonSchema.skipEnumReader;
            if (!skipEnumReader) {
                // a custom reader registered for this enum takes precedence
                reader.ObjectReader registered = (reader.ObjectReader) provider.readerCache.get(c);
                if (registered != null && !(registered instanceof reader.BeanObjectReader)) {
                    skipEnumReader = true;
                }
            }
            // The enum reader is used only when nothing opts out and the enum has neither a value
            // member nor a factory. Otherwise the enum falls through to the final test, where an
            // enum without constant bodies is final and gets the exact-type reader.
            if (!skipEnumReader
                    && beanutil.Beans.findEnumValueMember(c, provider) == null
                    && beanutil.Beans.findEnumFactory(c) == null) {
                return new reader.EnumFieldReader(c, c, name, creator);
            }
        }

        if (((Object) c) instanceof ParameterizedType) {
            ParameterizedType paramType = (ParameterizedType) (Object) c;
            Type rawType = paramType.getRawType();
            Type[] actualTypeArguments = paramType.getActualTypeArguments();
            if (rawType == List.class || rawType == ArrayList.class) {
                if (actualTypeArguments.length == 1) {
                    Type itemType0 = actualTypeArguments[0];
                    if (itemType0 == String.class) {
                        return new reader.MultiKindFieldReader(c, c, name, creator);
                    }

                    return new reader.ListFieldReader(name, itemType0, creator, c, c);
                }
            }
        }

        // A final class can have no subclass, so the value's type is known exactly; any other
        // class gets the general object reader.
        boolean isFinal = Modifier.isFinal(c.getModifiers());
        return isFinal
                ? new reader.ExactTypeFieldReader(name, c, c, creator, 0)
                : new reader.ObjectFieldReader(c, c, name, creator);
    }
}
