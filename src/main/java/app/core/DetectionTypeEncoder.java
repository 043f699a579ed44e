/*
 * Firebase ObjectEncoder singleton whose static block prepares a "detectionType" field descriptor,
 * and whose encode method checks the value through EncoderSupport before casting the context.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectionTypeEncoder implements ObjectEncoder {
    public static final DetectionTypeEncoder INSTANCE = new DetectionTypeEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("detectionType");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // Tag 1 with FavoritesUiState.DEFAULT is attached as a ProtobufTagImpl property before
        // build().
        builder.withProperty(new ProtobufTagImpl(1, encoding)).build();
    }

    @Override
    public final void encode(Object obj, Object objectEncoderContext) {
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }
}
