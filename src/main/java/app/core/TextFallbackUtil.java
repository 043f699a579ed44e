/*
 * Returns a property when it is a non-empty String, or else a fallback.
 */
package app.core;

import android.text.TextUtils;

public abstract class TextFallbackUtil {

    public static boolean enabled;

    public static String stringOrDefault(Object property, String defValue) {
        // Null, 42 and "" all yield defValue.
        if (property instanceof String && !TextUtils.isEmpty(((String) property))) {
            return (String) property;
        } else return defValue;
    }

}
