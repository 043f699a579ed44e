/*
 * Firebase ObjectEncoder singleton whose static block prepares field metadata starting from an
 * "errorCode" descriptor builder, and whose encode method checks the value before casting the
 * context.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ImageInfoEncoder2 implements ObjectEncoder {
    public static final ImageInfoEncoder2 INSTANCE = new ImageInfoEncoder2();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // Nested calls run innermost first: nwy takes tag 1 with "isColdCall", then tag 2 with
        // "imageInfo", then nie applies tag 3, each passing FavoritesUiState.DEFAULT.
        com.huawei.hms.adapter.ncd_2.nie(3, encoding,
                com.huawei.hms.adapter.ncd_2.nwy(2, encoding,
                com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "isColdCall"), "imageInfo"));
    }

    @Override
    public final void encode(Object obj, Object objectEncoderContext) {
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext context = (ObjectEncoderContext) objectEncoderContext;
        throw null;
    }
}
