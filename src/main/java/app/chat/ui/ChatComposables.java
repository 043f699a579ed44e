/*
 * Seven Compose lambdas are built once, when the class initializes, by wrapping bodies from other
 * classes through the runtime's composableLambdaInstance, each with its own integer key and the
 * tracked flag set to false. Callers read four of them through the static getters and the other
 * three (C, D and G) straight from the public fields.
 */
package app.chat.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatComposables {
    /**
     * Its body is the INSTANCE singleton of a separate class, while C, D, E and F take their
     * bodies from fields of ChatLambdaSet or ChatLambdaGroup.
     */
    public static final ComposableLambda lambdaA = ComposableLambdaKt.composableLambdaInstance(385304895, false, ChatComposablesLambdaA.INSTANCE);
    public static final ComposableLambda lambdaB = ComposableLambdaKt.composableLambdaInstance(-1031771800, false, ChatComposablesLambdaB.INSTANCE);
    public static final ComposableLambda lambdaC = ComposableLambdaKt.composableLambdaInstance(1098782907, false, ChatLambdaSet.chatComposablesLambdaC);
    public static final ComposableLambda lambdaD = ComposableLambdaKt.composableLambdaInstance(-433863815, false, ChatLambdaSet.chatComposablesLambdaD);
    public static final ComposableLambda lambdaE = ComposableLambdaKt.composableLambdaInstance(1400484308, false, ChatLambdaGroup.chatComposablesLambdaE);
    public static final ComposableLambda lambdaF = ComposableLambdaKt.composableLambdaInstance(-1513322701, false, ChatLambdaGroup.chatComposablesLambdaF);
    public static final ComposableLambda lambdaG = ComposableLambdaKt.composableLambdaInstance(-1777622580, false, ChatComposablesLambdaG.INSTANCE);

    /**
     * The getters return the stored field, so every call gives the same instance.
     */
    public static ComposableLambda getLambdaA() {
        return lambdaA;
    }

    public static ComposableLambda getLambdaB() {
        return lambdaB;
    }

    public static ComposableLambda getLambdaE() {
        return lambdaE;
    }

    public static ComposableLambda getLambdaF() {
        return lambdaF;
    }
}
