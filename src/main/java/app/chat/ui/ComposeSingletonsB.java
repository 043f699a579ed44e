/*
 * Holds four more Compose lambdas, built once at class initialization in the same way as
 * ComposeSingletons: a runtime key, the tracked flag false, and a body taken from ChatLambdaGroup,
 * ChatLambdaSet or a standalone content class.
 */
package app.chat.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ComposeSingletonsB {
    public static final ComposableLambda contentLambda1 = ComposableLambdaKt.composableLambdaInstance(515166098, false, ChatLambdaGroup.composeSingletonsBContent1);
    public static final ComposableLambda contentLambda2 = ComposableLambdaKt.composableLambdaInstance(-601086361, false, ChatLambdaGroup.composeSingletonsBContent2);
    public static final ComposableLambda contentLambda3 = ComposableLambdaKt.composableLambdaInstance(1542397800, false, ComposeSingletonsBContent3.INSTANCE);
    public static final ComposableLambda contentLambda4 = ComposableLambdaKt.composableLambdaInstance(1367843027, false, ChatLambdaSet.composeSingletonsBContent4);
}
