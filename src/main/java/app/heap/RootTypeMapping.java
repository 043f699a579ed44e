/*
 * Holds two identical int arrays sized by the RootType count and filled when the class loads.
 */
package app.heap;

// Ordinal-to-branch tables used by switches over RootType.
public abstract class RootTypeMapping {
    public static final int[] $EnumSwitchMapping$0 = new int[RootType.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        // ARRAY_ENTRY (ordinal 3) maps to branch 1, STATIC_FIELD to 2, INSTANCE_FIELD to 3 and
        // LOCAL to 4.
        $EnumSwitchMapping$0[3] = 1;
        $EnumSwitchMapping$0[1] = 2;
        $EnumSwitchMapping$0[0] = 3;
        $EnumSwitchMapping$0[2] = 4;
        $EnumSwitchMapping$1 = new int[RootType.values().length];
        $EnumSwitchMapping$1[3] = 1;
        $EnumSwitchMapping$1[1] = 2;
        $EnumSwitchMapping$1[0] = 3;
        $EnumSwitchMapping$1[2] = 4;
    }
}
