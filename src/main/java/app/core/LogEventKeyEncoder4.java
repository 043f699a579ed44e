/*
 * Stateless ObjectEncoder singleton whose class initializer builds three descriptors: logEventKey
 * with protobuf tag 1, eventCount with tag 2 and inferenceDurationStats with tag 3. Names and tags
 * are identical to InferenceStatsEncoder and InferenceStatsKeyEncoder.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class LogEventKeyEncoder4 implements ObjectEncoder {
    /**
     * Holds no instance state, so the one shared instance is enough.
     */
    public static final LogEventKeyEncoder4 INSTANCE = new LogEventKeyEncoder4();
    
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
        
        // i moves from 2 to 3 so the last field takes the next tag in sequence.
        i = 3;
        String str2 = "inferenceDurationStats";
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder(str2);
        FavoritesUiState intEnc3 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s3 = new ProtobufTagImpl(i, intEnc3);
        builder2.withProperty(s3);
        builder2.build();
    }
    
    /**
     * Callers pass the value, then an ObjectEncoderContext; the cast below fails with
     * ClassCastException for any other context type.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
