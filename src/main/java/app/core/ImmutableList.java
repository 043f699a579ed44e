/*
 * Read-only List base that derives searching, equality, hashing, iteration, copying and
 * sub-listing from the subclass's get(int) and size(). Every positional or bulk mutator it
 * overrides throws UnsupportedOperationException. Iterators come from listIterator(int), which
 * returns the shared EMPTY_ITERATOR for empty lists. subList returns this list, the shared
 * ImmutableObjectList.EMPTY, or a SubListView offset into this list.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollectionBase implements List, RandomAccess {
    /**
     * Shared by every empty list, so listIterator does not allocate for them.
     */
    public static final ListAccessor EMPTY_ITERATOR = new ListAccessor(ImmutableObjectList.EMPTY, 0);

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    /**
     * A count of 0 returns the shared EMPTY list and ignores the array; any other count passes the
     * array and the count to a new ImmutableObjectList.
     */
    public static ImmutableObjectList fromArray(int i, Object[] objArr) {
        return i == 0 ? ImmutableObjectList.EMPTY : new ImmutableObjectList(objArr, i);
    }

    @Override
    public final void add(int i, Object e) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int index, Collection c) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean contains(Object obj) {
        // Null is never contained, because indexOf returns -1 for null.
        return indexOf(obj) >= 0;
    }

    @Override
    public final boolean equals(Object obj) {
        boolean z;
        if (obj == this) {
            return true;
        }
        // A List of any class can be equal if it holds equal elements in the same order.
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int iSize = size();
        if (iSize != list.size()) {
            return false;
        }
        // Random-access lists are compared by index, and other lists are walked in step with an
        // iterator.
        if (list instanceof RandomAccess) {
            int i = 0;
            while (true) {
                if (i >= iSize) {
                    z = true;
                    break;
                } else {
                    Object obj2 = get(i);
                    Object obj3 = list.get(i);
                    // Two elements match when they are the same reference, or when this list's
                    // element is non-null and equals the other.
                    if (obj2 != obj3 && (obj2 == null || !obj2.equals(obj3))) {
                        z = false;
                        break;
                    }
                    i++;
                }
            }
        } else {
            BoundedListIterator listIteratorListIterator = listIterator(0);
            Iterator it = list.iterator();
            while (true) {
                if (listIteratorListIterator.hasNext()) {
                    // If the other iterator runs out first, the lists are not equal.
                    if (!it.hasNext()) {
                        return false;
                    }
                    Object objNext = listIteratorListIterator.next();
                    Object next = it.next();
                    if (objNext != next && (objNext == null || !objNext.equals(next))) {
                        return false;
                    }
                } else {
                    if (it.hasNext()) {
                        return false;
                    }
                    return true;
                }
            }
        }
        return z;
    }

    @Override
    public final int hashCode() {
        int iHashCode = 1;
        int iSize = size();
        for (int i = 0; i < iSize; i++) {
            // Uses the same formula as List.hashCode, starting at 1: for [a, b] the result is 31 *
            // (31 + a.hashCode()) + b.hashCode(). A null element throws a NullPointerException
            // here.
            iHashCode = get(i).hashCode() + (iHashCode * 31);
        }
        return iHashCode;
    }

    @Override
    public final int indexOf(Object obj) {
        // Null returns -1 without a scan; otherwise the first matching index is returned.
        if (obj == null) {
            return -1;
        }
        int iSize = size();
        int i = 0;
        while (true) {
            if (i >= iSize) {
                i = -1;
                break;
            }
            if (obj.equals(get(i))) {
                break;
            }
            i++;
        }
        return i;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        // Scans from the end, so the last match is found first; for example, in [x, y, x] it
        // returns 2.
        for (int iSize = size() - 1; iSize >= 0; iSize--) {
            if (obj.equals(get(iSize))) {
                return iSize;
            }
        }
        return -1;
    }

    @Override
    public final ListAccessor listIterator(int i) {
        // The position may equal size(), so listIterator(size()) is accepted.
        Preconditions2.checkPositionIndex(i, size());
        return isEmpty() ? EMPTY_ITERATOR : new ListAccessor(this, i);
    }

    @Override
    public int copyInto(Object[] objArr) {
        int iSize = size();
        for (int i = 0; i < iSize; i++) {
            objArr[i] = get(i);
        }
        return iSize;
    }

    @Override
    public ImmutableList subList(int i, int i2) {
        Preconditions2.checkPositionIndexes(i, i2, size());
        int i3 = i2 - i;
        // Example: on a list of size 10, subList(0, 10) returns this list, subList(4, 4) returns
        // the EMPTY list, and subList(2, 5) returns a SubListView that starts at 2 with length 3.
        return i3 == size() ? this : i3 == 0 ? ImmutableObjectList.EMPTY : new SubListView(this, i, i3);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }
}
