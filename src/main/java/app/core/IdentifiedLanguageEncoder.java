/*
 * Stateless ObjectEncoder singleton for a one-field record: the class initializer builds a
 * descriptor for identifiedLanguage with protobuf tag 1 and the FavoritesUiState.DEFAULT encoding.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class IdentifiedLanguageEncoder implements ObjectEncoder {
    public static final IdentifiedLanguageEncoder INSTANCE = new IdentifiedLanguageEncoder();

    static {
        FavoritesUiState tag = FavoritesUiState.DEFAULT;
        ProtobufTagImpl tagImpl = new ProtobufTagImpl(1, tag);
        FieldDescriptor.Builder builder = FieldDescriptor.builder("identifiedLanguage");
        builder.withProperty(tagImpl);
        builder.build();
    }

    /**
     * The context must be an ObjectEncoderContext, because the cast below fails for any other
     * type.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
