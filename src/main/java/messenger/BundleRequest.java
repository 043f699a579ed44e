/*
 * Request holding a Bundle and a mode; when mode is 1, the what code passed up is forced to 1.
 */
package messenger;

import android.os.Bundle;

public final class BundleRequest extends EmptyTransitionLambda {
    public final int mode;

    public BundleRequest(int requestId, int what, Bundle bundle, int mode) {
        super(requestId, mode != 1 ? what : 1, bundle);
        this.mode = mode;
    }
}
