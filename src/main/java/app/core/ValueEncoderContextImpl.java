/*
 * Writes one primitive, string or byte value under a single field of an object encoder context.
 * Each add call first records that a value was written, then forwards the value, fieldDescriptor
 * and skipDefault to the context's matching encode method. encoderType decides how objectContext
 * is cast: 0 means BrandLoginConstants and any other number means encoding.AbstractImmutableList,
 * so a mismatch fails with ClassCastException. Callers must set fieldDescriptor and skipDefault
 * before adding, because the constructor leaves them null and false.
 */
package app.core;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

public final class ValueEncoderContextImpl implements ValueEncoderContext {
  /**
   * Not set by the constructor; whatever it holds at call time is passed to the context as the
   * field.
   */
  public FieldDescriptor fieldDescriptor;
  public final int encoderType;
  /**
   * Once true, every further add throws EncodingException; nothing in this class resets it, so one
   * instance encodes one value.
   */
  public boolean valueWritten;
  public boolean skipDefault;
  public final ObjectEncoderContext objectContext;

  public ValueEncoderContextImpl(ObjectEncoderContext objectEncoderContext, int encoderType) {
    this.encoderType = encoderType;
    this.valueWritten = false;
    this.skipDefault = false;
    this.objectContext = objectEncoderContext;
  }

  /**
   * The flag is set before the context call, so an encode that throws still leaves this instance
   * marked as used.
   */
  public final void markWritten() {
    if (valueWritten) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    valueWritten = true;
  }

  /**
   * Same guard as markWritten; the encoderType 0 branches call this one.
   */
  public final void markSingleValue() {
    if (valueWritten) {
      throw new EncodingException("Cannot encode a second value in the ValueEncoderContext");
    }
    valueWritten = true;
  }

  @Override
  public final ValueEncoderContext add(double d) throws IOException {
    switch (this.encoderType) {
      case 0:
        markSingleValue();
        ((BrandLoginConstants) this.objectContext).encodeDouble(this.fieldDescriptor, d, this.skipDefault);
        return this;
      default:
        markWritten();
        ((encoding.AbstractImmutableList) this.objectContext).encodeDouble(this.fieldDescriptor, d, this.skipDefault);
        return this;
    }

  }

  @Override
  public final ValueEncoderContext add(float f) throws IOException {
    switch (this.encoderType) {
      case 0:
        markSingleValue();
        ((BrandLoginConstants) this.objectContext).encodeFloat(this.fieldDescriptor, f, this.skipDefault);
        return this;
      default:
        markWritten();
        ((encoding.AbstractImmutableList) this.objectContext).encodeFloat(this.fieldDescriptor, f, this.skipDefault);
        return this;
    }

  }

  @Override
  public final ValueEncoderContext add(int i) throws IOException {
    switch (this.encoderType) {
      case 0:
        markSingleValue();
        ((BrandLoginConstants) this.objectContext).encodeInt(this.fieldDescriptor, i, this.skipDefault);
        return this;
      default:
        markWritten();
        ((encoding.AbstractImmutableList) this.objectContext).encodeInt(this.fieldDescriptor, i, this.skipDefault);
        return this;
    }

  }

  @Override
  public final ValueEncoderContext add(long j) throws IOException {
    switch (this.encoderType) {
      case 0:
        markSingleValue();
        ((BrandLoginConstants) this.objectContext).encodeLong(this.fieldDescriptor, j, this.skipDefault);
        return this;
      default:
        markWritten();
        ((encoding.AbstractImmutableList) this.objectContext).encodeLong(this.fieldDescriptor, j, this.skipDefault);
        return this;
    }

  }

  @Override
  public final ValueEncoderContext add(String str) throws IOException {
    switch (this.encoderType) {
      case 0:
        markSingleValue();
        ((BrandLoginConstants) this.objectContext).encodeString(this.fieldDescriptor, str, this.skipDefault);
        return this;
      default:
        markWritten();
        ((encoding.AbstractImmutableList) this.objectContext).encodeString(this.fieldDescriptor, str, this.skipDefault);
        return this;
    }

  }

  @Override
  public final ValueEncoderContext add(boolean z) throws IOException {
    switch (this.encoderType) {
      case 0:
        markSingleValue();
        ((BrandLoginConstants) this.objectContext).encodeInt(this.fieldDescriptor, z ? 1 : 0, this.skipDefault);
        return this;
      default:
        markWritten();
        ((encoding.AbstractImmutableList) this.objectContext).encodeInt(this.fieldDescriptor, z ? 1 : 0, this.skipDefault);
        return this;
    }

  }

  @Override
  public final ValueEncoderContext add(byte[] bArr) throws IOException {
    switch (this.encoderType) {
      case 0:
        markSingleValue();
        ((BrandLoginConstants) this.objectContext).encodeBytes(this.fieldDescriptor, bArr, this.skipDefault);
        return this;
      default:
        markWritten();
        ((encoding.AbstractImmutableList) this.objectContext).encodeBytes(this.fieldDescriptor, bArr, this.skipDefault);
        return this;
    }

  }
}
