/*
 * Singleton ObjectEncoder. Its static initializer starts a FieldDescriptor builder named
 * "logEventKey" and threads it through nested ncd_2 calls with FavoritesUiState.DEFAULT and tags
 * 1, 2 and 3; the calls for tags 1 and 2 receive "eventCount" and "inferenceDurationStats".
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import com.huawei.hms.adapter.ncd_2;

import app.support.EncoderSupport;

public final class LogEventCountEncoder implements ObjectEncoder {
  public static final LogEventCountEncoder INSTANCE = new LogEventCountEncoder();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("logEventKey");
    FavoritesUiState intEncoding = FavoritesUiState.DEFAULT;
    ncd_2.nie(3, intEncoding, ncd_2.nwy(2, intEncoding, ncd_2.nwy(1, intEncoding, builder, "eventCount"), "inferenceDurationStats"));
  }

  @Override
  public final void encode(Object value, Object encoderContext) {
    // The value is checked before the context is cast.
    EncoderSupport.checkValue(value);
    ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
    throw null;
  }
}
