/*
 * Abstracts rich input content: its description, content and link URIs, permission request and
 * underlying object.
 */
package ui.input;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoWrapper {
    ClipDescription getDescription();

    Uri getContentUri();

    void requestPermission();

    Uri getLinkUri();

    Object getContentInfo();
}
