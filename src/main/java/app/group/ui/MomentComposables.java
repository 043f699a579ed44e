/*
 * Holds fifteen ComposableLambda wrappers in static final fields, each made once during class
 * initialization. Most take a shared object directly, while two wrap an explicit Function2 that
 * calls a singleton's invoke. Members of ActionButtonContent back three fields and
 * TextButtonContent two; the rest each come from a different class.
 */
package app.group.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public abstract class MomentComposables {

    /**
     * The block is a Function2 of composer and changed flags that forwards both unchanged to
     * MoreIconComposable and returns Unit, matching the block type composableLambdaInstance
     * receives here.
     */
    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(-301466748, false, (Function2<Composer, Integer, Unit>) (composer, changed) -> { MoreIconComposable.INSTANCE.invoke(composer, changed); return Unit.INSTANCE; });
    public static final ComposableLambda cardLambda = ComposableLambdaKt.composableLambdaInstance(1899003312, false, EmptyTransitionLambda.instance);
    /**
     * Same forwarding pattern as the header, here delegating to UploadIconComposable; the adapter
     * lambda itself is created once, together with the field.
     */
    public static final ComposableLambda avatarLambda = ComposableLambdaKt.composableLambdaInstance(-1593329293, false, (Function2<Composer, Integer, Unit>) (composer, changed) -> { UploadIconComposable.INSTANCE.invoke(composer, changed); return Unit.INSTANCE; });
    /**
     * From here every field passes an existing instance straight through, with no adapter lambda.
     */
    public static final ComposableLambda imageLambda = ComposableLambdaKt.composableLambdaInstance(-1460455129, false, ListSource.instance);
    public static final ComposableLambda captionLambda = ComposableLambdaKt.composableLambdaInstance(1072336938, false, UploadImageIconLambda.instance);
    public static final ComposableLambda likeLambda = ComposableLambdaKt.composableLambdaInstance(-1221588696, false, MomentLikeLambda.instance);
    public static final ComposableLambda commentLambda = ComposableLambdaKt.composableLambdaInstance(1311203371, false, GroupFilesUploadVideoIconLambda.INSTANCE);
    public static final ComposableLambda shareLambda = ComposableLambdaKt.composableLambdaInstance(-738777425, false, TextButtonContent.momentShareContent);
    public static final ComposableLambda menuLambda = ComposableLambdaKt.composableLambdaInstance(606976782, false, SearchIconComposable.instance);
    public static final ComposableLambda titleLambda = ComposableLambdaKt.composableLambdaInstance(1477454453, false, ClearFilterIconLambda.instance);
    public static final ComposableLambda footerLambda = ComposableLambdaKt.composableLambdaInstance(581849000, false, ActionButtonContent.momentFooterContent);
    public static final ComposableLambda itemLambda = ComposableLambdaKt.composableLambdaInstance(213738342, false, LoadingIndicatorComposable.INSTANCE);
    public static final ComposableLambda tagLambda = ComposableLambdaKt.composableLambdaInstance(-1466650818, false, ActionButtonContent.momentTagContent);
    public static final ComposableLambda badgeLambda = ComposableLambdaKt.composableLambdaInstance(1553392832, false, ActionButtonContent.momentBadgeContent);
    public static final ComposableLambda bannerLambda = ComposableLambdaKt.composableLambdaInstance(453654277, false, TextButtonContent.momentBannerContent);

}
