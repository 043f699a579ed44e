/*
 * ObjectEncoder singleton that describes inferenceCommonLogEvent, options and imageInfo as
 * protobuf tags 1 to 3, the same layout ImageLogEventEncoder uses.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceCommonLogEventEncoder implements ObjectEncoder {
    public static final InferenceCommonLogEventEncoder INSTANCE = new InferenceCommonLogEventEncoder();

    // The field descriptors are built here but not kept.
    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("inferenceCommonLogEvent");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // Java runs the nested calls first, so tag 1 with options is applied before tag 2 with
        // imageInfo and the closing tag 3 call. One DEFAULT encoding is shared across them.
        com.huawei.hms.adapter.ncd_2.nie(3, encoding, com.huawei.hms.adapter.ncd_2.nwy(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "options"), "imageInfo"));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // The value goes to EncoderSupport.checkValue, and the context is cast after that.
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
