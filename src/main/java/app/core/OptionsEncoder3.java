/*
 * Firebase ObjectEncoder shared through the single INSTANCE. Its static block builds a field
 * descriptor named "options" that carries a ProtobufTagImpl with tag 1 and
 * FavoritesUiState.DEFAULT.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class OptionsEncoder3 implements ObjectEncoder {
    public static final OptionsEncoder3 INSTANCE = new OptionsEncoder3();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("options");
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
