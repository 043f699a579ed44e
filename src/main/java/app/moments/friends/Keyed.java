package app.moments.friends;

// Object key provider
public interface Keyed {
    /**
     * Supplies the string that identifies this object.
     */
    public String getKey();
}
