package support;

import java.util.Iterator;
import java.util.Map;

/**
 * String helpers of the UT report line.
 */
public final class Preconditions2 {
    private Preconditions2() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Privacy flag bit 1 hides brand, model and resolution. */
    public static boolean isDeviceInfoHidden(int privacyFlags) {
        return (privacyFlags & 1) != 0;
    }

    /** null stays null; arrays are joined with ","; anything else by toString. */
    public static String stringify(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Object[]) {
            StringBuilder sb = new StringBuilder();
            for (Object item : (Object[]) value) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(item);
            }
            return sb.toString();
        }
        return value.toString();
    }

    /** "k1=v1,k2=v2"; null for a null or empty map. */
    public static String mapToString(Map map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        Iterator iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(entry.getKey()).append("=").append(stringify(entry.getValue()));
        }
        return sb.toString();
    }
}
