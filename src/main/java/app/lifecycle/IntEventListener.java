/*
 * Listener that receives a single int for select and remove notifications.
 */
package app.lifecycle;

public interface IntEventListener {
    void onRemove(int i);

    void onSelect(int i);
}
