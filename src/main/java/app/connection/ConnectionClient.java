package app.connection;

import java.util.Set;

import app.ui.ActionButtonContent;

/**
 * A client connection to a service.
 */
public interface ConnectionClient {
  /** Returns whether the client is connected. */
  boolean isConnected();

  /** Returns the set of scopes of this client. */
  Set getScopes();

  /** Sets the account name used for the connection. */
  void setAccountName(String accountName);

  /** Returns the version of the service. */
  int getVersion();

  /** Closes the connection. */
  void disconnect();

  /**
   * Requests a connection for the given scopes; the raw Set leaves element types unchecked.
   */
  void connect(ActionButtonContent progressDialog, Set scopes);
}
