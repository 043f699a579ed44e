/*
 * Declares a buffered input that is both a Source and a ReadableByteChannel. It offers typed reads
 * of bytes, integers, decimal and hexadecimal numbers, UTF-8 and charset strings, byte-level
 * checks through request, require, peek and rangeEquals, and matching against an Options list
 * through select. Only readInto, readFully, readDecimalLong and readHexadecimalUnsigned declare
 * the checked EOFException; the other methods declare no checked exception, and both buffered
 * interfaces expose the same getBuffer type.
 */
package app.io;

import java.io.EOFException;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {
    void readInto(MediaPlaybackController sink, long byteCount) throws EOFException;

    ByteString rangeOf(long byteCount);

    String readUtf8Line();

    int select(Options options);

    MediaPlaybackController getBuffer();

    String readUtf8(long byteCount);

    long bufferSize();

    long readDecimalLong() throws EOFException;

    ByteString readByteStringAll();

    void require(long byteCount);

    int readIntLe();

    long readAll(Sink sink);

    long bytesRemaining();

    long readHexadecimalUnsigned() throws EOFException;

    byte[] readByteArray();

    boolean rangeEquals(long offset, ByteString bytes);

    String readUtf8Bytes(long byteCount);

    byte[] readByteArrayOf(long byteCount);

    String readString(long byteCount, Charset charset);

    String readAllString(Charset charset);

    SourceInputStream inputStream();

    boolean exhausted();

    BufferedSource2 peek();

    byte readByte();

    void readFully(byte[] sink) throws EOFException;

    int readInt();

    long readLong();

    short readShort();

    boolean request(long byteCount);

    void skip(long byteCount);
}
