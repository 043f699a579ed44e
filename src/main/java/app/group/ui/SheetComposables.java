/*
 * Wraps two ActionButtonContent members and two TextButtonContent members in ComposableLambda
 * objects made once at class initialization and shared through static final fields.
 */
package app.group.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Abstract with only static fields, it is accessed by class name.
 */
public abstract class SheetComposables {

    public static final ComposableLambda sheetHeaderLambda = ComposableLambdaKt.composableLambdaInstance(1181101310, false, ActionButtonContent.sheetHeaderContent);
    public static final ComposableLambda sheetBodyLambda = ComposableLambdaKt.composableLambdaInstance(-132728576, false, ActionButtonContent.sheetBodyContent);
    public static final ComposableLambda sheetActionLambda = ComposableLambdaKt.composableLambdaInstance(-716012667, false, TextButtonContent.sheetActionContent);
    public static final ComposableLambda sheetFooterLambda = ComposableLambdaKt.composableLambdaInstance(774556038, false, TextButtonContent.sheetFooterContent);
}
