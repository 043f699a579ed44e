/*
 * Collects sixteen ComposableLambda wrappers in static final fields, each built once when the
 * class initializes. Seven wrap ActionButtonContent members, six wrap TextButtonContent members,
 * and the first three wrap singleton instances from GroupDetailEditIconLambda,
 * GroupSettingsTitleLambda and SpacerItemContent. Reading a field any number of times yields the
 * same wrapper, so callers passing it as composable content give composition a stable object.
 */
package app.group.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Abstract and holding only static fields, it is read through the class name.
 */
public abstract class GroupComposables {

    /**
     * Header, row and empty take shared singleton objects directly instead of members of the two
     * content holders used below.
     */
    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(1014143806, false, GroupDetailEditIconLambda.INSTANCE);
    public static final ComposableLambda rowLambda = ComposableLambdaKt.composableLambdaInstance(362510498, false, GroupSettingsTitleLambda.instance);
    public static final ComposableLambda emptyLambda = ComposableLambdaKt.composableLambdaInstance(605934793, false, SpacerItemContent.instance);
    /**
     * From here on, fields switch between ActionButtonContent and TextButtonContent sources; check
     * the holder before moving a field, since the field names don't say which one backs it.
     */
    public static final ComposableLambda loadingLambda = ComposableLambdaKt.composableLambdaInstance(2117944596, false, ActionButtonContent.groupLoadingContent);
    public static final ComposableLambda errorLambda = ComposableLambdaKt.composableLambdaInstance(-2047158122, false, ActionButtonContent.groupErrorContent);
    public static final ComposableLambda retryLambda = ComposableLambdaKt.composableLambdaInstance(57546203, false, TextButtonContent.groupRetryContent);
    public static final ComposableLambda actionLambda = ComposableLambdaKt.composableLambdaInstance(-2025005156, false, TextButtonContent.groupActionContent);
    public static final ComposableLambda dialogLambda = ComposableLambdaKt.composableLambdaInstance(1443877811, false, ActionButtonContent.groupDialogContent);
    public static final ComposableLambda sheetLambda = ComposableLambdaKt.composableLambdaInstance(1573742389, false, ActionButtonContent.groupSheetContent);
    public static final ComposableLambda toolbarLambda = ComposableLambdaKt.composableLambdaInstance(-616520582, false, TextButtonContent.groupToolbarContent);
    public static final ComposableLambda listLambda = ComposableLambdaKt.composableLambdaInstance(1595895355, false, TextButtonContent.groupListContent);
    public static final ComposableLambda itemLambda = ComposableLambdaKt.composableLambdaInstance(-177060821, false, ActionButtonContent.groupItemContent);
    public static final ComposableLambda chipLambda = ComposableLambdaKt.composableLambdaInstance(-442897854, false, ActionButtonContent.groupChipContent);
    public static final ComposableLambda badgeLambda = ComposableLambdaKt.composableLambdaInstance(-963058711, false, ActionButtonContent.groupBadgeContent);
    public static final ComposableLambda bannerLambda = ComposableLambdaKt.composableLambdaInstance(-226017793, false, TextButtonContent.groupBannerContent);
    public static final ComposableLambda fabLambda = ComposableLambdaKt.composableLambdaInstance(1618628617, false, TextButtonContent.groupFabContent);
}
