/*
 * Stateless ObjectEncoder singleton for a four-field record. The class initializer builds
 * descriptors for supportedFormats, durationMs, errorCode and allowManualInput, with protobuf tags
 * 1 to 4 in that order and the FavoritesUiState.DEFAULT encoding for each.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class SupportedFormatsEncoder implements ObjectEncoder {
    /**
     * With no instance fields, one shared instance serves every caller.
     */
    public static final SupportedFormatsEncoder INSTANCE = new SupportedFormatsEncoder();
    
    static {
        FavoritesUiState intEnc = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s = new ProtobufTagImpl(1, intEnc);
        FieldDescriptor.Builder firstBuilder = FieldDescriptor.builder("supportedFormats");
        firstBuilder.withProperty(s);
        firstBuilder.build();
        
        int i = 2;
        String str = "durationMs";
        FieldDescriptor.Builder builder = FieldDescriptor.builder(str);
        FavoritesUiState intEnc2 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s2 = new ProtobufTagImpl(i, intEnc2);
        builder.withProperty(s2);
        builder.build();
        
        // i becomes 3 for errorCode, which in this encoder follows durationMs. LogOptionsEncoder
        // gives the same names tags 2 and 3 the other way round.
        i = 3;
        String str2 = "errorCode";
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder(str2);
        FavoritesUiState intEnc3 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s3 = new ProtobufTagImpl(i, intEnc3);
        builder2.withProperty(s3);
        builder2.build();
        
        // allowManualInput is the last field and takes tag 4.
        i = 4;
        String str3 = "allowManualInput";
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder(str3);
        FavoritesUiState intEnc4 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s4 = new ProtobufTagImpl(i, intEnc4);
        builder3.withProperty(s4);
        builder3.build();
    }
    
    /**
     * The context is cast to ObjectEncoderContext after the value check, so any other type raises
     * ClassCastException.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
