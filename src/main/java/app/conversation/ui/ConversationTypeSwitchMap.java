/*
 * Precomputes a table that turns each ConversationType ordinal into a branch number: SINGLE gives
 * 1, GROUP gives 2, and any other constant keeps 0.
 */
package app.conversation.ui;

import com.garvira.zone.app.domain.model.ConversationType;

public abstract class ConversationTypeSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   // Maps enum ordinals to when-branch indices.
   static {
      int[] mapping = new int[ConversationType.values().length];
      try {
         mapping[ConversationType.SINGLE.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[ConversationType.GROUP.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
