/*
 * Serves two roles in one class, chosen by kind. Kind 1 (and the chain it builds) is a growable
 * bit list: each instance holds 64 positions in bits and hands positions 64 and up to a further
 * instance in next, with set, insert and remove shifting bits along the whole chain. Kind 0
 * instead keeps a ButtonContentHolder in next and a start timestamp in bits, and turns elapsed
 * uptime into a retry delay. reset and toString switch on kind to act on whichever role the
 * instance has.
 */
package app.camera;

import android.os.SystemClock;

/**
 * Bit set of 64-bit buckets; bits past 63 live in the chained {@code next} tree.
 */
public final class BitSetTree {
    /**
     * Kind 0 means timer mode and any other value means bit mode; reset and toString both branch
     * on it.
     */
    public final int kind;
    /**
     * In bit mode, bit i is position i of this bucket. In timer mode it is the uptime of the first
     * active call, or -1 while the timer has not started.
     */
    public long bits;
    /**
     * In bit mode this is the chained bucket for later positions, created lazily. In timer mode it
     * is the holder that is asked whether it is active. Kind 2 starts with a reason code here.
     */
    public Object next;

    public BitSetTree(int kind) {
        this.kind = kind;
        if (kind != 2) {
            this.bits = 0;
        } else {
            this.bits = 0;
            this.next = app.reasons.ReasonCode.REASON_UNKNOWN;
        }
    }

    public BitSetTree(ButtonContentHolder holder) {
        this.kind = 0;
        this.next = holder;
        // -1 marks the timer as not started; getBackoffMillis replaces it with the current uptime
        // on the first call made while active.
        this.bits = -1;
    }

    /**
     * Buckets appended to a chain are always kind 1, so their reset and toString take the bit-set
     * branches.
     */
    public void ensureNext() {
        if (this.next == null) {
            this.next = new BitSetTree(1);
        }
    }

    public void reset() {
        switch (this.kind) {
            case 0:
                // Puts back the not-started marker, so the next active call records a fresh start
                // time.
                this.bits = -1;
                break;
            default:
                this.bits = 0;
                // Clears every bucket in the chain recursively but keeps the buckets allocated.
                BitSetTree nextTree = this.next instanceof BitSetTree ? (BitSetTree) this.next : null;
                if (nextTree != null) {
                    nextTree.reset();
                }

        }
    }

    /**
     * Returns how many positions below index are set. Example: with 3 bits set here and index 70,
     * it returns 3 plus next.countBitsBefore(6). Without a chain, any index of 64 or more counts
     * this whole bucket.
     */
    public int countBitsBefore(int index) {
        Object nextTree = next;
        if (nextTree == null) {
            if (index >= 64) {
                return Long.bitCount(this.bits);
            } else {
                // (1L << index) - 1 masks positions 0 to index-1; for index 5 the mask is 0b11111.
                return Long.bitCount(this.bits & (1L << index) - 1L);
            }
        } else {
            if (index < 64) {
                return Long.bitCount(this.bits & (1L << index) - 1L);
            } else {
                int rest = ((BitSetTree) nextTree).countBitsBefore(index - 64);
                return Long.bitCount(this.bits) + rest;
            }
        }
    }

    // Backoff grows with the time elapsed since the first call while active.
    public int getBackoffMillis() {
        if (!((ButtonContentHolder) next).isActive()) {
            // While inactive the delay is a fixed 700 ms and the start time is left untouched, so
            // the clock only starts on an active call.
            return 700;
        } else {
            long now = SystemClock.uptimeMillis();
            if (this.bits == -1L) {
                this.bits = now;
            }

            // Example: first active call at uptime 10000, later call at 250000 gives 240000
            // elapsed, which is over 120000 but not over 300000, so 2000 ms.
            now -= this.bits;
            if (now <= 120000L) {
                return 1000;
            } else if (now <= 300000L) {
                return 2000;
            } else {
                return 4000;
            }
        }
    }

    /**
     * Positions past the end of the chain are already clear, so no bucket is created here.
     */
    public void clear(int index) {
        if (index >= 64) {
            Object nextTree = next;
            if (nextTree != null) {
                ((BitSetTree) nextTree).clear(index - 64);
            }
        } else {
            this.bits &= ~(1L << index);
        }

    }

    public void set(int index) {
        if (index >= 64) {
            // Grows the chain one 64-position bucket at a time until the target bucket exists.
            this.ensureNext();
            ((BitSetTree) this.next).set(index - 64);
        } else {
            this.bits |= 1L << index;
        }

    }

    /**
     * Inserts value at index and moves every later position up by one, across the whole chain.
     */
    public void insert(int index, boolean value) {
        if (index >= 64) {
            this.ensureNext();
            ((BitSetTree) this.next).insert(index - 64, value);
        } else {
            long current = this.bits;
            // Bit 63 is pushed out of this bucket by the shift, so it is saved to carry into
            // position 0 of the next bucket.
            long mask = current & Long.MIN_VALUE;
            boolean lastBitSet;
            if (mask != 0L) {
                lastBitSet = true;
            } else {
                lastBitSet = false;
            }

            mask = (1L << index) - 1L;
            // Keeps positions below index and moves the rest up one. Example: bits 0b101 with
            // index 1 gives (0b100 << 1) | 0b1 = 0b1001; inserting true then sets bit 1, giving
            // 0b1011.
            this.bits = (current & ~mask) << 1 | current & mask;
            if (value) {
                this.set(index);
            } else {
                this.clear(index);
            }

            // An existing chain must shift even when the carried bit is 0, or later positions
            // would fall out of line; a new bucket is created only when a set bit has to be
            // carried.
            if (lastBitSet || this.next != null) {
                this.ensureNext();
                ((BitSetTree) this.next).insert(0, lastBitSet);
            }
        }

    }

    /**
     * Removes position index, moves every later position down one across the chain, and returns
     * whether the removed bit was set. For an index of 64 or more, an empty bucket is created
     * first if none exists.
     */
    public boolean remove(int index) {
        if (index >= 64) {
            this.ensureNext();
            return ((BitSetTree) this.next).remove(index - 64);
        } else {
            long mask = 1L << index;
            long current = this.bits;
            boolean wasSet;
            if ((current & mask) != 0L) {
                wasSet = true;
            } else {
                wasSet = false;
            }

            this.bits = current & ~mask;
            mask -= 1L;
            // Bit index was just cleared, so rotating the upper part right by one moves each
            // higher bit down and always leaves bit 63 clear. Example: bits 0b1110 with remove(1)
            // gives 0b1100 after clearing, then 0b110, and returns true.
            this.bits = this.bits & mask | Long.rotateRight(~mask & this.bits, 1);
            if (this.next != null) {
                // Pulls the next bucket's first bit into position 63 and removes it there, so the
                // shift carries on to the end of the chain.
                if (((BitSetTree) this.next).get(0)) {
                    this.set(63);
                }

                ((BitSetTree) this.next).remove(0);
            }

            return wasSet;
        }
    }

    public boolean get(int index) {
        if (index >= 64) {
            // Reading past the chain creates empty buckets up to the one holding that position,
            // and then returns false.
            this.ensureNext();
            return ((BitSetTree) this.next).get(index - 64);
        } else {
            long current = this.bits;
            boolean isSet;
            if ((1L << index & current) != 0L) {
                isSet = true;
            } else {
                isSet = false;
            }

            return isSet;
        }
    }

    @Override
    public String toString() {
        // Only kind 1 prints bits: higher buckets come first, separated by "xx", each without
        // leading zeros as Long.toBinaryString gives them.
        switch (this.kind) {
            case 1:
                if (this.next == null) {
                    return Long.toBinaryString(this.bits);
                }

                return ((BitSetTree) this.next).toString() + "xx" + Long.toBinaryString(this.bits);
            default:
                return super.toString();
        }
    }
}
