package json.codec;

import java.lang.reflect.Type;

import app.parser.JsonParser;
import json.deserializer.Deserializer;
import json.parser.JsonLexer;
import json.util.TypeUtils;

public final class BooleanCodec implements ObjectSerializer, Deserializer {
    public BooleanCodec() {
    }
    public static final BooleanCodec instance = new BooleanCodec();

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
        Boolean value = (Boolean) object;
        if (value == null) {
            // A null Boolean is written as false only when WriteNullBooleanAsFalse is set;
            // otherwise it is written as JSON null.
            if ((out.features & SerializerFeature.WriteNullBooleanAsFalse.mask) != 0) {
                out.write("false");
            } else {
                out.writeNull();
            }

            return;
        }

        if (value.booleanValue()) {
            out.write("true");
        } else {
            out.write("false");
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

        Boolean value;
        int token = lexer.token;
        // Each recognised token is consumed with nextToken before returning, so the parser is left
        // after the value.
        if (token == 6) {
            lexer.nextToken(16);
            value = Boolean.TRUE;
        } else if (token == 7) {
            lexer.nextToken(16);
            value = Boolean.FALSE;
        } else if (token == 2) {
            int intValue = lexer.intValue();
            lexer.nextToken(16);
            // Numeric input maps only 1 to TRUE; 0, 2 and -1 all give FALSE.
            value = intValue == 1 ? Boolean.TRUE : Boolean.FALSE;
        } else {
            // Any other input goes through the general parser. A parsed null is returned as null
            // rather than FALSE, and anything else is converted by castToBoolean.
            Object obj = parser.parse(null);
            if (obj == null) {
                return null;
            }

            value = TypeUtils.castToBoolean(obj);
        }

        return value;
    }
}
