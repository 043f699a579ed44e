/*
 * Singleton Firebase ObjectEncoder whose static block starts an errorCode descriptor builder with
 * the DEFAULT state. The nested calls run from the inside out: ncd_2.nwy with tag 1 and
 * isColdCall, then tag 2 with imageInfo, then tag 3 with detectorOptions. Each result feeds the
 * next call, and ncd_2.nie with tag 4 takes the last one. No result is stored. encode checks the
 * value through EncoderSupport.checkValue and casts the context.
 */
package app.core;

import app.support.EncoderSupport;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorCodeEncoderB implements ObjectEncoder {
    public static final ErrorCodeEncoderB instance = new ErrorCodeEncoderB();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        FavoritesUiState annotation = FavoritesUiState.DEFAULT;
        com.huawei.hms.adapter.ncd_2.nie(4, annotation,
                com.huawei.hms.adapter.ncd_2.nwy(3, annotation,
                        com.huawei.hms.adapter.ncd_2.nwy(2, annotation,
                                com.huawei.hms.adapter.ncd_2.nwy(1, annotation, builder, "isColdCall"),
                                "imageInfo"),
                        "detectorOptions"));
    }

    @Override
    public final void encode(Object value, Object context) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext ctx = (ObjectEncoderContext) context;
        throw null;
    }
}
