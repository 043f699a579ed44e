/*
 * Implements a Firebase ObjectEncoder shared through one static instance. Class setup builds a
 * FieldDescriptor for "errorCode" that carries a ProtobufTagImpl made from 1 and
 * FavoritesUiState.DEFAULT.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import app.support.EncoderSupport;

public final class ErrorCodeEncoder5 implements ObjectEncoder {
    public static final ErrorCodeEncoder5 instance;

    static {
        instance = new ErrorCodeEncoder5();
        FieldDescriptor.builder("errorCode").withProperty(new ProtobufTagImpl(1, FavoritesUiState.DEFAULT)).build();
    }

    /**
     * Passes the value to EncoderSupport.checkValue before casting the context argument.
     */
    @Override
    public final void encode(final Object o, final Object o2) {
        EncoderSupport.checkValue(o);
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)o2;
        throw null;
    }
}
