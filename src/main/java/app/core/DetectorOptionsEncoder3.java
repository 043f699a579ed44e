/*
 * Acts as a stateless ObjectEncoder singleton for a three-field record: inferenceCommonLogEvent,
 * imageInfo and detectorOptions. The class initializer builds a FieldDescriptor for each field,
 * paired with protobuf tags 1, 2 and 3 in that order and the FavoritesUiState.DEFAULT encoding.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectorOptionsEncoder3 implements ObjectEncoder {
    /**
     * The class has no instance state, so callers can share this one object.
     */
    public static final DetectorOptionsEncoder3 INSTANCE = new DetectorOptionsEncoder3();
    
    static {
        FavoritesUiState intEnc = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s = new ProtobufTagImpl(1, intEnc);
        FieldDescriptor.Builder firstBuilder = FieldDescriptor.builder("inferenceCommonLogEvent");
        firstBuilder.withProperty(s);
        firstBuilder.build();
        
        // The local i holds the tag number and is reassigned to 3 below, which keeps the tags
        // consecutive in field order.
        int i = 2;
        String str = "imageInfo";
        FieldDescriptor.Builder builder = FieldDescriptor.builder(str);
        FavoritesUiState intEncoding = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s2 = new ProtobufTagImpl(i, intEncoding);
        builder.withProperty(s2);
        builder.build();
        
        i = 3;
        String str2 = "detectorOptions";
        FieldDescriptor.Builder builder2 = FieldDescriptor.builder(str2);
        FavoritesUiState intEncoding2 = FavoritesUiState.DEFAULT;
        ProtobufTagImpl s3 = new ProtobufTagImpl(i, intEncoding2);
        builder2.withProperty(s3);
        builder2.build();
    }
    
    /**
     * Both parameters are typed Object; the second is cast to ObjectEncoderContext, so any other
     * type raises ClassCastException.
     */
    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
        throw null;
    }
}
