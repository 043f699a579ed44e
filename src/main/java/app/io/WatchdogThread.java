/*
 * Runs a loop that takes the next timed-out entry from TimeoutQueue while holding a shared lock,
 * then calls timedOut on that entry after releasing the lock. The thread ends when the entry taken
 * is the current head, which it clears before leaving.
 */
package app.io;

import java.util.concurrent.locks.Lock;

public final class WatchdogThread extends Thread {
    public WatchdogThread(String name) {
        super(name);
    }

    @Override
    public final void run() {
        while(true) {
            // An interrupt during the take is swallowed and the loop starts again, so interrupting
            // the thread does not stop it.
            try {
                AttachmentOptionsKt timedOut;
                Lock lock = AttachmentOptionsKt.getLock();
                lock.lock();

                try {
                    timedOut = TimeoutQueue.takeTimedOut();
                    // Reaching the head again means the queue is empty and the watchdog stops.
                    if (timedOut == AttachmentOptionsKt.getHead()) {
                        AttachmentOptionsKt.setHead(null);
                        break;
                    }
                } finally {
                    lock.unlock();
                }

                // The callback runs after the lock is released, so the lock is not held while it
                // runs; a null result simply starts the next pass.
                if (timedOut != null) {
                    timedOut.timedOut();
                }
            } catch (InterruptedException e) {
                // ignore
            }
        }

    }
}
