/*
 * Wraps a HashSet of items; create starts it empty, since its source array has length zero.
 */
package util.holder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import app.core.ModelParams;

public final class ItemSet {

    public HashSet items;

    public static ItemSet create() {
        ModelParams[] models = new ModelParams[0];
        ItemSet obj = new ItemSet();
        obj.items = new HashSet();
        obj.items.addAll(Arrays.asList(models));
        return obj;
    }

    @Override
    public final Object clone() {
        ItemSet clone = ItemSet.create();
        // The clone gets its own modifiable set holding the same item references; the unmodifiable
        // view only serves as a source for copying.
        clone.items.addAll(Collections.unmodifiableList(new ArrayList(items)));
        return clone;
    }
}
