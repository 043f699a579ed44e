/*
 * Keeps encoders per class in two maps, one for object encoders and one for value encoders. Each
 * registerEncoder call puts the class in its own map, removes it from the other, and returns this
 * for chaining.
 */
package app.core;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;

import java.util.HashMap;

public final class EncoderConfigImpl implements EncoderConfig {

  public static final ChangePasswordUiState defaultConfig = new ChangePasswordUiState(1);
  public final HashMap objectEncoders = new HashMap();
  public final HashMap valueEncoders = new HashMap();
  /**
   * Every instance starts from the same shared defaultConfig object.
   */
  public final ChangePasswordUiState config = defaultConfig;

  @Override
  public final EncoderConfig registerEncoder(Class cls, ObjectEncoder objectEncoder) {
    objectEncoders.put(cls, objectEncoder);
    // The later registration wins: a ValueEncoder registered after an ObjectEncoder for the same
    // class replaces it.
    valueEncoders.remove(cls);
    return this;
  }

  @Override
  public final EncoderConfig registerEncoder(Class cls, ValueEncoder valueEncoder) {
    valueEncoders.put(cls, valueEncoder);
    objectEncoders.remove(cls);
    return this;
  }
}
