/*
 * ObjectEncoder whose behaviour is fixed by the type code passed at construction: code 0 writes a
 * Map.Entry as a key field and a value field, and any other code rejects the value with
 * EncodingException.
 */
package app.core;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import java.io.IOException;
import java.util.Map;

public final class TypeSwitchEncoder implements ObjectEncoder {
    public final int type;

    public TypeSwitchEncoder(int type) {
        this.type = type;
    }

    @Override
    public final void encode(Object value, Object encoderContext) throws IOException {
        switch (this.type) {
            case 0:
                Map.Entry entry = (Map.Entry) value;
                ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
                // Example: entry ("a", 1) adds "a" under the KEY descriptor and 1 under VALUE; a
                // value that is not a Map.Entry fails the cast with ClassCastException.
                objectEncoderContext.add(BrandLoginConstants.KEY, entry.getKey());
                objectEncoderContext.add(BrandLoginConstants.VALUE, entry.getValue());
                return;
            default:
                ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
                throw new EncodingException("Couldn't find encoder for type "
                        .concat(String.valueOf(value.getClass().getCanonicalName())));
        }
    }
}
