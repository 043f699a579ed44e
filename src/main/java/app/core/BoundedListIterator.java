package app.core;

import java.util.NoSuchElementException;

/**
 * Bidirectional list iterator over indices 0 to size-1, where subclasses supply elements through
 * elementAt and cursor marks the gap between the previous and the next element.
 */
public abstract class BoundedListIterator extends AbstractIterator {
    public final int size;
    public int cursor;

    public BoundedListIterator(int size, int startPosition) {
        super(0);
        ScreenUtils.checkPositionIndex(startPosition, size);
        this.size = size;
        this.cursor = startPosition;
    }

    public abstract Object elementAt(int index);

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.cursor > 0;
    }

    @Override
    public final int nextIndex() {
        return this.cursor;
    }

    @Override
    public final Object next() {
        if (this.cursor >= this.size) {
            throw new NoSuchElementException();
        }
        // Post-increment reads at the old cursor: with size 3 and cursor 0, next returns
        // elementAt(0) and leaves cursor at 1.
        return elementAt(this.cursor++);
    }

    @Override
    public final int previousIndex() {
        return this.cursor - 1;
    }

    @Override
    public final Object previous() {
        if (this.cursor <= 0) {
            throw new NoSuchElementException();
        }
        // Cursor moves down before the read, so calling next and then previous returns the same
        // element twice.
        int cursorCopy = this.cursor - 1;
        this.cursor = cursorCopy;
        return elementAt(cursorCopy);
    }
}
