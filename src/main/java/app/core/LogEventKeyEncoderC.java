/*
 * Singleton Firebase ObjectEncoder whose static block starts a logEventKey builder with the
 * DEFAULT state. It chains ncd_2.nwy calls for eventCount at tag 1 and inferenceDurationStats at
 * tag 2, then finishes with ncd_2.nie at tag 3, discarding every result. encode hands the value to
 * EncoderSupport.checkValue and casts the context to ObjectEncoderContext.
 */
package app.core;

import app.support.EncoderSupport;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class LogEventKeyEncoderC implements ObjectEncoder {
    public static final LogEventKeyEncoderC instance = new LogEventKeyEncoderC();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("logEventKey");
        FavoritesUiState annotation = FavoritesUiState.DEFAULT;
        com.huawei.hms.adapter.ncd_2.nie(3, annotation,
                com.huawei.hms.adapter.ncd_2.nwy(2, annotation,
                        com.huawei.hms.adapter.ncd_2.nwy(1, annotation, builder, "eventCount"),
                        "inferenceDurationStats"));
    }

    @Override
    public final void encode(Object value, Object context) {
        EncoderSupport.checkValue(value);
        ObjectEncoderContext ctx = (ObjectEncoderContext) context;
        throw null;
    }
}
