/*
 * Stateless ObjectEncoder singleton for a three-field record. The class initializer builds
 * descriptors for logEventKey, eventCount and inferenceDurationStats with protobuf tags 1, 2 and
 * 3, each using the FavoritesUiState.DEFAULT encoding.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceStatsEncoder implements ObjectEncoder {
    /**
     * Shared instance; the class keeps no state of its own.
     */
    public static final InferenceStatsEncoder INSTANCE = new InferenceStatsEncoder();
    
    static {
        FavoritesUiState intEnc = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s = new ProtobufTagImpl(1, intEnc);
        FieldDescriptor.Builder firstBuilder = FieldDescriptor.builder("logEventKey");
        firstBuilder.withProperty(s);
        firstBuilder.build();
        
        int i = 2;
        String str = "eventCount";
        FieldDescriptor.Builder builder = FieldDescriptor.builder(str);
        FavoritesUiState intEnc2 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s2 = new ProtobufTagImpl(i, intEnc2);
        builder.withProperty(s2);
        builder.build();
        
        // Tag 3 goes to inferenceDurationStats because i is reassigned here. Renumbering would
        // change which tag each field is paired with.
        i = 3;
        String str2 = "inferenceDurationStats";
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder(str2);
        FavoritesUiState intEnc3 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s3 = new ProtobufTagImpl(i, intEnc3);
        builder2.withProperty(s3);
        builder2.build();
    }
    
    /**
     * The second argument is cast to ObjectEncoderContext after the value check, so it must be of
     * that type.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
