/*
 * Wraps the InnerTextFieldDecorator and ClearIconLambda singletons in two ComposableLambda
 * objects, each built once at class initialization and shared through a static final field.
 */
package app.group.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogComposables {

    public static final ComposableLambda confirmLambda = ComposableLambdaKt.composableLambdaInstance(-1969882628, false, InnerTextFieldDecorator.INSTANCE);
    public static final ComposableLambda cancelLambda = ComposableLambdaKt.composableLambdaInstance(-1468031519, false, ClearIconLambda.instance);
}
