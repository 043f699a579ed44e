package app.connection;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Holds a set with weakly referenced elements.
 */
public abstract class WeakSets {
  /**
   * Entries vanish once no longer strongly referenced; access is not synchronized.
   */
  public static final Set weakSet = Collections.newSetFromMap(new WeakHashMap());
}
