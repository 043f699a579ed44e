/*
 * Represents the invite action. Any InviteAction equals any other, all of them hash to the same
 * constant and print as Invite, so callers can compare them with equals.
 */
package app.conversation.ui;

public final class InviteAction implements Action {
   public static final InviteAction INSTANCE = new InviteAction();

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         boolean var3;
         if (other instanceof InviteAction) {
            var3 = true;
         } else {
            var3 = false;
         }

         return var3;
      }
   }

   @Override
   public final int hashCode() {
      return 1854738273;
   }

   @Override
   public final String toString() {
      return "Invite";
   }
}
