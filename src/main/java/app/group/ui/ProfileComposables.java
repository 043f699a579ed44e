/*
 * Wraps the shared instances of CreateGroupButtonLambda and GroupIconLambda in two
 * ComposableLambda objects, built once at class initialization and reused on every read.
 */
package app.group.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ProfileComposables {

    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(-1355528757, false, CreateGroupButtonLambda.instance);
    public static final ComposableLambda bodyLambda = ComposableLambdaKt.composableLambdaInstance(1726676333, false, GroupIconLambda.instance);
}
