/*
 * Implements a Firebase ObjectEncoder with one shared instance. Class setup combines a "type"
 * FieldDescriptor builder with "dims" and the numbers 1 and 2 through nested ncd_2 calls.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.huawei.hms.adapter.ncd_2;

import app.support.EncoderSupport;

public final class TensorShapeEncoder implements ObjectEncoder {
    public static final TensorShapeEncoder instance = new TensorShapeEncoder();

    static {
        ncd_2.nie(2, FavoritesUiState.DEFAULT, ncd_2.nwy(1, FavoritesUiState.DEFAULT, FieldDescriptor.builder("type"), "dims"));
    }

    /**
     * EncoderSupport.checkValue sees the value before the context cast.
     */
    @Override
    public final void encode(final Object o, final Object o2) {
        EncoderSupport.checkValue(o);
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)o2;
        throw null;
    }
}
