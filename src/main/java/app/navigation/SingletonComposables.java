/*
 * Creates a single composable lambda around SingletonContent.INSTANCE once, when the class loads,
 * and every reference shares that object.
 */
package app.navigation;

public abstract class SingletonComposables {
    public static final androidx.compose.runtime.internal.ComposableLambda lambdaInstance = androidx.compose.runtime.internal.ComposableLambdaKt.composableLambdaInstance(127448943, false, SingletonContent.INSTANCE);
}
