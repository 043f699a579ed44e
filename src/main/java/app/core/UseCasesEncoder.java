/*
 * Singleton ObjectEncoder. Its static initializer builds a "useCases" FieldDescriptor that carries
 * a ProtobufTagImpl property.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;

import app.support.EncoderSupport;

public final class UseCasesEncoder implements ObjectEncoder {
  public static final UseCasesEncoder INSTANCE = new UseCasesEncoder();

  static {
    FieldDescriptor.Builder builder = FieldDescriptor.builder("useCases");
    // Tag number 1, paired with FavoritesUiState.DEFAULT.
    ProtobufTagImpl protoTag = new ProtobufTagImpl(1, FavoritesUiState.DEFAULT);
    FieldDescriptor.Builder builderWithProp = builder.withProperty(protoTag);
    builderWithProp.build();
  }

  @Override
  public final void encode(Object value, Object encoderContext) {
    EncoderSupport.checkValue(value);
    ObjectEncoderContext objectEncoderContext = (ObjectEncoderContext) encoderContext;
    throw null;
  }
}
