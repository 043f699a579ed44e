/*
 * Mutable memory figures; score and cacheTier stay -1 until DeviceProfiler fills them.
 */
package app.profile;

public final class MemoryStats {
    public int score = -1;
    public int cacheTier = -1;
    public long totalMemoryBytes;
}
