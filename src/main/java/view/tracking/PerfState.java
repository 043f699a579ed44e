/*
 * Process-wide static state for performance reporting, set and read by other classes. Time fields
 * start at -1 rather than 0, the strings start at fixed defaults, and the booleans and frameDrops
 * start at false and 0. store is created with an empty HashMap for its entries during class
 * initialization.
 */
package view.tracking;

import java.util.HashMap;

import app.store.KeyValueStore;

public abstract class PerfState {

    public static final KeyValueStore store;

    public static boolean coldStart;
    public static long launchTime;
    public static boolean isBackground;
    public static int frameDrops;
    public static boolean isVisible;
    public static long lastTimestamp;
    public static long resumeTime;
    public static long firstDrawTime;
    public static String processName;
    public static String isDebuggable;
    public static long pauseTime;
    public static String networkType;
    public static String screenName;
    public static String appState;

    static {
        PerfState.launchTime = -1L;
        PerfState.lastTimestamp = -1L;
        PerfState.resumeTime = -1L;
        PerfState.firstDrawTime = -1L;
        PerfState.processName = "unknown";
        PerfState.isDebuggable = "false";
        PerfState.pauseTime = -1L;
        PerfState.networkType = "unknown";
        PerfState.screenName = "";
        PerfState.appState = "background";
        final KeyValueStore newStore = new KeyValueStore();
        newStore.entries = new HashMap<>();
        store = newStore;
    }
}
