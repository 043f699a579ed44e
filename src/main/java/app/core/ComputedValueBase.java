/*
 * toString shows whatever computeValue returns; a null result makes toString throw
 * NullPointerException.
 */
package app.core;

public abstract class ComputedValueBase {
    public abstract Object computeValue();

    @Override
    public final String toString() {
        return computeValue().toString();
    }
}
