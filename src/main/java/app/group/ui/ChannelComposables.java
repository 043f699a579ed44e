/*
 * Wraps three ActionButtonContent members in ComposableLambda objects, each created once when the
 * class initializes and read through static final fields.
 */
package app.group.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

/**
 * Abstract with only static members, so it is used through the class name and never needs an
 * instance.
 */
public abstract class ChannelComposables {

    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(-226828536, false, ActionButtonContent.channelHeaderContent);
    public static final ComposableLambda bodyLambda = ComposableLambdaKt.composableLambdaInstance(513991117, false, ActionButtonContent.channelBodyContent);
    public static final ComposableLambda footerLambda = ComposableLambdaKt.composableLambdaInstance(-109179520, false, ActionButtonContent.channelFooterContent);
}
