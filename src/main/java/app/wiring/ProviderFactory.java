/*
 * Builds one of three objects on demand from five injected providers, and an integer kind fixed at
 * construction decides which one. Each get call asks the providers for their values again and
 * constructs a new object; this class caches nothing.
 */
package app.wiring;

import app.connection.ConnectionManager;
import app.core.Logger2;
import app.core.SessionStore;
import app.core.TaskRunner;
import app.di.Component;
import app.di.DependencyBundle;
import app.events.Callback;
import app.events.Dispatcher;
import app.events.EventBus;
import app.events.Listener;
import app.network.ApiClient;
import app.time.Clock;
import java.util.concurrent.Executor;

import javax.inject.Provider;

public final class ProviderFactory implements nzc.nan_2 {
   /**
    * Kind 0 builds CaptchaButtonsLambda and 1 builds DependencyBundle. Every other value,
    * including negatives, builds Dispatcher.
    */
   public final int kind;
   public final Provider firstDependency;
   public final Provider secondDependency;
   public final Provider thirdDependency;
   public final Provider fourthDependency;
   public final Provider fifthDependency;

   public ProviderFactory(Provider first, Provider second, nzc.nan_2 third, Provider fourth, Provider fifth, int kind) {
      this.kind = kind;
      this.firstDependency = first;
      this.secondDependency = second;
      this.thirdDependency = third;
      this.fourthDependency = fourth;
      this.fifthDependency = fifth;
   }

   @Override
   public final Object get() {
      // The kind selects which object is built from the five providers.
      switch (this.kind) {
          case 0:
             // Each cast must match what its provider actually returns, or a ClassCastException is
             // thrown. Here both the first and the second provider must yield an ApiClient.
             return new CaptchaButtonsLambda((ApiClient) this.firstDependency.get(), (ApiClient) this.secondDependency.get(), (Component) this.thirdDependency.get(), (SessionStore) this.fourthDependency.get(), (TaskRunner) this.fifthDependency.get());
          case 1:
             return new DependencyBundle((Executor) this.firstDependency.get(), (ConnectionManager) this.secondDependency.get(), (Logger2) this.thirdDependency.get(), (EventBus) this.fourthDependency.get(), (Clock) this.fifthDependency.get());
          default:
             // Unlike the other cases, the fifth provider itself is passed on, not its value, so
             // Dispatcher decides when to call it.
             return new Dispatcher((ApiClient) this.firstDependency.get(), (ApiClient) this.secondDependency.get(), (Callback) this.thirdDependency.get(), (Listener) this.fourthDependency.get(), this.fifthDependency);
      }
   }
}
