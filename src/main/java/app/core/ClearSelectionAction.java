/*
 * Firebase ObjectEncoder kept as a singleton. Its static block builds an errorCode field
 * descriptor carrying ProtobufTagImpl tag 1 with the DEFAULT state, but keeps no reference to the
 * result. encode passes the value to EncoderSupport.checkValue and casts the context.
 */
package app.core;

import app.support.EncoderSupport;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ClearSelectionAction implements ObjectEncoder {
    public static final ClearSelectionAction instance = new ClearSelectionAction();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        FavoritesUiState annotation = FavoritesUiState.DEFAULT;
        builder.withProperty(new ProtobufTagImpl(1, annotation)).build();
    }

    @Override
    public final void encode(Object value, Object context) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext ctx = (ObjectEncoderContext) context;
        throw null;
    }
}
