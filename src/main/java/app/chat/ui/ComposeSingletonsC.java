/*
 * Holds two Compose lambdas, built at class initialization, whose bodies are the INSTANCE
 * singletons of the ComposeSingletonsC content classes.
 */
package app.chat.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeSingletonsC {
    public static final ComposableLambda contentLambda1 = ComposableLambdaKt.composableLambdaInstance(-808309876, false, ComposeSingletonsCContent1.INSTANCE);
    public static final ComposableLambda contentLambda2 = ComposableLambdaKt.composableLambdaInstance(-1560286484, false, ComposeSingletonsCContent2.INSTANCE);
}
