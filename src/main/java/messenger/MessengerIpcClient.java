/*
 * Reuses four loosely typed fields for several roles, each set up by its own constructor. The
 * Context constructor, reached through the getInstance singleton, keeps the application context, a
 * scheduled executor and a ClearFocusAction that sendRequest hands requests to. The ResultAdapter
 * constructor turns the object into a bounded frame buffer: handleFrame admits only settled
 * frames, and enqueue pushes them at the front under lock, evicting from the back once maxQueued
 * is reached.
 */
package messenger;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kotlin.coroutines.CoroutineContext;

import app.tasks.TaskImpl;

import app.camera.CaptureMetadata;
import app.camera.ResultAdapter;

import app.camera.metadata.ExposureState;
import app.camera.metadata.FocusState;
import app.camera.metadata.WhiteBalanceState;

import app.capture.CaptureResultWrapper;

import app.scope.CleanupScope;

import app.state.CaptureRegistry;

import app.threads.PrefixedThreadFactory;

import app.ui.ClickAction;
import app.ui.EmptyStateComposables;

public final class MessengerIpcClient {
    public Object listener;
    public int maxQueued = 1;
    public final Object queue;
    public static MessengerIpcClient instance;
    public Object lock;

    public MessengerIpcClient(Context context, ScheduledExecutorService executor) {
        super();
        this.listener = new ClearFocusAction(this);
        this.lock = executor;
        this.queue = context.getApplicationContext();
    }

    public MessengerIpcClient(Type type, Object serializer, int maxCaptures, MessengerIpcClient next) {
        super();
        this.queue = type;
        this.lock = serializer;
        this.listener = next;
        this.maxQueued = maxCaptures;
    }

    public MessengerIpcClient(int maxBlocks, CoroutineContext callbackContext, CleanupScope cleanupScope, CaptureRegistry captureRegistry) {
        super();
        this.queue = captureRegistry;
        this.maxQueued = maxBlocks;
        this.lock = cleanupScope;
        this.listener = callbackContext;
    }

    /**
     * Frame buffer of at most three entries, guarded by its own lock object.
     */
    public MessengerIpcClient(ResultAdapter listener) {
        super();
        this.lock = new Object();
        this.maxQueued = 3;
        this.queue = new ArrayDeque(3);
        this.listener = listener;
    }

    /**
     * The first caller's application context and a one-thread scheduled pool are kept for the
     * process; contexts passed later are ignored.
     */
    public static synchronized MessengerIpcClient getInstance(Context context) {
        MessengerIpcClient client;
        synchronized (MessengerIpcClient.class) {
            if (instance == null) {
                instance = new MessengerIpcClient(context, Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1, new PrefixedThreadFactory("MessengerIpcClient"))));
            }
            client = instance;
        }
        return client;
    }

    /**
     * Example: holding C, B, A with A oldest and maxQueued 3, enqueuing D removes A from the back
     * and leaves D, C, B; A is closed after the lock is released, and only when a listener is
     * present.
     */
    public final void enqueue(Object value) throws Exception {
        Object dequeue;
        synchronized (this.lock) {
            if (((ArrayDeque) this.queue).size() >= this.maxQueued) {
                dequeue = this.dequeue();
            } else {
                dequeue = null;
            }
            ((ArrayDeque) this.queue).addFirst(value);
        }
        ResultAdapter listener = (ResultAdapter) this.listener;
        if (listener != null && dequeue != null) {
            listener.getClass();
            ((EmptyStateComposables) dequeue).close();
        }
    }

    /**
     * Rejected frames are closed at once and never reach the queue; a frame without
     * CaptureResultWrapper metadata counts as rejected.
     */
    public final void handleFrame(EmptyStateComposables frame) throws Exception {
        ClickAction info = frame.getImageInfo();
        CaptureMetadata metadata = info instanceof CaptureResultWrapper ? ((CaptureResultWrapper) info).metadata : null;
        // Only frames with settled focus, exposure and white balance are kept.
        if (metadata == null || metadata.getFocusState() != FocusState.LOCKED_FOCUSED && metadata.getFocusState() != FocusState.PASSIVE_FOCUSED || metadata.getExposureState() != ExposureState.CONVERGED || metadata.getWhiteBalanceState() != WhiteBalanceState.CONVERGED) {
            ((ResultAdapter) this.listener).getClass();
            frame.close();
        } else {
            this.enqueue(frame);
        }
    }

    /**
     * If the current ClearFocusAction refuses the request, a fresh one replaces it and takes the
     * request; either way the caller gets the request's task.
     */
    public final synchronized TaskImpl sendRequest(BundleRequest request) {
        if (Log.isLoggable("MessengerIpcClient", 3)) {
            "Queueing ".concat(request.toString());
        }
        if (!((ClearFocusAction) this.listener).tryEnqueue(request)) {
            ClearFocusAction clearFocusAction = new ClearFocusAction(this);
            this.listener = clearFocusAction;
            clearFocusAction.tryEnqueue(request);
        }
        return request.taskSource.task;
    }

    /**
     * Removes the oldest entry; ArrayDeque.removeLast throws NoSuchElementException on an empty
     * deque, and enqueue calls this only once size has reached maxQueued.
     */
    public final Object dequeue() {
        Object dequeueLast;
        synchronized (this.lock) {
            dequeueLast = ((ArrayDeque) this.queue).removeLast();
        }
        return dequeueLast;
    }
}
