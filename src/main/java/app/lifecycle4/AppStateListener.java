/*
 * Writes boolean app-state flags to the shared default logger, choosing the key names by the state
 * given at construction.
 */
package app.lifecycle4;

import androidx.appcompat.app.nfe;

import app.effects.AutoLoginEffect;
import app.events.ApmConstants;

public final class AppStateListener extends AutoLoginEffect {

    public final int state;

    /**
     * target is inherited and cast to nfe on each write, so the default logger must be an nfe.
     */
    public AppStateListener(int state) {
        this.state = state;
        target = ApmConstants.defaultLogger;
    }

    /**
     * State 2 writes "isFullNewInstall"; every other state writes "isFullInBackground".
     */
    public final void setFullState(final boolean z) {
        switch (state) {
            case 2:
                ((nfe) target).ndh(z, "isFullNewInstall");
                return;
            default:
                ((nfe) target).ndh(z, "isFullInBackground");
                return;
        }
    }

    /**
     * Same choice as setFullState: state 2 gives "isFirstLaunch", other states give
     * "isInBackground".
     */
    public final void setLaunchState(final boolean z) {
        switch (state) {
            case 2:
                ((nfe) target).ndh(z, "isFirstLaunch");
                return;
            default:
                ((nfe) target).ndh(z, "isInBackground");
                return;
        }
    }

}
