/*
 * Builds thirteen Compose lambda wrappers and keeps them as static fields. Each one ties a content
 * block from the chat header, chat input or icon and footer lambda classes to its own integer key.
 * The fields are created once, in declaration order, when the class first loads, and every caller
 * then shares them.
 */
package app.conversation.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ChatComposables {
   /**
    * The false argument creates the wrapper as untracked. Each key in this class differs from all
    * the others and must stay unique.
    */
   public static final ComposableLambda lambda1 = ComposableLambdaKt.composableLambdaInstance(1315885511, false, ChatHeaderContent.content);
   public static final ComposableLambda lambda2 = ComposableLambdaKt.composableLambdaInstance(1886396148, false, ChatHeaderContent.preview);
   public static final ComposableLambda lambda3 = ComposableLambdaKt.composableLambdaInstance(920929357, false, ChatInputContent.preview);
   public static final ComposableLambda lambda4 = ComposableLambdaKt.composableLambdaInstance(1751668689, false, ChatHeaderContent.detail);
   public static final ComposableLambda lambda5 = ComposableLambdaKt.composableLambdaInstance(-1732778993, false, ChatHeaderContent.footer);
   public static final ComposableLambda lambda6 = ComposableLambdaKt.composableLambdaInstance(-1266686422, false, ChatInputContent.detail);
   public static final ComposableLambda lambda7 = ComposableLambdaKt.composableLambdaInstance(1286057033, false, ChatInputContent.footer);
   /**
    * Here the block comes from the singleton's getInstance() call, which runs once during class
    * loading and not on each use.
    */
   public static final ComposableLambda lambda8 = ComposableLambdaKt.composableLambdaInstance(-395888976, false, PersonIconSlot.INSTANCE.getInstance());
   public static final ComposableLambda lambda9 = ComposableLambdaKt.composableLambdaInstance(-743068959, false, ChatInputFooterLambda.INSTANCE);
   public static final ComposableLambda lambda10 = ComposableLambdaKt.composableLambdaInstance(-1481725696, false, ChatGroupIconLambda.INSTANCE);
   public static final ComposableLambda lambda11 = ComposableLambdaKt.composableLambdaInstance(1113900814, false, ActionLayerLambda.INSTANCE);
   public static final ComposableLambda lambda12 = ComposableLambdaKt.composableLambdaInstance(-323085984, false, GroupActionLambda.INSTANCE);
   public static final ComposableLambda lambda13 = ComposableLambdaKt.composableLambdaInstance(578205102, false, ChevronIconSlot.INSTANCE.getInstance());
}
