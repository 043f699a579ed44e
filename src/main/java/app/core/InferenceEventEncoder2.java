/*
 * Singleton Firebase ObjectEncoder whose static block starts an inferenceCommonLogEvent descriptor
 * builder. With the DEFAULT state it runs ncd_2.nwy with tag 1 and options, then with tag 2 and
 * imageInfo, and finally ncd_2.nie with tag 3. Each result feeds the next call, and none is
 * stored. encode checks the value through EncoderSupport.checkValue and casts the context.
 */
package app.core;

import app.support.EncoderSupport;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class InferenceEventEncoder2 implements ObjectEncoder {
    public static final InferenceEventEncoder2 instance = new InferenceEventEncoder2();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("inferenceCommonLogEvent");
        FavoritesUiState annotation = FavoritesUiState.DEFAULT;
        com.huawei.hms.adapter.ncd_2.nie(3, annotation,
                com.huawei.hms.adapter.ncd_2.nwy(2, annotation, com.huawei.hms.adapter.ncd_2.nwy(1, annotation, builder, "options"), "imageInfo"));
    }

    @Override
    public final void encode(Object value, Object context) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext ctx = (ObjectEncoderContext) context;
        throw null;
    }
}
