package app.support;

/**
 * Value check shared by the telemetry encoders in app.core: they encode message types that are
 * no longer shipped, so only null passes.
 */
public final class EncoderSupport {

    private EncoderSupport() {
    }

    /**
     * Only null passes; any other value, whatever its type, throws ClassCastException.
     */
    public static void checkValue(Object value) {
        if (value != null) {
            throw new ClassCastException();
        }
    }
}
