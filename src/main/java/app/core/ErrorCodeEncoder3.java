/*
 * Singleton ObjectEncoder whose class initialization builds an errorCode FieldDescriptor carrying
 * a ProtobufTagImpl with tag 1 and FavoritesUiState.DEFAULT; encode first passes its value to
 * EncoderSupport.checkValue.
 */
package app.core;

import app.support.EncoderSupport;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;

public final class ErrorCodeEncoder3 implements ObjectEncoder {
   public static final ErrorCodeEncoder3 INSTANCE = new ErrorCodeEncoder3();

   static {
      FieldDescriptor.Builder builder = FieldDescriptor.builder("errorCode");
      FavoritesUiState encoding = FavoritesUiState.DEFAULT;
      builder.withProperty(new ProtobufTagImpl(1, encoding)).build();
   }

   @Override
   public final void encode(Object value, Object context) {
      EncoderSupport.checkValue(value);
      throw null;
   }
}
