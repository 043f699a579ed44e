/*
 * Offers one shared ObjectEncoder. At class load it builds a durationMs descriptor chain through
 * ncd_2, and encode checks the value before it casts the context.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectionEventEncoder implements ObjectEncoder {

    public static final DetectionEventEncoder INSTANCE = new DetectionEventEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("durationMs");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // Calls run innermost first: nwy tag 1 takes detectorOptions, tag 2 takes eventType, tag 3
        // takes errorCode, and nie closes the chain with tag 4.
        com.huawei.hms.adapter.ncd_2.nie(4, encoding,
                com.huawei.hms.adapter.ncd_2.nwy(3, encoding,
                com.huawei.hms.adapter.ncd_2.nwy(2, encoding,
                com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "detectorOptions"), "eventType"), "errorCode"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        // always fails with a NullPointerException
        throw null;
    }

}
