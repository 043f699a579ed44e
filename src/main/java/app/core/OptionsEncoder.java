package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

/**
 * Encoder whose descriptor chain starts at options and also names errorCode and durationMs, all
 * with the default integer encoding.
 */
public final class OptionsEncoder implements ObjectEncoder {
    /**
     * Shared instance; the class holds no per-instance state.
     */
    public static final OptionsEncoder INSTANCE = new OptionsEncoder();

    // The field descriptors are built here but not kept.
    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("options");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        com.huawei.hms.adapter.ncd_2.nie(3, encoding, com.huawei.hms.adapter.ncd_2.nwy(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "errorCode"), "durationMs"));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
