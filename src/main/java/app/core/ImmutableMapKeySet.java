/*
 * Key-set view over an ImmutableMap: membership asks the map, while iteration and copying go to
 * the supplied list, starting at index 0.
 */
package app.core;

import java.util.Iterator;

public final class ImmutableMapKeySet extends AbstractImmutableSet {
   public final transient ImmutableMap map;
   public final transient ImmutableList list;

   public ImmutableMapKeySet(ImmutableMap map, ListSource source) {
      this.map = map;
      this.list = source;
   }

   @Override
   public final boolean contains(Object key) {
      // A key whose lookup returns null counts as absent.
      return this.map.get(key) != null;
   }

   @Override
   public final Iterator iterator() {
      return this.list.listIterator(0);
   }

   @Override
   public final int copyInto(Object[] array) {
      return this.list.copyInto(array);
   }

   @Override
   public final int size() {
      // The map must be a ChatSearchScopeUpdate, or this cast throws.
      return ((ChatSearchScopeUpdate)this.map).size;
   }
}
