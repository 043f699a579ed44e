/*
 * Stateless ObjectEncoder singleton for a two-field record. The class initializer builds
 * descriptors for source with protobuf tag 1 and errorCode with tag 2, both using the
 * FavoritesUiState.DEFAULT encoding.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ModelErrorEncoder implements ObjectEncoder {
    public static final ModelErrorEncoder INSTANCE = new ModelErrorEncoder();

    static {
        FavoritesUiState intEnc = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s = new ProtobufTagImpl(1, intEnc);
        FieldDescriptor.Builder firstBuilder = FieldDescriptor.builder("source");
        firstBuilder.withProperty(s);
        firstBuilder.build();

        // i sets tag 2 for errorCode, the second field in order.
        int i = 2;
        String str = "errorCode";
        FieldDescriptor.Builder builder = FieldDescriptor.builder(str);
        FavoritesUiState intEnc2 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s2 = new ProtobufTagImpl(i, intEnc2);
        builder.withProperty(s2);
        builder.build();
    }

    /**
     * The value goes through EncoderSupport.checkValue before the context cast, which requires an
     * ObjectEncoderContext.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
