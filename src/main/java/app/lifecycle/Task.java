/*
 * Deferred call applied to an emitter; each implementation casts the emitter to its own listener
 * type.
 */
package app.lifecycle;

public interface Task {
    void accept(Object obj);
}
