/*
 * Singleton ObjectEncoder whose class initialization threads an inferenceCommonLogEvent
 * FieldDescriptor builder through nested ncd_2 helpers with FavoritesUiState.DEFAULT; encode first
 * passes its value to EncoderSupport.checkValue.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;

public final class InferenceLogEncoder implements ObjectEncoder {
   public static final InferenceLogEncoder INSTANCE = new InferenceLogEncoder();

   static {
      FieldDescriptor.Builder builder = FieldDescriptor.builder("inferenceCommonLogEvent");
      FavoritesUiState encoding = FavoritesUiState.DEFAULT;
      // Innermost call first: 1 with options, 2 with imageInfo, then nie with 3.
      com.huawei.hms.adapter.ncd_2.nie(3, encoding,
            com.huawei.hms.adapter.ncd_2.nwy(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "options"),
            "imageInfo"));
   }

   @Override
   public final void encode(Object value, Object context) {
      EncoderSupport.checkValue(value);
      throw null;
   }
}
