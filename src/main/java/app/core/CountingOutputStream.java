/*
 * OutputStream that discards every byte and only adds the number written to count. Both values of
 * mode take the same path in each write method. Before counting, the three-argument write rejects
 * a bad offset or len with IndexOutOfBoundsException. Its offset + len >= 0 check catches int
 * overflow: offset 10 with len Integer.MAX_VALUE wraps negative and is rejected.
 */
package app.core;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    public final int mode;
    /**
     * A long total, so counts past 2 GB do not overflow; it is not synchronized across threads.
     */
    public long count = 0;

    @Override
    public final void write(int b) {
        switch (mode) {
            case 0:
                count++;
                return;
            default:
                count++;
                return;
        }
    }

    @Override
    public final void write(byte[] bytes) {
        switch (mode) {
            case 0:
                count += bytes.length;
                return;
            default:
                count += bytes.length;
                return;
        }
    }

    @Override
    public final void write(byte[] bytes, int offset, int len) {
        switch (mode) {
            case 0:
                if (offset >= 0 && offset <= bytes.length && len >= 0
                        && offset + len <= bytes.length && offset + len >= 0) {
                    count += len;
                    return;
                }
                throw new IndexOutOfBoundsException();
            default:
                if (offset >= 0 && offset <= bytes.length && len >= 0
                        && offset + len <= bytes.length && offset + len >= 0) {
                    count += len;
                    return;
                }
                throw new IndexOutOfBoundsException();
        }
    }

    public CountingOutputStream(int mode) {
        this.mode = mode;
    }
}
