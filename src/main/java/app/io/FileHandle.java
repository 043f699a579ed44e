/*
 * Guards a file with a reentrant lock, a closed flag and a count of open streams. source registers
 * a stream and returns an AbstractIterator starting at a given position, and size2 reports the
 * file length. close marks the handle closed but calls doClose only when no stream is registered.
 * Both size2 and source check the closed flag under the lock and throw IllegalStateException once
 * it is set.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class FileHandle implements Closeable {
    public final ReentrantLock lock = new ReentrantLock();
    /**
     * Set by close and never cleared here; after it is set, size2 and source both fail.
     */
    public boolean closed;
    /**
     * Incremented by source under the lock; close compares it with zero to decide whether to
     * release the file at once.
     */
    public int openStreamCount;

    @Override
    public final void close() {
        Lock lock = this.lock;
        lock.lock();

        try {
            // A second close returns early, so this path calls doClose at most once.
            if (this.closed) {
                return;
            }

            this.closed = true;
            // The file is released only once no stream is open on it any more.
            if (this.openStreamCount != 0) {
                return;
            }
        } finally {
            lock.unlock();
        }

        // Runs after the lock has been released, so the lock is not held during the subclass's
        // release work.
        this.doClose();
    }

    public abstract void doClose();

    public final long size2() throws IOException {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            if (this.closed) {
                throw new IllegalStateException("closed".toString());
            }
        } finally {
            lock.unlock();
        }

        // The length query needs the concrete handle, so this must be a JvmFileHandle; its mode
        // picks the file type, with 0 meaning a RandomAccessFile and any other value a
        // FileChannel.
        JvmFileHandle handle = (JvmFileHandle) this;
        synchronized (handle) {
            switch (handle.mode) {
                case 0:
                    synchronized (handle) {
                        return ((RandomAccessFile) handle.file).length();
                    }
                default:
                    synchronized (handle) {
                        return ((FileChannel) handle.file).size();
                    }
            }
        }
    }

    public final AbstractIterator source(long position) {
        ReentrantLock lock = this.lock;
        lock.lock();

        try {
            if (this.closed) {
                throw new IllegalStateException("closed".toString());
            }

            // Counting the stream before returning it keeps a later close from calling doClose
            // while this stream is registered.
            ++this.openStreamCount;
        } finally {
            lock.unlock();
        }

        return new AbstractIterator(this, position);
    }
}
