package app.heap;

import java.io.FileNotFoundException;

import okio.BufferedSource;

/**
 * Gives two ways into the same hprof bytes: a streaming source read from the start, and a source
 * that reads at any position.
 */
public interface PlayerDismissAction {
    BufferedSource getSource() throws FileNotFoundException;

    RealNameAuthState getBuffer() throws FileNotFoundException;
}
