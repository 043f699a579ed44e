/*
 * Declares a closeable byte origin whose read takes a MediaPlaybackController and a byteCount and
 * returns a long.
 */
package app.io;

import java.io.Closeable;

public interface Source extends Closeable {
    long read(MediaPlaybackController sink, long byteCount);

    AppResources timeout();
}
