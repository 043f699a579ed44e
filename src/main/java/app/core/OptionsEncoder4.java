/*
 * Exposes one shared ObjectEncoder. Its static block runs once at class load and chains an options
 * descriptor builder through ncd_2.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class OptionsEncoder4 implements ObjectEncoder {

    public static final OptionsEncoder4 INSTANCE = new OptionsEncoder4();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("options");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // nwy receives tag 1 and errorCode and runs first; nie then receives that result with tag
        // 2.
        com.huawei.hms.adapter.ncd_2.nie(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "errorCode"));
    }

    @Override
    public final void encode(Object value, Object encoderContext) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
        // always fails with a NullPointerException
        throw null;
    }

}
