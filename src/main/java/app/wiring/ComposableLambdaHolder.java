/*
 * Empty marker interface that declares no methods and adds no behavior.
 */
package app.wiring;

public interface ComposableLambdaHolder {
}
