/*
 * Firebase ObjectEncoder singleton for a value with one field, "confidence", described with
 * protobuf tag 1 and FavoritesUiState.DEFAULT as its int encoding.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ConfidenceEncoder implements ObjectEncoder {
    /**
     * One shared instance serves every caller, since the class keeps no instance state.
     */
    public static final ConfidenceEncoder INSTANCE = new ConfidenceEncoder();

    // The field descriptor is built here but not kept.
    static {
        FieldDescriptor.builder("confidence").withProperty(new ProtobufTagImpl(1, FavoritesUiState.DEFAULT)).build();
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // The value goes through EncoderSupport.checkValue before the context is cast.
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
