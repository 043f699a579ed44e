/*
 * Presents a set of StreamingAead primitives as one. Encryption uses the primary primitive, while
 * decryption returns a RotatingCipherStream holding the whole set and the ciphertext. primitiveSet
 * must be set, as WrapperFactory.wrap does, before either stream method is called.
 */
package crypto.registry;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import app.concurrent.CallbackRequest;

import crypto.primitive.StreamingAead;

/** A stream aead that supports keysets with more than one primitive. */
public final class StreamingAeadWrapper implements StreamingAead {
  @Override
  public final InputStream newDecryptingStream(
      final InputStream inputStream, final byte[] associatedData) {
    RotatingCipherStream decryptingStream = new RotatingCipherStream();
    // Starts with no matching attempted and no matched stream chosen.
    decryptingStream.attemptedMatching = false;
    decryptingStream.matchingStream = null;
    decryptingStream.primitives = primitiveSet;
    // The stream is rewound for each candidate primitive, so it must support mark/reset.
    if (inputStream.markSupported()) {
      decryptingStream.ciphertextStream = inputStream;
    } else {
      decryptingStream.ciphertextStream = new BufferedInputStream(inputStream);
    }
    // Marks the start with an unbounded read limit so the stream can return to the beginning
    // however many bytes an earlier attempt consumed.
    decryptingStream.ciphertextStream.mark(Integer.MAX_VALUE);
    // Cloning keeps later changes to the caller's array from affecting decryption; a null array
    // throws NullPointerException.
    decryptingStream.associatedData = associatedData.clone();
    return decryptingStream;
  }

  @Override
  public final OutputStream newEncryptingStream(FileOutputStream fileOutputStream, byte[] associatedData) throws IOException, GeneralSecurityException {
    // Encryption uses the primary entry's primitive; the rest of the set is passed only to
    // decrypting streams.
    return primitiveSet
        .primary
        .primitive
        .newEncryptingStream(fileOutputStream, associatedData);
  }

  public CallbackRequest primitiveSet;

}
