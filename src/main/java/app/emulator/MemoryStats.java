/*
 * Reads memory figures for the current process from Debug.MemoryInfo and returns them as a JSON
 * object keyed by heap or category name, each value mapping stat names to numbers. The static
 * block chooses the category and stat name lists for the SDK level once, when the class loads.
 * collect() fills the native, dalvik and other rows by stat position, works out totals, then
 * slices the otherStats array, read by reflection, into one row per category. A stat that cannot
 * be read is held as -1 and left out of the JSON.
 */
package app.emulator;

import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class MemoryStats {
    public static final CategoryTable categoryTable;
    /**
     * Static, so every collect() call rewrites it for all instances; it is how many leading
     * categories are subtracted from the other row to form Unknown.
     */
    public static int firstIndex;

    public int count;
    /**
     * Rebuilt on each collect() call, each indexed by position in categoryTable.pssNames; -1 marks
     * a value that could not be read.
     */
    public int[] nativeValues;
    public int[] dalvikValues;
    public int[] otherValues;
    public int[] unknownValues;
    public int[] totalValues;
    /**
     * Flat array read by reflection and laid out category by category: category i, stat j is at i
     * * count + j; it is empty if the field is absent.
     */
    public int[] otherStats;

    // 按 Build.VERSION.SDK_INT 选择 otherStats 的分类名与统计项名
    static {
        // The first 17 names, up to Other mtrack, are the same in all three lists, and flags
        // counts exactly these.
        String[] categoryNames = {"Dalvik Other", "Stack", "Cursor", "Ashmem", "Gfx dev", "Other dev", ".so mmap",
                ".jar mmap", ".apk mmap", ".ttf mmap", ".dex mmap", ".oat mmap", ".art mmap", "Other mmap",
                "EGL mtrack", "GL mtrack", "Other mtrack", ".Heap", ".LOS", ".LinearAlloc", ".GC", ".JITCache",
                ".Zygote", ".NonMoving", ".IndirectRef"};
        String[] categoryNamesV27 = {"Dalvik Other", "Stack", "Cursor", "Ashmem", "Gfx dev", "Other dev",
                ".so mmap", ".jar mmap", ".apk mmap", ".ttf mmap", ".dex mmap", ".oat mmap", ".art mmap",
                "Other mmap", "EGL mtrack", "GL mtrack", "Other mtrack", ".Heap", ".LOS", ".Zygote", ".NonMoving",
                ".LinearAlloc", ".GC", ".JITCache", ".CompilerMetadata", ".IndirectRef", ".Boot vdex", ".App dex",
                ".App vdex", ".App art", ".Boot art"};
        String[] categoryNamesV30 = {"Dalvik Other", "Stack", "Cursor", "Ashmem", "Gfx dev", "Other dev",
                ".so mmap", ".jar mmap", ".apk mmap", ".ttf mmap", ".dex mmap", ".oat mmap", ".art mmap",
                "Other mmap", "EGL mtrack", "GL mtrack", "Other mtrack", ".Heap", ".LOS", ".Zygote", ".NonMoving",
                ".LinearAlloc", ".GC", ".ZygoteJIT", ".AppJIT", ".CompilerMetadata", ".IndirectRef", ".Boot vdex",
                ".App dex", ".App vdex", ".App art", ".Boot art"};
        String[] pssNames = {"Pss", "SwappablePss", "PrivateDirty", "SharedDirty", "PrivateClean", "SharedClean",
                "SwappedOut", "SwappedOutPss"};
        // collect() assumes this stat order matches the columns of each otherStats row; this
        // variant puts Rss at index 2, which shifts every later stat by one.
        String[] pssNamesWithRss = {"Pss", "SwappablePss", "Rss", "PrivateDirty", "SharedDirty", "PrivateClean",
                "SharedClean", "SwappedOut", "SwappedOutPss"};
        int sdkInt = Build.VERSION.SDK_INT;
        int flags = 17;
        // SDK 30 and up get the V30 names with Rss, 28 and 29 get the V27 names with Rss, 27 gets
        // the V27 names without Rss, and lower levels keep the defaults.
        if (sdkInt >= 30) {
            categoryNames = categoryNamesV30;
            pssNames = pssNamesWithRss;
        } else if (sdkInt < 28 || sdkInt > 29) {
            if (sdkInt == 27) {
                categoryNames = categoryNamesV27;
            } else if (sdkInt > 26) {
                categoryNames = new String[0];
                pssNames = new String[0];
                flags = 0;
            }
        } else {
            categoryNames = categoryNamesV27;
            pssNames = pssNamesWithRss;
        }
        CategoryTable table = new CategoryTable();
        table.categoryNames = categoryNames;
        table.pssNames = pssNames;
        table.flags = flags;
        table.categoryCount = categoryNames.length;
        table.pssCount = pssNames.length;
        table.indexByName = new HashMap<>();
        // Lets collect() find the SwappedOutPss column: index 8 with Rss, 7 without.
        for (int index = 0; index < table.pssCount; index++) {
            table.indexByName.put(pssNames[index], index);
        }
        categoryTable = table;
    }

    /**
     * Pairs data[i] with pssNames[i], so data needs at least that many entries; entries equal to
     * -1 are skipped.
     */
    public static JSONObject toJson(int[] data) throws JSONException {
        JSONObject object = new JSONObject();
        String[] names = categoryTable.pssNames;
        int length = names.length;
        for (int i = 0; i < length; i++) {
            String name = names[i];
            int value = data[i];
            if (value != -1) {
                object.put(name, value);
            }
        }
        return object;
    }

    /**
     * Reaches non-public int fields as well, so stats outside the public API can be read; a
     * missing or inaccessible field gives -1, the unavailable marker.
     */
    public static int readField(String fieldName, Debug.MemoryInfo info) {
        try {
            Field field = Debug.MemoryInfo.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.getInt(info);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return -1;
        }
    }

    /**
     * Each call re-reads memory, rebuilds every array and the static firstIndex, and returns a new
     * object.
     */
    public final JSONObject collect() {
        // 某些系统版本下分类表为空，此时跳过内存统计
        if (categoryTable == null || categoryTable.pssNames.length == 0 || categoryTable.categoryNames.length == 0) {
            return new JSONObject();
        }
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        firstIndex = categoryTable.flags;
        count = categoryTable.pssCount;
        dalvikValues = new int[count];
        nativeValues = new int[count];
        otherValues = new int[count];
        unknownValues = new int[count];
        totalValues = new int[count];

        // Only Pss, PrivateDirty and SharedDirty use public fields; any other name is read as a
        // prefix plus the name, e.g. SwappablePss comes from dalvikSwappablePss,
        // nativeSwappablePss and otherSwappablePss.
        for (int i = 0; i < count; i++) {
            String name = categoryTable.pssNames[i];
            if (TextUtils.equals(name, "Pss")) {
                dalvikValues[i] = info.dalvikPss;
                nativeValues[i] = info.nativePss;
                otherValues[i] = info.otherPss;
            } else if (TextUtils.equals(name, "PrivateDirty")) {
                dalvikValues[i] = info.dalvikPrivateDirty;
                nativeValues[i] = info.nativePrivateDirty;
                otherValues[i] = info.otherPrivateDirty;
            } else if (TextUtils.equals(name, "SharedDirty")) {
                dalvikValues[i] = info.dalvikSharedDirty;
                nativeValues[i] = info.nativeSharedDirty;
                otherValues[i] = info.otherSharedDirty;
            } else {
                dalvikValues[i] = readField(("dalvik" + categoryTable.pssNames[i]), info);
                nativeValues[i] = readField(("native" + categoryTable.pssNames[i]), info);
                otherValues[i] = readField(("other" + categoryTable.pssNames[i]), info);
            }
        }
        for (int i = 0; i < count; i++) {
            if (TextUtils.equals(categoryTable.pssNames[i], "Pss")) {
                // Pss also adds swapped-out Pss, with unreadable parts counted as 0: dalvik 10000,
                // native 20000 and other 5000, with swapped-out 300, 200 and -1, gives 35500.
                Integer swappedPssIdx = (Integer) categoryTable.indexByName.get("SwappedOutPss");
                int swappedPssIndex = (swappedPssIdx != null) ? swappedPssIdx.intValue() : -1;
                if (swappedPssIndex != -1) {
                    int swappedDalvik = dalvikValues[swappedPssIndex] == -1 ? 0 : dalvikValues[swappedPssIndex];
                    int swappedNative = nativeValues[swappedPssIndex] == -1 ? 0 : nativeValues[swappedPssIndex];
                    int swappedOther = otherValues[swappedPssIndex] == -1 ? 0 : otherValues[swappedPssIndex];
                    totalValues[i] = dalvikValues[i] + nativeValues[i] + otherValues[i] + swappedDalvik + swappedNative + swappedOther;
                } else {
                    totalValues[i] = dalvikValues[i] + nativeValues[i] + otherValues[i];
                }
            } else if (dalvikValues[i] == -1 || nativeValues[i] == -1 || otherValues[i] == -1) {
                totalValues[i] = -1;
            } else {
                totalValues[i] = dalvikValues[i] + nativeValues[i] + otherValues[i];
            }
        }

        Field field = null;
        try {
            field = Debug.MemoryInfo.class.getDeclaredField("otherStats");
            field.setAccessible(true);
            otherStats = (int[]) field.get(info);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // An empty array skips every category entry and the Unknown entry below.
            otherStats = new int[0];
        }
        try {
            JSONObject result = new JSONObject();
            result.put("Native Heap", toJson(nativeValues));
            result.put("Dalvik Heap", toJson(dalvikValues));
            // Unknown is the other row minus each leading category's row, stat by stat, unless
            // that stat is already -1; e.g. other Pss 5000 minus leading categories totalling 4200
            // leaves 800.
            if (otherStats != null && otherStats.length > 0) {
                unknownValues = Arrays.copyOf(otherValues, otherValues.length);
                for (int i = 0; i < firstIndex; i++) {
                    int[] items = new int[count];
                    for (int j = 0; j < count; j++) {
                        // With count 9, category 3 stat 2 is element 29; an array that is too
                        // short throws, and the catch below then returns an empty object.
                        items[j] = otherStats[(count * i) + j];
                        if (unknownValues[j] != -1) {
                            unknownValues[j] = unknownValues[j] - items[j];
                        }
                    }
                    String categoryName;
                    // Out-of-range indices and null names are written under "???".
                    if (i >= 0 && i < categoryTable.categoryCount) {
                        categoryName = categoryTable.categoryNames[i];
                        if (categoryName == null) {
                            categoryName = "???";
                        }
                    } else {
                        categoryName = "???";
                    }
                    result.put(categoryName, toJson(items));
                }
                result.put("Unknown", toJson(unknownValues));
            }
            result.put("Total", toJson(totalValues));
            if (otherStats != null && otherStats.length > 0) {
                // The remaining dot-prefixed categories come after Total and are not subtracted
                // from Unknown.
                for (int i = firstIndex; i < categoryTable.categoryCount; i++) {
                    int[] items = new int[count];
                    for (int j = 0; j < count; j++) {
                        items[j] = otherStats[(i * count) + j];
                    }
                    String categoryName;
                    if (i >= 0 && i < categoryTable.categoryCount) {
                        categoryName = categoryTable.categoryNames[i];
                        if (categoryName == null) {
                            categoryName = "???";
                        }
                    } else {
                        categoryName = "???";
                    }
                    result.put(categoryName, toJson(items));
                }
            }
            return result;
        } catch (Exception e2) {
            return new JSONObject();
        }
    }
}
