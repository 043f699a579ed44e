/*
 * Implements a Firebase ObjectEncoder with one shared instance. At class setup, nested ncd_2 calls
 * combine a "durationMs" FieldDescriptor builder with "errorCode", "options", "pageCount" and the
 * numbers 1 to 4.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.huawei.hms.adapter.ncd_2;

import app.support.EncoderSupport;

public final class ModelLoadEventEncoder implements ObjectEncoder {
    public static final ModelLoadEventEncoder instance = new ModelLoadEventEncoder();

    static {
        ncd_2.nie(4, FavoritesUiState.DEFAULT, ncd_2.nwy(3, FavoritesUiState.DEFAULT, ncd_2.nwy(2, FavoritesUiState.DEFAULT, ncd_2.nwy(1, FavoritesUiState.DEFAULT, FieldDescriptor.builder("durationMs"), "errorCode"), "options"), "pageCount"));
    }

    /**
     * Runs EncoderSupport.checkValue on the value before casting the context argument.
     */
    @Override
    public final void encode(final Object o, final Object o2) {
        EncoderSupport.checkValue(o);
        final ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext)o2;
        throw null;
    }
}
