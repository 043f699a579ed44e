package app.connection;

/**
 * Default instance of the DefaultImpl;
 */
public interface Defaults {
  /**
   * Interface fields are implicitly static final, so this single instance is shared.
   */
  DefaultImpl DEFAULT = new DefaultImpl();
}
