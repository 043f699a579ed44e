/*
 * Presents an ImmutableMap's entries as a read-only set. Membership is checked by asking the map
 * for the entry's key. Iteration and array copying share one EntryListView, built on first use and
 * cached in the inherited elements field.
 */
package app.core;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableEntrySet extends AbstractImmutableSet {
    public final transient Object[] entries;
    /**
     * size() reports this count, which is passed separately from the entries array.
     */
    public final transient int entryCount;
    public final transient ImmutableMap map;

    public ImmutableEntrySet(ImmutableMap map, Object[] obj, int entryCount) {
        this.map = map;
        this.entries = obj;
        this.entryCount = entryCount;
    }

    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) obj;
            Object key = entry.getKey();
            obj = entry.getValue();
            // An entry matches only when its value is non-null and equals the map's value for its
            // key, so an entry with a null value is never contained.
            return obj != null && obj.equals(this.map.get(key));
        }
        return false;
    }

    @Override
    public final Iterator iterator() {
        ImmutableList list = this.elements;
        if (list == null) {
            list = new EntryListView(this);
            this.elements = list;
        }
        return list.listIterator(0);
    }

    @Override
    public final int copyToArray(Object[] objArr) {
        ImmutableList list = this.elements;
        if (list == null) {
            list = new EntryListView(this);
            this.elements = list;
        }
        return list.ncd(objArr);
    }

    @Override
    public final int size() {
        return this.entryCount;
    }
}
