/*
 * Precomputes a table that turns each GroupRole ordinal into a branch number: OWNER gives 1, ADMIN
 * 2 and MEMBER 3, and any other constant keeps 0.
 */
package app.conversation.ui;

import com.garvira.zone.app.domain.model.GroupRole;

public abstract class GroupRoleSwitchMap {
   public static final int[] $EnumSwitchMapping$0;

   // Maps enum ordinals to when-branch indices.
   static {
      int[] mapping = new int[GroupRole.values().length];
      // A constant that is absent at runtime raises NoSuchFieldError, which is caught so the rest
      // of the table still fills.
      try {
         mapping[GroupRole.OWNER.ordinal()] = 1;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[GroupRole.ADMIN.ordinal()] = 2;
      } catch (NoSuchFieldError e) {}
      try {
         mapping[GroupRole.MEMBER.ordinal()] = 3;
      } catch (NoSuchFieldError e) {}
      $EnumSwitchMapping$0 = mapping;
   }
}
