package logcache;

import android.app.Application;

import androidx.appcompat.app.nwk_2;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.lifecycle3.ListenerRegistry;
import report.Reporter;

/**
 * One log cache as ForegroundTracker holds it (its client, appColors). The SDK's report cache is
 * instance once started; entries logged before that wait in memory and go in when it starts.
 */
public final class AuthUiState {
    public static volatile AuthUiState instance;
    private static final ConcurrentLinkedQueue<FriendActionLambda> pending = new ConcurrentLinkedQueue<>();

    public final AppColors appColors;

    public AuthUiState(AppColors appColors) {
        this.appColors = appColors;
    }

    /**
     * Starts the report cache of appKey: a ForegroundTracker on the application (counting the
     * activities already started), and the batches cached by earlier runs handed to the dispatcher.
     */
    public static AuthUiState start(Application application, String appKey, Reporter reporter) {
        LogFileCache cache = new LogFileCache(application, "apm", appKey, "report");
        AuthUiState state = new AuthUiState(new AppColors(reporter, cache));
        ForegroundTracker tracker = new ForegroundTracker();
        tracker.batchers = new ArrayList();
        tracker.batchers.add(state);
        tracker.startedCount = ListenerRegistry.registry.startedActivities;
        tracker.inForeground = tracker.startedCount > 0;
        state.appColors.paused = !tracker.inForeground;
        application.registerActivityLifecycleCallbacks(tracker);
        nwk_2 batch;
        while ((batch = cache.loadBatch()) != null) {
            state.appColors.batcher.dispatcher.enqueue(batch);
        }
        instance = state;
        state.drain();
        return state;
    }

    /** Logs an entry to the started cache, or keeps it until the cache starts. */
    public static void log(String eventId, String rawLog) {
        pending.add(new FriendActionLambda(eventId, rawLog, System.currentTimeMillis()));
        AuthUiState state = instance;
        if (state != null) {
            state.drain();
        }
    }

    private void drain() {
        FriendActionLambda entry;
        while ((entry = pending.poll()) != null) {
            appColors.log(entry);
        }
    }
}
