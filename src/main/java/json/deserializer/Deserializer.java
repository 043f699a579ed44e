/*
 * One method that turns parser input into an object of the requested Type.
 */
package json.deserializer;

import java.lang.reflect.Type;

import app.parser.JsonParser;

public interface Deserializer {
    Object deserialize(JsonParser parser, Type type2, Object fieldName);
}
