/*
 * Gathers thirteen blocks into ComposableLambda wrappers held in static final fields. Eight come
 * from ActionButtonContent, two from TextButtonContent, and one each from InvitePersonIconLambda,
 * TextFieldDecorator and ClearIconLambda2. Every wrapper is built once during class
 * initialization, so repeated reads of a field hand composition the same object rather than a new
 * lambda.
 */
package app.group.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatComposables {

    public static final ComposableLambda headerLambda = ComposableLambdaKt.composableLambdaInstance(513590604, false, InvitePersonIconLambda.instance);
    /**
     * Bubble through footer below, apart from input and attachment, wrap ActionButtonContent
     * members.
     */
    public static final ComposableLambda bubbleLambda = ComposableLambdaKt.composableLambdaInstance(1794463203, false, ActionButtonContent.chatBubbleContent);
    public static final ComposableLambda avatarLambda = ComposableLambdaKt.composableLambdaInstance(-110740454, false, ActionButtonContent.chatAvatarContent);
    public static final ComposableLambda timeLambda = ComposableLambdaKt.composableLambdaInstance(1833231451, false, ActionButtonContent.chatTimeContent);
    /**
     * Input and attachment take singletons from TextFieldDecorator and ClearIconLambda2, not
     * members of the two button-content holders.
     */
    public static final ComposableLambda inputLambda = ComposableLambdaKt.composableLambdaInstance(-1858622836, false, TextFieldDecorator.instance);
    public static final ComposableLambda attachmentLambda = ComposableLambdaKt.composableLambdaInstance(-1741499407, false, ClearIconLambda2.INSTANCE);
    public static final ComposableLambda sendLambda = ComposableLambdaKt.composableLambdaInstance(894402908, false, ActionButtonContent.chatSendContent);
    public static final ComposableLambda reactionLambda = ComposableLambdaKt.composableLambdaInstance(1379167507, false, ActionButtonContent.chatReactionContent);
    public static final ComposableLambda menuLambda = ComposableLambdaKt.composableLambdaInstance(181435993, false, ActionButtonContent.chatMenuContent);
    public static final ComposableLambda titleLambda = ComposableLambdaKt.composableLambdaInstance(473410568, false, ActionButtonContent.chatTitleContent);
    public static final ComposableLambda footerLambda = ComposableLambdaKt.composableLambdaInstance(2072559626, false, ActionButtonContent.chatFooterContent);
    /**
     * Item and status are the only wrappers here built from TextButtonContent members.
     */
    public static final ComposableLambda itemLambda = ComposableLambdaKt.composableLambdaInstance(-341320049, false, TextButtonContent.chatItemContent);
    public static final ComposableLambda statusLambda = ComposableLambdaKt.composableLambdaInstance(458254480, false, TextButtonContent.chatStatusContent);
}
