/*
 * Holds twelve Compose lambda wrappers for dialog and list pieces such as icons, labels, the
 * message input and overlays. Each is built once at class load with its own key and the untracked
 * flag.
 */
package app.conversation.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class DialogComposables {
   public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(-529375000, false, MarkAllReadIconLambda.INSTANCE);
   public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(-1685205661, false, ActionButtonContent.INSTANCE);
   public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(291025132, false, ListHeaderLabel.INSTANCE);
   /**
    * The overlay blocks come from the same ChatHeaderContent and ChatInputContent holders that
    * ChatComposables also reads, so a change to those holders affects both classes.
    */
   public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(-812871290, false, ChatHeaderContent.overlay);
   public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(1965841235, false, ChatInputContent.overlay);
   public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(2138255316, false, SyncingIndicatorLambda.INSTANCE);
   public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(-349396403, false, ClearIconContent.INSTANCE);
   public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(1560573911, false, MessageInputLambda.INSTANCE);
   /**
    * Reuses the content block that ChatInputContent exposes, so this field wraps that same
    * instance.
    */
   public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(248773090, false, ChatInputContent.content);
   public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(85453995, false, PlaceholderContent.INSTANCE);
   public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(-1986806174, false, ListFooterLabel.INSTANCE);
   public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(-511929708, false, ChatBubbleIconComposable.INSTANCE);
}
