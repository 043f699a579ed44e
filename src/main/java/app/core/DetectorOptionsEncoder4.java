/*
 * Singleton Firebase ObjectEncoder. Its static block starts a detectorOptions descriptor builder.
 * It passes that builder, the DEFAULT state, tag 1 and errorCode to ncd_2.nwy, then passes the
 * result with tag 2 to ncd_2.nie, keeping no reference. encode validates the value through
 * EncoderSupport.checkValue and casts the context.
 */
package app.core;

import app.support.EncoderSupport;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class DetectorOptionsEncoder4 implements ObjectEncoder {
    public static final DetectorOptionsEncoder4 instance = new DetectorOptionsEncoder4();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("detectorOptions");
        FavoritesUiState annotation = FavoritesUiState.DEFAULT;
        com.huawei.hms.adapter.ncd_2.nie(2, annotation,
                com.huawei.hms.adapter.ncd_2.nwy(1, annotation, builder, "errorCode"));
    }

    @Override
    public final void encode(Object value, Object context) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext ctx = (ObjectEncoderContext) context;
        throw null;
    }
}
