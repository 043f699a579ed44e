/*
 * Singleton ObjectEncoder whose class initialization threads an errorCode FieldDescriptor builder
 * through nested ncd_2 helpers with FavoritesUiState.DEFAULT; encode first passes its value to
 * EncoderSupport.checkValue.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;

public final class TextDetectionEncoder implements ObjectEncoder {
   public static final TextDetectionEncoder INSTANCE = new TextDetectionEncoder();

   static {
      FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
      FavoritesUiState encoding = FavoritesUiState.DEFAULT;
      // Innermost call first: 1 with textDetectionOptions, then nie with 2.
      com.huawei.hms.adapter.ncd_2.nie(2, encoding,
            com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "textDetectionOptions"));
   }

   @Override
   public final void encode(Object value, Object context) {
      EncoderSupport.checkValue(value);
      throw null;
   }
}
