/*
 * Singleton Firebase ObjectEncoder. Its static block starts an eventType descriptor builder. It
 * hands that builder, the DEFAULT state, tag 1 and errorCode to ncd_2.nwy, and passes the result
 * with tag 2 to ncd_2.nie, keeping neither result. encode checks the value via
 * EncoderSupport.checkValue and casts the context.
 */
package app.core;

import app.support.EncoderSupport;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class EventTypeEncoder3 implements ObjectEncoder {
    public static final EventTypeEncoder3 instance = new EventTypeEncoder3();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("eventType");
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
