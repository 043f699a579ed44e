/*
 * Describes a dialog navigation destination owned by a DialogNavigator, storing the composable
 * content it is given together with DialogProperties created once in the constructor.
 */
package app.navigation;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.window.DialogProperties;
import androidx.compose.ui.window.SecureFlagPolicy;

import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.DefaultConstructorMarker;

import app.ui.callbacks.ActionButtonContent;
import app.ui.callbacks.NavDestination;

public final class DialogHost extends NavDestination implements ActionButtonContent {
    public final DialogProperties properties;
    public final Function3 content;
    
    public DialogHost(DialogNavigator dialogNavigator, ComposableLambda content) {
        super(dialogNavigator);
        // Each instance gets its own properties object with both boolean options false and a null
        // secure-flag policy; the field is final and cannot be reassigned later.
        this.properties = new DialogProperties(false, false, (SecureFlagPolicy)null, 7, (DefaultConstructorMarker)null);
        this.content = content;
    }
}
