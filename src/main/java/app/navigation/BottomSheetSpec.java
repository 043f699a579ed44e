/*
 * Describes a bottom-sheet navigation destination bound to a DialogNavigator2, holding the
 * composable content given at construction and four reassignable callbacks for confirm, dismiss,
 * hide and show.
 */
package app.navigation;

import androidx.compose.runtime.internal.ComposableLambda;

import app.ui.callbacks.NavDestination;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

public final class BottomSheetSpec extends NavDestination {
    public Function1 onConfirm;
    public Function1 onDismiss;
    public Function1 onHide;
    public Function1 onShow;
    public final Function4 content;
    
    public BottomSheetSpec(DialogNavigator2 navigator, ComposableLambda content) {
        super(navigator);
        this.content = content;
    }
}
