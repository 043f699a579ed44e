/*
 * Holds mutable static device and app strings, each starting as "unknown". None is final, so any
 * code may reassign them.
 */
package app.core;

public abstract class DefaultValues {
    public static String carrierName = "unknown";
    public static String buildModel = "unknown";
    public static String deviceModel = "unknown";
    public static String osVersion = "unknown";
    public static String appVersion = "unknown";
    public static String packageName = "unknown";
    public static String locale = "unknown";
    public static String countryCode = "unknown";
    public static String manufacturer = "unknown";
    public static String language = "unknown";
}
