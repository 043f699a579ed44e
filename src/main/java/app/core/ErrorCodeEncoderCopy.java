/*
 * Single shared ObjectEncoder for an error-code message. Loading the class builds an "errorCode"
 * field descriptor with protobuf tag 1. encode hands the value to EncoderSupport.checkValue first
 * and only then casts the context argument.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorCodeEncoderCopy implements ObjectEncoder {
    public static final ErrorCodeEncoderCopy INSTANCE = new ErrorCodeEncoderCopy();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        builder.withProperty(new ProtobufTagImpl(1, FavoritesUiState.DEFAULT)).build();
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        // Any context other than an ObjectEncoderContext makes this cast throw ClassCastException.
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        // Encoding is never performed; this always fails.
        throw null;
    }
}
