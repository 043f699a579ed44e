package logcache;

import androidx.appcompat.app.nwk_2;

import java.io.File;

/**
 * One batch handed to LogDispatcher's executor: the listener sends it; a batch from memory that
 * does not arrive goes to the disk cache, a batch from the disk cache that arrives is deleted.
 * running and pendingCount are the dispatcher's state when the batch was handed in.
 */
public final class FocusRequestEffect implements Runnable {
    public final LogDispatcher dispatcher;
    public final nwk_2 attachment;
    public final boolean running;
    public final int pendingCount;

    public FocusRequestEffect(LogDispatcher dispatcher, nwk_2 attachment, boolean running, int pendingCount) {
        this.dispatcher = dispatcher;
        this.attachment = attachment;
        this.running = running;
        this.pendingCount = pendingCount;
    }

    @Override
    public void run() {
        boolean sent = dispatcher.listener.send(attachment);
        if ((CacheSource) attachment.ngj == CacheSource.DISK_CACHE) {
            if (sent) {
                new File(attachment.path).delete();
            }
        } else if (!sent && dispatcher.cache != null) {
            dispatcher.cache.writeBatch(attachment);
        }
    }
}
