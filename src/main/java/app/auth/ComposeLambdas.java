/*
 * Wraps three blocks, one from SnackbarHostLambda and two from BrandLoginBodyLambda, in
 * ComposableLambda objects built once at class initialization, so each read of a field returns the
 * same instance.
 */
package app.auth;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeLambdas {

    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(-753354760, false, SnackbarHostLambda.instance);
    public static final ComposableLambda bodyLambda = ComposableLambdaKt.composableLambdaInstance(1885506301, false, BrandLoginBodyLambda.bodyContent);
    public static final ComposableLambda footerLambda = ComposableLambdaKt.composableLambdaInstance(-1593389554, false, BrandLoginBodyLambda.footerContent);
}
