/*
 * Acts as a stateless ObjectEncoder singleton for a four-field record: errorCode, imageInfo,
 * isColdCall and detectorOptions. Its class initializer builds one FieldDescriptor per field, with
 * protobuf tags 1 to 4 assigned in that order, each using the FavoritesUiState.DEFAULT encoding.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorDetectorEncoder implements ObjectEncoder {
    /**
     * No instance fields exist, so this single instance can be shared by every caller.
     */
    public static final ErrorDetectorEncoder INSTANCE = new ErrorDetectorEncoder();
    
    static {
        FavoritesUiState intEnc = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s = new ProtobufTagImpl(1, intEnc);
        FieldDescriptor.Builder firstBuilder = FieldDescriptor.builder("errorCode");
        firstBuilder.withProperty(s);
        firstBuilder.build();
        
        // Tag numbers come from i, which moves to 3 and then 4, so each field's tag matches its
        // position.
        int i = 2;
        String str = "imageInfo";
        FieldDescriptor.Builder builder = FieldDescriptor.builder(str);
        FavoritesUiState intEnc2 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s2 = new ProtobufTagImpl(i, intEnc2);
        builder.withProperty(s2);
        builder.build();
        
        i = 3;
        String str2 = "isColdCall";
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder(str2);
        FavoritesUiState intEnc3 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s3 = new ProtobufTagImpl(i, intEnc3);
        builder2.withProperty(s3);
        builder2.build();
        
        // detectorOptions is the fourth field here and gets tag 4; in DetectorOptionsEncoder3 the
        // same name carries tag 3, because tags are numbered per encoder.
        i = 4;
        String str3 = "detectorOptions";
        FieldDescriptor.Builder builder3 = FieldDescriptor.builder(str3);
        FavoritesUiState intEnc4 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s4 = new ProtobufTagImpl(i, intEnc4);
        builder3.withProperty(s4);
        builder3.build();
    }
    
    /**
     * The context argument is cast to ObjectEncoderContext after the value check, so a caller must
     * pass that type.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
