/*
 * Builds a lookup from MediaType ordinals to switch case numbers once, at class load; index 0 maps
 * to 1, index 1 maps to 2, and any other index stays 0.
 */
package app.moments.friends;

// Ordinal mappings used by switches over MediaType
public abstract class ImageTypeMappings {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mappings = new int[MediaType.values().length];
        try {
            MediaType type = MediaType.IMAGE;
            mappings[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            MediaType type = MediaType.IMAGE;
            mappings[1] = 2;
        } catch (NoSuchFieldError e) {
        }
        $EnumSwitchMapping$0 = mappings;
    }
}
