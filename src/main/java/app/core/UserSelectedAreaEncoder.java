/*
 * Holds one shared ObjectEncoder and, once at class load, builds a userSelectedArea field
 * descriptor with one protobuf tag.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

public final class UserSelectedAreaEncoder implements ObjectEncoder {

  public static final UserSelectedAreaEncoder INSTANCE = new UserSelectedAreaEncoder();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("userSelectedArea");
    FavoritesUiState encoding = FavoritesUiState.DEFAULT;
    // Tag number 1 is paired with FavoritesUiState.DEFAULT in the ProtobufTagImpl attached before
    // build is called.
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
