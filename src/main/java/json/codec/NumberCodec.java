/*
 * Writes Float and Double values as JSON numbers and reads number tokens back into the boxed type
 * a field asks for. Writing sends null to a feature-chosen output, writes null for NaN and
 * infinities, and drops a trailing ".0". Reading branches first on the lexer's current token, then
 * on fieldType, and advances the lexer past the value before returning. Any other token goes
 * through the parser's generic parse and a TypeUtils cast. The shared instance holds no state.
 */
package json.codec;

import java.lang.reflect.Type;
import java.math.BigDecimal;

import app.parser.JsonParser;
import json.deserializer.Deserializer;
import json.parser.JsonLexer;
import json.util.TypeUtils;

public final class NumberCodec implements ObjectSerializer, Deserializer {
    public NumberCodec() {
    }
    public static final NumberCodec instance = new NumberCodec();

    /**
     * Writes an object to a JsonSerializer
     *
     * @param serializer JsonSerializer receiving the object
     * @param object     object to be written
     * @param fieldName  key to be used if the object is written to a map; for other types of serializers, it can be null
     * @param fieldType  data type of the object to be written
     */
    @Override
    public void write(JsonSerializer serializer, final Object object, Object fieldName, Type fieldType) {
        SerializeWriter out = serializer.writer;
        // With WriteNullNumberAsZero set, a null becomes a single write and a return; otherwise
        // JSON null is written.
        if (object == null) {

            if ((out.features & SerializerFeature.WriteNullNumberAsZero.mask) != 0) {
                out.write(48);
                return;
            }

            out.writeNull();
            return;
        }

        String str;
        if (object instanceof Float) {
            float floatValue = ((Float) object).floatValue();

            // JSON has no literal for NaN or infinity, so both become null rather than text the
            // reader could not parse.
            if (Float.isNaN(floatValue)) {
                out.writeNull();
                return;
            }

            if (Float.isInfinite(floatValue)) {
                out.writeNull();
                return;
            }
            str = Float.toString(floatValue);
            // Float.toString(3.0f) gives "3.0", trimmed to "3"; "2.5" and "1.0E10" do not end in
            // ".0" and stay as they are.
            if (str.endsWith(".0")) {
                str = str.substring(0, str.length() - 2);
            }

            out.write(str);
            // With WriteClassName set, one extra write follows the digits, with a different value
            // than the Double path below, so the two types can be told apart.
            if ((out.features & SerializerFeature.WriteClassName.mask) != 0) {
                out.write(70);
                return;
            }

            return;
        }

        // Every non-null value that is not a Float reaches this cast, so callers must pass only
        // Float or Double.
        double doubleValue = ((Double) object).doubleValue();

        if (Double.isNaN(doubleValue)) {
            out.writeNull();
            return;
        }

        if (Double.isInfinite(doubleValue)) {
            out.writeNull();
            return;
        }
        str = Double.toString(doubleValue);
        if (str.endsWith(".0")) {
            str = str.substring(0, str.length() - 2);
        }

        out.writeRaw(str);
        if ((out.features & SerializerFeature.WriteClassName.mask) != 0) {
            out.write(68);
        }
    }

    /**
     * Deserializes an object from a JSON input
     *
     * @param parser    Parser for the input JSON
     * @param fieldType data type
     * @param fieldName key used if the object is extracted from a Map
     */
    @Override
    public Object deserialize(JsonParser parser, Type fieldType, Object fieldName) {
        JsonLexer lexer = parser.lexer;
        int token = lexer.token;
        Object value;
        int intVal;
        // For this token, float and double fields parse the token's text directly, and every other
        // field type reads it through longValue.
        if (token == 2) {
            if (fieldType != double.class && fieldType != Double.class) {
                if (fieldType == float.class || fieldType == Float.class) {
                    String text = lexer.stringValue();
                    lexer.nextToken(16);
                    value = Float.parseFloat(text);
                    return value;
                }
            } else {
                String text = lexer.stringValue();
                lexer.nextToken(16);
                value = Double.parseDouble(text);
                return value;
            }

            long longValue = lexer.longValue();
            lexer.nextToken(16);
            // Short and byte results are narrowed by plain casts, which wrap rather than fail: 300
            // as a byte becomes 44 and 70000 as a short becomes 4464.
            if (fieldType != short.class && fieldType != Short.class) {
                if (fieldType == byte.class || fieldType == Byte.class) {
                    value = (byte) (int) longValue;
                    return value;
                }

                // Other field types get the smallest fitting box: 42 yields an Integer, and
                // 3000000000 exceeds the int range and stays a Long.
                if (longValue >= -2147483648L && longValue <= 2147483647L) {
                    intVal = (int) longValue;
                    value = intVal;
                } else {
                    value = longValue;
                }
                return value;
            }

            value = (short) (int) longValue;
            return value;
        }

        // This token is read through decimalValue unless the field is float or double, which again
        // parse the text.
        if (token == 3) {
            if (fieldType != double.class && fieldType != Double.class) {
                if (fieldType == float.class || fieldType == Float.class) {
                    String text = lexer.stringValue();
                    lexer.nextToken(16);
                    value = Float.parseFloat(text);
                    return value;
                }
            } else {
                String text = lexer.stringValue();
                lexer.nextToken(16);
                value = Double.parseDouble(text);
                return value;
            }

            BigDecimal decimalValue = lexer.decimalValue();
            lexer.nextToken(16);
            if (fieldType != short.class && fieldType != Short.class) {
                if (fieldType == byte.class || fieldType == Byte.class) {
                    // Unlike the wrapping casts above, byteValueExact and shortValueExact throw
                    // ArithmeticException when the value has a nonzero fraction or is out of
                    // range, as with 1.5 or 200 for a byte.
                    value = decimalValue.byteValueExact();
                    return value;
                }

                // Any other field type keeps the BigDecimal, so 1.25 read for a Number field stays
                // a BigDecimal.
                value = decimalValue;
                return value;
            }

            value = decimalValue.shortValueExact();
            return value;
        }

        // Any other token is parsed generically, and a null result returns null even when
        // fieldType is a primitive.
        Object obj = parser.parse(null);
        if (obj == null) {
            return null;
        }

        // The parsed object is converted by the TypeUtils cast that matches fieldType, and types
        // with no match fall through to castToNumber.
        if (fieldType != double.class && fieldType != Double.class) {
            if (fieldType != float.class && fieldType != Float.class) {
                if (fieldType != short.class && fieldType != Short.class) {
                    if (fieldType != byte.class && fieldType != Byte.class) {
                        value = TypeUtils.castToNumber(obj);
                        return value;
                    } else {
                        value = TypeUtils.castToByte(obj);
                        return value;
                    }
                } else {
                    value = TypeUtils.castToShort(obj);
                    return value;
                }
            }
            value = TypeUtils.castToFloat(obj);
            return value;
        } else {
            value = TypeUtils.castToDouble(obj);
            return value;
        }
    }
}
