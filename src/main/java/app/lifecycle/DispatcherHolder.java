package app.lifecycle;

import app.font.MultiHandler;

/** Holds a shared MultiHandler instance. */
public abstract class DispatcherHolder {
  /**
   * Created once when the class loads and shared by all callers.
   */
  public static final MultiHandler instance = new MultiHandler();
}
