/*
 * Singleton ObjectEncoder. Its static initializer starts a FieldDescriptor builder named
 * "eventType" and passes it through nested ncd_2 calls with FavoritesUiState.DEFAULT, tags 1 and
 * 2, and the name "errorCode".
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import com.huawei.hms.adapter.ncd_2;

import app.support.EncoderSupport;

public final class EventTypeEncoder implements ObjectEncoder {
  public static final EventTypeEncoder INSTANCE = new EventTypeEncoder();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("eventType");
    FavoritesUiState intEncoding = FavoritesUiState.DEFAULT;
    ncd_2.nie(2, intEncoding, ncd_2.nwy(1, intEncoding, builder, "errorCode"));
  }

  @Override
  public final void encode(Object value, Object encoderContext) {
    // The value is checked before the context is cast.
    EncoderSupport.checkValue(value);
    ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
    throw null;
  }
}
