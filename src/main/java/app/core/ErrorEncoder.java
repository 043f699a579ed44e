/*
 * Firebase ObjectEncoder singleton whose static block prepares field metadata starting from an
 * "errorSpace" descriptor builder, and whose encode method checks the value before casting the
 * context.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorEncoder implements ObjectEncoder {
    public static final ErrorEncoder INSTANCE = new ErrorEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorSpace");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // Innermost call runs first: nwy takes tag 1 with "errorCode", then nie applies tag 2,
        // both passing FavoritesUiState.DEFAULT.
        com.huawei.hms.adapter.ncd_2.nie(2, encoding,
                com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "errorCode"));
    }

    @Override
    public final void encode(Object obj, Object objectEncoderContext) {
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }
}
