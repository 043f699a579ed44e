/*
 * Presents a fixed array of ByteString values as a read-only, random-access list, and keeps an int
 * array in the trie field alongside it. Size and element lookup go straight to the array. The
 * search methods reject arguments that are not ByteString before delegating to the inherited list
 * search.
 */
package app.io;

import java.util.RandomAccess;

import app.shared.SharedCompanion;
import kotlin.collections.AbstractList;

public final class Options extends AbstractList implements RandomAccess {
    public static final SharedCompanion Companion = new SharedCompanion(9, 0);
    public final ByteString[] byteStrings;
    public final int[] trie;

    public Options(ByteString[] byteStrings, int[] trie) {
        this.byteStrings = byteStrings;
        this.trie = trie;
    }

    @Override
    public final boolean contains(Object obj) {
        // Any value that is not a ByteString, null included, gives false without a search, so the
        // inherited search only ever compares ByteString values.
        if (!(obj instanceof ByteString)) {
            return false;
        } else {
            return super.contains((ByteString) obj);
        }
    }

    @Override
    public final Object get(int index) {
        // An index outside 0 to length-1 throws ArrayIndexOutOfBoundsException from the array
        // access.
        return this.byteStrings[index];
    }

    @Override
    public final int getSize() {
        return this.byteStrings.length;
    }

    @Override
    public final int indexOf(Object obj) {
        // -1 is the list's not-found result, so an argument of the wrong type looks the same as an
        // absent element.
        if (!(obj instanceof ByteString)) {
            return -1;
        } else {
            return super.indexOf((ByteString) obj);
        }
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (!(obj instanceof ByteString)) {
            return -1;
        } else {
            return super.lastIndexOf((ByteString) obj);
        }
    }
}
