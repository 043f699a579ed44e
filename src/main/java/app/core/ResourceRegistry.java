/*
 * Declares an abstract Closeable type with one static HashMap shared by every user.
 */
package app.core;

import java.io.Closeable;
import java.util.HashMap;

public abstract class ResourceRegistry implements Closeable {

  public static final HashMap cache = new HashMap<>();
}
