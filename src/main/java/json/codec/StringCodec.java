package json.codec;

import java.lang.reflect.Type;

import app.parser.JsonParser;
import json.deserializer.Deserializer;

public final class StringCodec implements ObjectSerializer, Deserializer {
    public StringCodec() {
    }
    public static final StringCodec instance = new StringCodec();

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
        String strVal = (String) object;
        SerializeWriter out = serializer.writer;
        // A null string always becomes JSON null; unlike the Boolean and Number codecs, no feature
        // flag changes that.
        if (strVal == null) {
            out.writeNull();
            return;
        }

        out.writeString(strVal);
    }

    @Override
    public Object deserialize(JsonParser parser, Type fieldType, Object fieldName) {
        // Token handling is left entirely to parseString; fieldType is not consulted.
        Object value = parser.parseString();
        return value;
    }
}
