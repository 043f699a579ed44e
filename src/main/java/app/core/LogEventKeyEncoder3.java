/*
 * Implements a Firebase ObjectEncoder with one shared instance, created in the static block. After
 * that, nested ncd_2 calls combine a "logEventKey" FieldDescriptor builder with "eventCount",
 * "inferenceDurationStats" and the numbers 1 to 3.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.huawei.hms.adapter.ncd_2;

import app.support.EncoderSupport;

public final class LogEventKeyEncoder3 implements ObjectEncoder {
    public static final LogEventKeyEncoder3 instance;

    static {
        instance = new LogEventKeyEncoder3();
        ncd_2.nie(3, FavoritesUiState.DEFAULT, ncd_2.nwy(2, FavoritesUiState.DEFAULT, ncd_2.nwy(1, FavoritesUiState.DEFAULT, FieldDescriptor.builder("logEventKey"), "eventCount"), "inferenceDurationStats"));
    }

    /**
     * A second argument that is not an ObjectEncoderContext fails the cast with
     * ClassCastException.
     */
    @Override
    public final void encode(final Object o, final Object o2) {
        EncoderSupport.checkValue(o);
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)o2;
        throw null;
    }
}
