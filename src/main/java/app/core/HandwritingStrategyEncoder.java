/*
 * Stateless ObjectEncoder singleton for a two-field record. The class initializer builds
 * descriptors for handwritingRecognitionStrategy with protobuf tag 1 and
 * recognitionSchedulingStrategy with tag 2, both using the FavoritesUiState.DEFAULT encoding.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class HandwritingStrategyEncoder implements ObjectEncoder {
    public static final HandwritingStrategyEncoder INSTANCE = new HandwritingStrategyEncoder();
    
    static {
        FavoritesUiState intEnc = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s = new ProtobufTagImpl(1, intEnc);
        FieldDescriptor.Builder firstBuilder = FieldDescriptor.builder("handwritingRecognitionStrategy");
        firstBuilder.withProperty(s);
        firstBuilder.build();
        
        // The second descriptor takes its tag from i, which is 2, so the tag follows field order.
        int i = 2;
        String str = "recognitionSchedulingStrategy";
        FieldDescriptor.Builder builder = FieldDescriptor.builder(str);
        FavoritesUiState intEnc2 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s2 = new ProtobufTagImpl(i, intEnc2);
        builder.withProperty(s2);
        builder.build();
    }
    
    /**
     * The value goes through EncoderSupport.checkValue first, then the context is cast, which
     * raises ClassCastException for a non-ObjectEncoderContext.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
