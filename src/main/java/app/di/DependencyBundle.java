package app.di;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.runtime.Logger2;

import app.wiring.CaptchaButtonsLambda;

import app.network.ConnectionManager;

import app.events.EventBus;

import app.time.Clock;

/**
 * Bundle of application-level dependencies.
 */
public final class DependencyBundle implements Component {

  /**
   * The logger is named after CaptchaButtonsLambda, not this class, so its records appear under
   * that name.
   */
  public static final Logger logger = Logger.getLogger(CaptchaButtonsLambda.class.getName());

  public final Executor executor;

  public final ConnectionManager store;

  public final Logger2 connector;

  public final EventBus scheduler;

  public final Clock logSink;

  /**
   * Public constructor.
   *
   * @param executor the executor
   * @param store the connection manager
   * @param connector the connector
   * @param scheduler the event bus
   * @param logSink the clock
   */
  public DependencyBundle(
      final Executor executor,
      final ConnectionManager store,
      final Logger2 connector,
      final EventBus scheduler,
      final Clock logSink) {
    // Arguments are stored as given, with no null checks; field names differ from their types, so
    // go by the types.
    this.executor = executor;
    this.store = store;
    this.connector = connector;
    this.scheduler = scheduler;
    this.logSink = logSink;
  }
}
