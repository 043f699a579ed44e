/*
 * Holds either a growing flat array of name and feature pairs, or a string with its char array and
 * a length, depending on which constructor built it.
 */
package app.camera;

import com.google.android.gms.common.Feature;

import java.util.Arrays;

import app.core.ArrayUtils;

public final class FeatureList {
    /**
     * In the pair form this is an Object[] in which pair i takes slots 2i and 2i+1; in the text
     * form it holds the string itself.
     */
    public Object elements;
    public Object chars;
    /**
     * In the pair form this counts pairs, not array slots.
     */
    public int size;

    public FeatureList() {
        this.elements = new Object[8];
        this.size = 0;
    }

    /**
     * add casts elements to Object[], so it applies only to lists made by the no-argument
     * constructor.
     */
    public FeatureList(String text, int size) {
        this.elements = text;
        this.chars = text.toCharArray();
        this.size = size;
    }

    // Stores name/feature pairs side by side in one flat array.
    public void add(String name, Feature feature) {
        int count = this.size + 1;
        Object[] current = (Object[]) this.elements;
        int length = current.length;
        // Each pair needs two slots. Example: with 4 pairs filling 8 slots, adding a fifth needs
        // 10, so the array is regrown via ArrayUtils.newCapacity.
        int required = count + count;
        if (required > length) {
            this.elements = Arrays.copyOf(current, ArrayUtils.newCapacity(length, required));
        }

        Object[] grown = (Object[]) this.elements;
        int oldSize = this.size;
        // Example: with 3 pairs stored, the name goes to slot 6 and the feature to slot 7.
        int index = oldSize + oldSize;
        grown[index] = name;
        grown[index + 1] = feature;
        this.size = oldSize + 1;
    }

    public FeatureList(int ignored) {}
}
