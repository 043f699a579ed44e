/*
 * Firebase ObjectEncoder shared through the single INSTANCE. Its static block builds a field
 * descriptor named "errorCode" that carries a ProtobufTagImpl with tag 1 and
 * FavoritesUiState.DEFAULT.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorCodeEncoder4 implements ObjectEncoder {
    public static final ErrorCodeEncoder4 INSTANCE = new ErrorCodeEncoder4();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        FavoritesUiState integerEncoding = FavoritesUiState.DEFAULT;
        builder.withProperty(new ProtobufTagImpl(1, integerEncoding)).build();
    }

    @Override
    public final void encode(Object obj, Object objObj) {
        EncoderSupport.checkValue(obj);
        // Callers must pass an ObjectEncoderContext as the second argument; any other type fails
        // this cast with a ClassCastException.
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) objObj;
        throw null;
    }
}
