/*
 * Base for per-property JSON deserializers, with subclasses implementing parse. For an enum
 * property, the constructor precomputes a sorted table of name hashes with a parallel array of
 * constants, so getEnumByHash can binary-search a hash read from input. setValue writes a parsed
 * value through the property's field or accessor method. The setXxxValue helpers write primitives
 * straight through the field.
 */
package json.deserializer;

import com.alibaba.fastjson.JSONException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import app.field.PropertyInfo;
import app.parser.JsonParser;

public abstract class FieldDeserializer {

    public final PropertyInfo fieldInfo;
    public final Class clazz;
    /**
     * Sorted ascending, with enumValues[i] being the constant whose name hashes to hashes[i]; both
     * stay null for non-enum properties or missing property info.
     */
    public long[]       hashes;
    public Enum[]       enumValues;

    public FieldDeserializer(Class<?> clazz, PropertyInfo fieldInfo){
        this.clazz = clazz;
        this.fieldInfo = fieldInfo;

        if (fieldInfo == null) {
            return;
        }

        Class<?> fieldClass = fieldInfo.fieldClass;
        if (fieldClass.isEnum()) {
            Enum[] enums = (Enum[]) fieldClass.getEnumConstants();

            long[] originEnumHashCodes = new long[enums.length];

            hashes = new long[enums.length];
            for (int i = 0; i < enums.length; ++i) {
                String name = enums[i].name();

                // FNV-1a 64-bit hash of the constant name
                long hash = 0xcbf29ce484222325L;
                for (int j = 0; j < name.length(); ++j) {
                    char ch = name.charAt(j);
                    hash ^= ch;
                    hash *= 0x100000001b3L;
                }
                originEnumHashCodes[i] = hash;
                hashes[i] = hash;
            }

            // Sorting enables binary search but breaks alignment with enums, so the loop below
            // rebuilds enumValues in sorted order: constants X and Y hashing to 9 and 4 give
            // hashes [4,9] and enumValues [Y,X].
            Arrays.sort(hashes);

            enumValues = new Enum[enums.length];

            for (int i = 0; i < hashes.length; ++i) {
                // Linear lookup per slot, so the work grows quadratically with the number of
                // constants; on equal hashes the first matching constant wins.
                for (int j = 0; j < originEnumHashCodes.length; ++j) {
                    if (hashes[i] == originEnumHashCodes[j]) {
                        enumValues[i] = enums[j];
                        break;
                    }
                }
            }
        }
    }

    public abstract void parse(JsonParser parser, Object object, Type type2, HashMap fieldValuesMap);

    public void setValue(Object object, Object value) {
        // Null cannot be stored in a primitive, so it is skipped rather than letting Field.set or
        // the setter throw.
        if (value == null && fieldInfo.fieldClass.isPrimitive()) {
            return;
        }

        final Field field = fieldInfo.field;
        final Method method = fieldInfo.method;
        try {
            if (fieldInfo.fieldAccess) {
                // A getter-only property is filled in place: the existing Map or Collection gets
                // putAll or addAll, and a null container drops the value.
                if (fieldInfo.getOnly) {
                    if (Map.class.isAssignableFrom(fieldInfo.fieldClass)) {
                        Map map = (Map) field.get(object);
                        if (map != null) {
                            map.putAll((Map) value);
                        }
                    } else {
                        Collection collection = (Collection) field.get(object);
                        if (collection != null) {
                            collection.addAll((Collection) value);
                        }
                    }
                } else {
                    field.set(object, value);
                }

                return;
            }

            // Without field access the Method is used, as a no-argument getter for getOnly and
            // otherwise as a one-argument setter.
            if (fieldInfo.getOnly) {
                if (Map.class.isAssignableFrom(fieldInfo.fieldClass)) {
                    Map map = (Map) method.invoke(object);
                    if (map != null) {
                        map.putAll((Map) value);
                    }
                } else {
                    Collection collection = (Collection) method.invoke(object);
                    if (collection != null) {
                        collection.addAll((Collection) value);
                    }
                }
            } else {
                method.invoke(object, value);
            }
        } catch (Exception e) {
            // Reflection failures and cast errors surface as fastjson's JSONException naming the
            // property.
            throw new JSONException("set property error, " + fieldInfo.name, e);
        }
    }

    public final Enum getEnumByHash(long hashCode) {
        if (enumValues == null) {
            return null;
        }

        // A negative result means no constant has this hash.
        int pos = Arrays.binarySearch(hashes, hashCode);
        if (pos < 0) {
            return null;
        }

        return enumValues[pos];
    }

    /**
     * The primitive helpers always use the field, never the method. setIntValue and setLongValue
     * take the value first, while setFloatValue and setDoubleValue take the object first.
     */
    public final void setIntValue(int value, Object object)
            throws IllegalAccessException {
        Field field = this.fieldInfo.field;

        field.setInt(object, value);
    }

    public final void setFloatValue(Object object, float value)
            throws IllegalAccessException {
        Field field = this.fieldInfo.field;

        field.setFloat(object, value);
    }

    public final void setLongValue(long value, Object object)
            throws IllegalAccessException {
        Field field = this.fieldInfo.field;

        field.setLong(object, value);
    }


    public final void setDoubleValue(Object object, double value)
            throws IllegalAccessException {
        Field field = this.fieldInfo.field;

        field.setDouble(object, value);
    }
}
