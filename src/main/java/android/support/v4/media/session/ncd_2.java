package android.support.v4.media.session;

/**
 * The app's merged string helpers (the shrinker put them in this class): the event classes'
 * toString appends a value and a suffix to a started StringBuilder.
 */
public final class ncd_2 {
    private ncd_2() {
    }

    /** Appends value, then suffix, and returns the text. */
    public static String nie(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
