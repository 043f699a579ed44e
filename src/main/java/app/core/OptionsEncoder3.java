package app.core;

import app.chat.ui.Validation;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Stateless singleton encoder. Share INSTANCE rather than creating new instances.
 */
public final class OptionsEncoder3 implements ObjectEncoder {
    public static final OptionsEncoder3 INSTANCE = new OptionsEncoder3();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("options");
        FavoritesUiState integerEncoding = FavoritesUiState.DEFAULT;
        builder.withProperty(new FieldTagProperty(1, integerEncoding)).build();
    }

    @Override
    public final void encode(Object obj, Object objObj) {
        Validation.VectorPathBuilders.failIfNotNull(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) objObj;
        throw null;
    }
}
