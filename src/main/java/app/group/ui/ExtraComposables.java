/*
 * Wraps CloseIconLambda's shared instance in one ComposableLambda, built once at class
 * initialization and reused on every read.
 */
package app.group.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ExtraComposables {

    public static final ComposableLambda contentLambda = ComposableLambdaKt.composableLambdaInstance(1229186020, false, CloseIconLambda.instance);
}
