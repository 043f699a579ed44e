/*
 * Holds one shared ObjectEncoder and, at class load, builds an errorCode field descriptor that
 * carries a single protobuf tag.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class ErrorCodeEncoder6 implements ObjectEncoder {

  public static final ErrorCodeEncoder6 INSTANCE = new ErrorCodeEncoder6();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
    FavoritesUiState encoding = FavoritesUiState.DEFAULT;
    // The ProtobufTagImpl pairs tag number 1 with the FavoritesUiState.DEFAULT value before build
    // is called.
    builder.withProperty(new ProtobufTagImpl(1, encoding)).build();
  }

  @Override
  public final void encode(Object value, Object encoderContext) {
    EncoderSupport.checkValue(value);
    ObjectEncoderContext context = (ObjectEncoderContext) encoderContext;
    // always fails with a NullPointerException
    throw null;
  }
}
