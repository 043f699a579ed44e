package app.connection;

import app.guard.BaseListener;

/**
 * Extended listener
 */

public interface ExtendedListener extends BaseListener {
}
