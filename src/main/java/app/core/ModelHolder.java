/*
 * Holds the ModelInfo taken from a MultiHandler's target and gives holders value equality based on
 * that source.
 */
package app.core;

import app.font.MultiHandler;
import java.util.Arrays;

public final class ModelHolder {
    public final ModelInfo source;

    public ModelHolder(MultiHandler multiHandler) {
        // The cast throws ClassCastException when target holds a non-null object that is not a
        // ModelInfo.
        this.source = (ModelInfo) multiHandler.target;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ModelHolder)) {
            return false;
        }
        ModelHolder modelHolder = (ModelHolder) obj;
        // Holders compare by source through ViewModelScopeKt.equal, and the three remaining
        // comparisons are made on null pairs.
        return ViewModelScopeKt.equal(this.source, modelHolder.source) && ViewModelScopeKt.equal(null, null) && ViewModelScopeKt.equal(null, null) && ViewModelScopeKt.equal(null, null);
    }

    @Override
    public final int hashCode() {
        // The hash covers source plus three null slots, matching the four positions that equals
        // compares.
        return Arrays.hashCode(new Object[]{this.source, null, null, null});
    }
}
