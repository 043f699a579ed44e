/*
 * Listener that receives an int and a long on each tick.
 */
package app.lifecycle;

public interface TimerListener {
    void onTick(int i, long j);
}
