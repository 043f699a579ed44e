/*
 * Firebase ObjectEncoder singleton for a value with the fields errorCode and options, numbered as
 * protobuf tags 1 and 2.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorCodeOptionsEncoder implements ObjectEncoder {
    public static final ErrorCodeOptionsEncoder INSTANCE = new ErrorCodeOptionsEncoder();

    // The field descriptors are built here but not kept.
    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // The helper calls receive the errorCode builder, the name options and tags 1 and 2, all
        // with the same DEFAULT encoding. Java evaluates the nested call first, so the tag 1 call
        // runs before the tag 2 call.
        com.huawei.hms.adapter.ncd_2.nie(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "options"));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // The value goes through EncoderSupport.checkValue before the context is cast.
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
