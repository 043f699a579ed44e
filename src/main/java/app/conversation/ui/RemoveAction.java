/*
 * Represents the remove action. Any RemoveAction equals any other, all of them hash to the same
 * constant and print as Remove, so callers can compare them with equals.
 */
package app.conversation.ui;

public final class RemoveAction implements Action {
   public static final RemoveAction INSTANCE = new RemoveAction();

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else {
         boolean var3;
         if (other instanceof RemoveAction) {
            var3 = true;
         } else {
            var3 = false;
         }

         return var3;
      }
   }

   @Override
   public final int hashCode() {
      return 2103826652;
   }

   @Override
   public final String toString() {
      return "Remove";
   }
}
