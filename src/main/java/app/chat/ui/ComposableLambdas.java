/*
 * One composable lambda, built from ComposableContent.content when the class loads and shared by
 * every reference.
 */
package app.chat.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposableLambdas {

    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(812997904, false, ComposableContent.content);

}
