/*
 * Firebase ObjectEncoder singleton for a value with four fields, errorCode, imageInfo, isColdCall
 * and params, numbered as protobuf tags 1 to 4.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorCodeParamsEncoder implements ObjectEncoder {
    public static final ErrorCodeParamsEncoder INSTANCE = new ErrorCodeParamsEncoder();

    // The field descriptors are built here but not kept.
    static {
        FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
        FavoritesUiState encoding = FavoritesUiState.DEFAULT;
        // The calls nest innermost first: tag 1 takes the errorCode builder with imageInfo, then
        // tags 2, 3 and 4 follow with isColdCall and params. Every call shares one DEFAULT
        // encoding.
        com.huawei.hms.adapter.ncd_2.nie(4, encoding, com.huawei.hms.adapter.ncd_2.nwy(3, encoding, com.huawei.hms.adapter.ncd_2.nwy(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "imageInfo"), "isColdCall"), "params"));
    }

    @Override
    public final void encode(Object obj, Object obj2) {
        // The value goes through EncoderSupport.checkValue before the context is cast.
        EncoderSupport.checkValue(obj);
        ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) obj2;
        throw null;
    }
}
