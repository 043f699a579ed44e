/*
 * Holds the one shared DeviceProfiler, created eagerly when this class initializes.
 */
package app.profile;

public abstract class DeviceProfilerHolder {
    public static final DeviceProfiler profiler = new DeviceProfiler();
}
