/*
 * Abstract immutable Set base that fixes equals and hashCode to the java.util.Set contract, so
 * every subclass compares by contents whatever its element storage.
 */
package app.core;

import java.util.Iterator;
import java.util.Set;

public abstract class AbstractImmutableSet extends BaseImmutableCollection implements Set {
   public transient ImmutableList elements;

   @Override
   public final boolean equals(Object other) {
      if(other == this) {
         return true;
      }

      if(other instanceof Set) {
         Set set = (Set)other;
         try {
            // Equal sizes plus containment in one direction are enough for sets, and the cheap
            // size check runs first.
            if(this.size() == set.size() && this.containsAll(set)) {
               return true;
            }
         } catch (NullPointerException | ClassCastException e) {
            // an incompatible set counts as unequal
         }
      }

      return false;
   }

   @Override
   public final int hashCode() {
      Iterator iterator = this.iterator();

      Object element;
      int hash;
      // Sums element hashes with int wraparound, a null adding 0: "a" (hash 97) plus null gives
      // 97.
      for(hash = 0; iterator.hasNext(); hash += element != null?element.hashCode():0) {
         element = iterator.next();
      }

      return hash;
   }
}
