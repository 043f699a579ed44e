/*
 * Firebase ObjectEncoder singleton whose static block prepares field metadata from a "confidence"
 * descriptor builder, and whose encode method checks the value before casting the context.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class LanguageEncoder2 implements ObjectEncoder {
    public static final LanguageEncoder2 INSTANCE = new LanguageEncoder2();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("confidence");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // Innermost call runs first: nwy takes tag 1 with "languageCode", then nie applies tag 2,
        // both passing FavoritesUiState.DEFAULT.
        com.huawei.hms.adapter.ncd_2.nie(2, encoding,
                com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "languageCode"));
    }

    @Override
    public final void encode(Object obj, Object objectEncoderContext) {
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }
}
