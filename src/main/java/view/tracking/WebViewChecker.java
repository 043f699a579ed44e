/*
 * Provides a shared INSTANCE that accepts only WebView instances and reads their load progress.
 */
package view.tracking;

import android.view.View;
import android.webkit.WebView;

public final class WebViewChecker extends ViewIdleChecker {

    public static final WebViewChecker INSTANCE = new WebViewChecker();

    @Override
    public final int getProgress(final View view) {
        // Casts without checking, so pass only views that accepts has approved.
        return ((WebView) view).getProgress();
    }

    @Override
    public final boolean accepts(final View view) {
        return view instanceof WebView;
    }

}
