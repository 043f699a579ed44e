/*
 * Holds the screen's Compose content blocks as static ComposableLambda singletons. Each one is
 * built once when the class loads and is then reused, so no new lambda is allocated per
 * composition. Each field wraps a block taken from a ComposableSingletonLambda.Companion getter or
 * from a singleton object's instance field. Every field is built with its own fixed key and a
 * false tracked flag.
 */
package app.moments.friends;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

// Compose UI hooks
public abstract class ComposableSingletons {
    /**
     * composableLambdaInstance takes a key, a tracked flag and the block; each field here passes
     * its own key and false, so the wrapped block is not tracked for changes.
     */
    public static final ComposableLambda closeButton1Lambda = ComposableLambdaKt.composableLambdaInstance(
            1403385470, false, ComposableSingletonLambda.Companion.getCLOSE_BUTTON_1()
    );
    /**
     * Wraps the LoadingIndicatorItem.instance object rather than a Companion getter.
     */
    public static final ComposableLambda loadingIndicatorLambda = ComposableLambdaKt.composableLambdaInstance(
            -1152332413, false, LoadingIndicatorItem.instance
    );
    public static final ComposableLambda lazyItemHeaderLambda = ComposableLambdaKt.composableLambdaInstance(
            246615148, false, ComposableSingletonLambda.Companion.getLAZY_ITEM_HEADER()
    );
    public static final ComposableLambda closeButton3Lambda = ComposableLambdaKt.composableLambdaInstance(
            -933859154, false, ComposableSingletonLambda.Companion.getCLOSE_BUTTON_3()
    );
    public static final ComposableLambda closeButton4Lambda = ComposableLambdaKt.composableLambdaInstance(
            -623666138, false, ComposableSingletonLambda.Companion.getCLOSE_BUTTON_4()
    );
    /**
     * Like cameraIconLambda, wraps a singleton INSTANCE rather than a getter result.
     */
    public static final ComposableLambda backArrowIconLambda = ComposableLambdaKt.composableLambdaInstance(
            -906294532, false, BackArrowIconLambda.INSTANCE
    );
    public static final ComposableLambda reloadButtonLambda = ComposableLambdaKt.composableLambdaInstance(
            47098712, false, ComposableSingletonLambda.Companion.getRELOAD_BUTTON()
    );
    public static final ComposableLambda lazyItemFooterLambda = ComposableLambdaKt.composableLambdaInstance(
            1928683723, false, ComposableSingletonLambda.Companion.getLAZY_ITEM_FOOTER()
    );
    public static final ComposableLambda cameraIconLambda = ComposableLambdaKt.composableLambdaInstance(
            444174118, false, CameraIconComposable.INSTANCE
    );
    public static final ComposableLambda closeButton2Lambda = ComposableLambdaKt.composableLambdaInstance(
            1677726937, false, ComposableSingletonLambda.Companion.getCLOSE_BUTTON_2()
    );
    /**
     * Wraps the block returned by getDELETE_BUTTON.
     */
    public static final ComposableLambda button5Lambda = ComposableLambdaKt.composableLambdaInstance(
            -1806268212, false, ComposableSingletonLambda.Companion.getDELETE_BUTTON()
    );
    public static final ComposableLambda cancelButtonLambda = ComposableLambdaKt.composableLambdaInstance(
            -1235996406, false, ComposableSingletonLambda.Companion.getCANCEL_BUTTON()
    );
}
