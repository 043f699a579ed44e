package app.connection;

import app.guard.BaseCallbacks;

/**
 * Extended callbacks
 */
public interface ExtendedCallbacks extends BaseCallbacks {
}
