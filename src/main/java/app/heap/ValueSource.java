/*
 * Abstract source whose subclasses supply a SerialValue through resolveValue.
 */
package app.heap;

public abstract class ValueSource {
    public abstract SerialValue resolveValue();
}
