/*
 * Firebase ObjectEncoder shared through the single INSTANCE. Its static block starts a descriptor
 * builder named "errorCode" and passes it to the ncd_2 helpers with the name "durationMs",
 * FavoritesUiState.DEFAULT and the numbers 1 and 2.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorDurationEncoder implements ObjectEncoder {
    public static final ErrorDurationEncoder INSTANCE = new ErrorDurationEncoder();

    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        FavoritesUiState integerEncoding = FavoritesUiState.DEFAULT;
        com.huawei.hms.adapter.ncd_2.nie(2, integerEncoding, com.huawei.hms.adapter.ncd_2.nwy(1, integerEncoding, builder, "durationMs"));
    }

    @Override
    public final void encode(Object obj, Object objObj) {
        EncoderSupport.checkValue(obj);
        // Callers must pass an ObjectEncoderContext as the second argument; any other type fails
        // this cast with a ClassCastException.
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) objObj;
        throw null;
    }
}
