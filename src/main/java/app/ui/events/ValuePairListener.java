/*
 * Declares a callback that receives a key and a value, both strings.
 */
package app.ui.events;

public interface ValuePairListener {

    void onValuesChanged(String key, String value);
}
