/*
 * Provides a single shared ObjectEncoder whose static block runs once at class load and chains the
 * classificationName builder through the ncd_2 helpers, with count as the only extra name.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ClassificationEncoder implements ObjectEncoder {

  public static final ClassificationEncoder INSTANCE = new ClassificationEncoder();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("classificationName");
    FavoritesUiState encoding = FavoritesUiState.DEFAULT;
    // The innermost call runs first: nwy gets tag 1 and count, and nie then takes its result with
    // tag 2.
    com.huawei.hms.adapter.ncd_2.nie(2, encoding, com.huawei.hms.adapter.ncd_2.nwy(1, encoding, builder, "count"));
  }

  @Override
  public final void encode(Object value, Object encoderContext) {
    EncoderSupport.checkValue(value);
    ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
    // always fails with a NullPointerException
    throw null;
  }
}
