package app.emulator;

import java.util.HashMap;

/**
 * Debug.MemoryInfo 的分类名与统计项名布局，由 MemoryStats 按系统版本填充。
 */
public final class CategoryTable {
    public String[] categoryNames;
    public String[] pssNames;
    public int categoryCount;
    public int pssCount;
    // 在 "Unknown" 之前输出的分类数
    public int flags;
    /**
     * Raw map from stat name to its column in each per-heap array.
     */
    public HashMap indexByName;
}
