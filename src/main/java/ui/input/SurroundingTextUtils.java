/*
 * Gives an EditorInfo its initial surrounding text, treated as starting at offset 0.
 */
package ui.input;

import android.view.inputmethod.EditorInfo;

public abstract class SurroundingTextUtils {
    public static void setInitialSurroundingText(EditorInfo editorInfo, CharSequence text) {
        editorInfo.setInitialSurroundingSubText(text, 0);
    }
}
