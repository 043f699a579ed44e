package app.lifecycle;

/**
 * The activity lifecycle dispatcher: its listeners (ActivityEventListener) get each activity
 * event that ActivityMonitor and ActivityLifecycleMonitor post.
 */
public final class ActivityHost extends BaseDispatcher {}
