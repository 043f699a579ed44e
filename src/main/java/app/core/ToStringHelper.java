/*
 * Builds text such as Foo{a=3, b=null} from a singly linked chain of holders: the helper keeps a
 * dummy head and a tail pointer, add appends at the tail, and toString walks from the head's
 * successor.
 */
package app.core;

import java.util.Arrays;

// One class serves both as the helper (kind 2) and as a linked value holder (kind 1).
public class ToStringHelper {
   public final int kind;
   // helper: head holder; holder: the stored value
   public Object value;
   // helper: tail holder; holder: the next holder
   public Object next;
   // helper: the class name; holder: the value's name
   public Object name;

   public ToStringHelper() {
      this.kind = 1;
   }

   public ToStringHelper(String className) {
      this.kind = 2;
      // Head and tail start as one dummy holder, so the first add links right after it and the
      // dummy never prints.
      this.next = this.value = new ToStringHelper();
      this.name = className;
   }

   public final void add(Comparable value, String name) {
      ToStringHelper holder = new ToStringHelper();
      ((ToStringHelper) this.next).next = holder;
      // The old tail is linked first; moving the tail pointer before that would leave the new
      // holder unreachable from the head.
      this.next = holder;
      holder.value = value;
      holder.name = name;
   }

   @Override
   public final String toString() {
      switch (this.kind) {
         case 2: {
            StringBuilder builder = new StringBuilder(32);
            builder.append((String) this.name);
            builder.append('{');
            ToStringHelper holder = (ToStringHelper) ((ToStringHelper) this.value).next;
            String separator = "";
            while (holder != null) {
               Object holderValue = holder.value;
               builder.append(separator);
               String holderName = (String) holder.name;
               if (holderName != null) {
                  builder.append(holderName);
                  builder.append('=');
               }

               if (holderValue != null && holderValue.getClass().isArray()) {
                  // Wrapping the array lets deepToString print nested and primitive arrays, and
                  // the outer brackets are cut, so int[]{1, 2} prints as [1, 2].
                  String text = Arrays.deepToString(new Object[]{holderValue});
                  builder.append(text, 1, text.length() - 1);
               } else {
                  builder.append(holderValue);
               }

               holder = (ToStringHelper) holder.next;
               separator = ", ";
            }

            return builder.append('}').toString();
         }
         default:
            return super.toString();
      }
   }
}
