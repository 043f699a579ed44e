/*
 * Declares a closeable, flushable byte destination that accepts a byteCount from a
 * MediaPlaybackController and exposes an AppResources through timeout.
 */
package app.io;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    @Override
    void close();

    @Override
    void flush();

    AppResources timeout();

    void write(MediaPlaybackController source, long byteCount);
}
