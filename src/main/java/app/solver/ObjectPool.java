/*
 * Keeps up to a fixed number of objects as a last-in, first-out stack: release pushes and acquire
 * pops. Both constructor branches reject a size below 1 with the same exception, and acquire
 * behaves the same in every mode.
 */
package app.solver;

public final class ObjectPool {

    public final Object[] items;   // The pool of elements
    public int size;   // The number of objects currently in the pool

    public ObjectPool(int maxSize, int mode) {
        super();
        this.mode = mode;
        if (mode == 1) {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            } else {
                this.items = new Object[maxSize];
            }
        } else {
            if (maxSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            } else {
                this.items = new Object[maxSize];
            }
        }
    }

    public final int mode;           // any mode other than 0 rejects releasing an object twice


    public final void release(Object instance) {
        if (mode != 0) {

            // Checks identity over the live slots only, so each release costs up to size
            // comparisons.
            for (int index = 0; index < this.size; ++index) {
                if (items[index] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }

            // A release into a full pool is silently dropped rather than growing the array.
            if (this.size < this.items.length) {
                this.items[this.size] = instance;
                ++this.size;
            }

        } else
            if (this.size < this.items.length) {
                this.items[this.size] = instance;
                ++this.size;
            }
    }

    public final Object acquire() {
        Object instance = null;
        if (mode == 1) {

            // An empty pool returns null.
            if (this.size > 0) {
                instance = this.items[this.size - 1];
                // Clearing the slot stops the pool from keeping a reference to an object it has
                // handed out.
                this.items[this.size - 1] = null;
                --this.size;
            }
        } else
            if (this.size > 0) {
                instance = this.items[this.size - 1];
                this.items[this.size - 1] = null;
                --this.size;
            }

        return instance;
    }

}
