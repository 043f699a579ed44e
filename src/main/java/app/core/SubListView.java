/*
 * Read-only window over a contiguous range of another ImmutableList: view index i reads delegate
 * index i + offset, and size comes from length. rootOffset and rootEnd add this window to the
 * delegate's own root position. subList calls go back to the delegate with shifted bounds, so
 * views do not pile up in layers.
 */
package app.core;

public final class SubListView extends ImmutableList {
    public final ImmutableList delegate;
    public final transient int length;
    public final transient int offset;

    public SubListView(ImmutableList delegate, int offset, int length) {
        this.delegate = delegate;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        ScreenUtils.checkElementIndex(index, this.length);
        return this.delegate.get(index + this.offset);
    }

    @Override
    public final int rootEnd() {
        // Example: a delegate rootOffset of 2 with offset 3 and length 4 gives rootOffset 5 and
        // rootEnd 9.
        return this.delegate.rootOffset() + this.offset + this.length;
    }

    @Override
    public final int rootOffset() {
        return this.delegate.rootOffset() + this.offset;
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        ScreenUtils.checkPositionIndexes(fromIndex, toIndex, this.length);
        ImmutableList immutableList = this.delegate;
        int offset = this.offset;
        return immutableList.subList(fromIndex + offset, toIndex + offset);
    }

    // Shares the backing array of the list this view was taken from.
    @Override
    public final Object[] internalArray() {
        return this.delegate.internalArray();
    }
}
