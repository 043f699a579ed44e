/*
 * Offers a shared ObjectEncoder. Once at class load it chains a request descriptor builder through
 * the ncd_2 helpers.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class RequestEncoder implements ObjectEncoder {

    public static final RequestEncoder INSTANCE = new RequestEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("request");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // The innermost call runs first: nwy tag 1 with result, nwy tag 2 with durationMs, and nie
        // finishes with tag 3.
        com.huawei.hms.adapter.ncd_2.nie(3, encoding,
                com.huawei.hms.adapter.ncd_2.nwy(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "result"),
                "durationMs"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        // A context that is not an ObjectEncoderContext fails this cast.
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        // always fails with a NullPointerException
        throw null;
    }

}
