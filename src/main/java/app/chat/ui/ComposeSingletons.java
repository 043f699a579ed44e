/*
 * Twelve Compose lambdas are created once, when the class initializes, and kept in static final
 * fields, so every caller reads the same instance. Each one wraps a body through
 * composableLambdaInstance with its own integer key and the tracked flag false.
 */
package app.chat.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * The bodies come from three places: fields of ChatLambdaSet, fields of ChatLambdaGroup, and the
 * INSTANCE of standalone ComposeSingletonsContent classes. A body that is moved between these
 * places only needs the reference in its field changed, because the key and the flag do not depend
 * on where the body lives.
 */
public abstract class ComposeSingletons {
    public static final ComposableLambda contentLambda1 = ComposableLambdaKt.composableLambdaInstance(1584417130, false, ChatLambdaSet.composeSingletonsContent1);
    public static final ComposableLambda contentLambda2 = ComposableLambdaKt.composableLambdaInstance(1521484913, false, ChatLambdaGroup.composeSingletonsContent2);
    public static final ComposableLambda contentLambda3 = ComposableLambdaKt.composableLambdaInstance(-293440870, false, ComposeSingletonsContent3.INSTANCE);
    public static final ComposableLambda contentLambda4 = ComposableLambdaKt.composableLambdaInstance(1917795135, false, ChatLambdaGroup.composeSingletonsContent4);
    public static final ComposableLambda contentLambda5 = ComposableLambdaKt.composableLambdaInstance(1817973442, false, ComposeSingletonsContent5.INSTANCE);
    public static final ComposableLambda contentLambda6 = ComposableLambdaKt.composableLambdaInstance(1873123443, false, ChatLambdaSet.composeSingletonsContent6);
    public static final ComposableLambda contentLambda7 = ComposableLambdaKt.composableLambdaInstance(961661162, false, ChatLambdaSet.composeSingletonsContent7);
    public static final ComposableLambda contentLambda8 = ComposableLambdaKt.composableLambdaInstance(374191061, false, ComposeSingletonsContent8.INSTANCE);
    public static final ComposableLambda contentLambda9 = ComposableLambdaKt.composableLambdaInstance(1426029243, false, ChatLambdaGroup.composeSingletonsContent9);
    public static final ComposableLambda contentLambda10 = ComposableLambdaKt.composableLambdaInstance(-474243650, false, ComposeSingletonsContent10.INSTANCE);
    public static final ComposableLambda contentLambda11 = ComposableLambdaKt.composableLambdaInstance(140365938, false, ChatLambdaGroup.composeSingletonsContent11);
    public static final ComposableLambda contentLambda12 = ComposableLambdaKt.composableLambdaInstance(-660783435, false, ComposeSingletonsContent12.INSTANCE);
}
