/*
 * Iterator over an ImmutableList: the base class gets the list size and starting index, and each
 * element is read with list.get.
 */
package app.core;

public final class ListAccessor extends BoundedListIterator {
    public final ImmutableList list;

    public ListAccessor(ImmutableList list, int index) {
        super(list.size(), index);
        this.list = list;
    }

    @Override
    public final Object elementAt(int position) {
        return this.list.get(position);
    }
}
