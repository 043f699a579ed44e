/*
 * Enum of two task kinds whose count() returns the fixed code, 0 or 1.
 */
package app.core;

public enum TaskType implements CountProvider {
   UNKNOWN(0),
   TRANSLATE(1);

   public final int value;

   TaskType(int value) {
      this.value = value;
   }

   @Override
   public final int count() {
      return this.value;
   }
}
