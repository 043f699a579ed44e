/*
 * Singleton ObjectEncoder whose class initialization starts a callingSource FieldDescriptor
 * builder and passes it, with FavoritesUiState.DEFAULT, through nested ncd_2 helpers; encode first
 * hands its value to EncoderSupport.checkValue.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;

public final class CallingSourceEncoder implements ObjectEncoder {
   public static final CallingSourceEncoder INSTANCE = new CallingSourceEncoder();

   static {
      FieldDescriptor.Builder builder = FieldDescriptor.builder("callingSource");
      FavoritesUiState encoding = FavoritesUiState.DEFAULT;
      // The innermost call runs first, so 1 meets supportedFormats, then 2 durationMs and 3
      // errorCode, and nie takes 4 last.
      com.huawei.hms.adapter.ncd_2.nie(4, encoding,
            com.huawei.hms.adapter.ncd_2.nwy(3, encoding,
            com.huawei.hms.adapter.ncd_2.nwy(2, encoding,
            com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "supportedFormats"), "durationMs"), "errorCode"));
   }

   @Override
   public final void encode(Object value, Object context) {
      EncoderSupport.checkValue(value);
      throw null;
   }
}
