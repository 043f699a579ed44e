/*
 * Makes a random UUID string, strips its hyphens and any other non-alphanumerics, and lowercases
 * with a fixed locale, giving 32 hex characters.
 */
package apm;

import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public final class RandomId {
    public static final Pattern nonAlnumPattern = Pattern.compile("[^\\p{Alnum}]");
    public final String uuid;

    public RandomId() {
        this.uuid = nonAlnumPattern.matcher(UUID.randomUUID().toString()).replaceAll("").toLowerCase(Locale.US);
    }
}
