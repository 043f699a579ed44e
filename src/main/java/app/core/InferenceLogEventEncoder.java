/*
 * Singleton ObjectEncoder. Its static initializer starts a FieldDescriptor builder named
 * "inferenceCommonLogEvent" and threads it through nested ncd_2 calls with
 * FavoritesUiState.DEFAULT and tags 1, 2 and 3; the calls for tags 1 and 2 receive "imageInfo" and
 * "recognizerOptions".
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import com.huawei.hms.adapter.ncd_2;

import app.support.EncoderSupport;

public final class InferenceLogEventEncoder implements ObjectEncoder {
  public static final InferenceLogEventEncoder INSTANCE = new InferenceLogEventEncoder();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("inferenceCommonLogEvent");
    FavoritesUiState intEncoding = FavoritesUiState.DEFAULT;
    ncd_2.nie(3, intEncoding, ncd_2.nwy(2, intEncoding, ncd_2.nwy(1, intEncoding, builder, "imageInfo"), "recognizerOptions"));
  }

  @Override
  public final void encode(Object value, Object encoderContext) {
    EncoderSupport.checkValue(value);
    ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
    throw null;
  }
}
