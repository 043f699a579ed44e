/*
 * Collects log entries under its own lock and hands them to the dispatcher in batches, tracking
 * the UTF-8 size of each entry's rawLog. ForegroundTracker also flushes it under the same lock
 * when the app goes to the background.
 */
package logcache;

import androidx.appcompat.app.nwk_2;

import java.nio.charset.Charset;
import java.util.ArrayList;

public final class LogBatcher {
    public final LogDispatcher dispatcher;
    public ArrayList pending;
    public int pendingBytes = 0;

    public LogBatcher(LogDispatcher logDispatcher) {
        this.dispatcher = logDispatcher;
    }

    public final synchronized void add(FriendActionLambda entry) {
        if (this.pending == null) {
            this.pending = new ArrayList();
        }
        this.pending.add(entry);
        int bytes = this.pendingBytes;
        Charset charset = Charset.forName("UTF-8");
        // Example: 19 small entries plus one more reaches 20 and flushes; a single 3 MiB rawLog
        // exceeds 2097152 bytes and flushes on its own.
        this.pendingBytes = bytes + entry.rawLog.getBytes(charset).length;
        // Flush after 20 entries or 2 MiB of raw log text
        if (this.pending.size() >= 20 || this.pendingBytes >= 2097152) {
            this.dispatcher.enqueue(new nwk_2(this.pending));
            // The handed-off list is not reused; a null pending makes the next add allocate a
            // fresh one.
            this.pending = null;
            this.pendingBytes = 0;
        }
    }
}
