/*
 * Stateless ObjectEncoder singleton for a two-field record. The class initializer builds
 * descriptors for inferenceCommonLogEvent with tag 1 and imageInfo with tag 2, matching the first
 * two tags of DetectorOptionsEncoder3.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceImageInfoEncoder implements ObjectEncoder {
    public static final InferenceImageInfoEncoder INSTANCE = new InferenceImageInfoEncoder();
    
    static {
        FavoritesUiState intEnc = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s = new ProtobufTagImpl(1, intEnc);
        FieldDescriptor.Builder firstBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
        firstBuilder.withProperty(s);
        firstBuilder.build();
        
        // i supplies the tag, 2 for the second field, so the tags stay consecutive.
        int i = 2;
        String str = "imageInfo";
        FieldDescriptor.Builder builder = FieldDescriptor.builder(str);
        FavoritesUiState intEnc2 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s2 = new ProtobufTagImpl(i, intEnc2);
        builder.withProperty(s2);
        builder.build();
    }
    
    /**
     * The value is checked through EncoderSupport before the context is cast; a context of another
     * type raises ClassCastException.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
