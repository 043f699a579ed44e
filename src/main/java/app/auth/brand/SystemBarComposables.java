/*
 * Holds one shared, untracked ComposableLambda wrapping ReconnectTextButtonLambda.INSTANCE under a
 * fixed composition key, created once at class load.
 */
package app.auth.brand;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SystemBarComposables {
    public static final ComposableLambda lambda = ComposableLambdaKt.composableLambdaInstance(-1828550686, false, ReconnectTextButtonLambda.INSTANCE);
}
