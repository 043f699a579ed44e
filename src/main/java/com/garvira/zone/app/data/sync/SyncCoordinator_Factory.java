/*
 * Builds SyncCoordinator objects: get() asks each of eight providers once, in declaration order,
 * and passes the results to newInstance, which calls the SyncCoordinator constructor. The
 * coordinator receives both a WebSocketManager and a WebSocketReconnectHandler, so building one
 * also resolves those two along with their own inputs. No coordinator is stored here, so a second
 * get() builds a second coordinator with freshly requested dependencies.
 */
package com.garvira.zone.app.data.sync;

import com.garvira.zone.app.data.local.dao.MessageDao;
import com.garvira.zone.app.data.local.queue.OfflineMessageQueue;
import com.garvira.zone.app.data.network.NetworkMonitor;
import com.garvira.zone.app.data.repository.SensitiveWordRepositoryImpl;
import com.garvira.zone.app.data.websocket.WebSocketManager;
import com.garvira.zone.app.data.websocket.WebSocketReconnectHandler;
import com.garvira.zone.app.domain.repository.ISyncRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * The qualifier list is empty, so every parameter, the CoroutineScope included, is matched by type
 * alone. This coordinator therefore gets the unqualified CoroutineScope binding, never one bound
 * under WebSocketScope as recorded by some sibling factories.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class SyncCoordinator_Factory implements Factory<SyncCoordinator> {
  private final Provider<NetworkMonitor> networkMonitorProvider;

  private final Provider<ISyncRepository> syncRepositoryProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  private final Provider<WebSocketReconnectHandler> reconnectHandlerProvider;

  private final Provider<OfflineMessageQueue> offlineQueueProvider;

  private final Provider<MessageDao> messageDaoProvider;

  // Typed as the implementation class rather than an interface, so the graph needs a binding for
  // SensitiveWordRepositoryImpl itself; a binding of an interface it implements would not satisfy
  // this parameter.
  private final Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public SyncCoordinator_Factory(Provider<NetworkMonitor> networkMonitorProvider,
      Provider<ISyncRepository> syncRepositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<WebSocketReconnectHandler> reconnectHandlerProvider,
      Provider<OfflineMessageQueue> offlineQueueProvider, Provider<MessageDao> messageDaoProvider,
      Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.networkMonitorProvider = networkMonitorProvider;
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.reconnectHandlerProvider = reconnectHandlerProvider;
    this.offlineQueueProvider = offlineQueueProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.sensitiveWordRepositoryProvider = sensitiveWordRepositoryProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public SyncCoordinator get() {
    // Providers are called left to right, from NetworkMonitor first to the scope last; an
    // exception from any one aborts the build, and no partial coordinator exists.
    return newInstance(networkMonitorProvider.get(), syncRepositoryProvider.get(), webSocketManagerProvider.get(), reconnectHandlerProvider.get(), offlineQueueProvider.get(), messageDaoProvider.get(), sensitiveWordRepositoryProvider.get(), scopeProvider.get());
  }

  public static SyncCoordinator_Factory create(Provider<NetworkMonitor> networkMonitorProvider,
      Provider<ISyncRepository> syncRepositoryProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<WebSocketReconnectHandler> reconnectHandlerProvider,
      Provider<OfflineMessageQueue> offlineQueueProvider, Provider<MessageDao> messageDaoProvider,
      Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new SyncCoordinator_Factory(networkMonitorProvider, syncRepositoryProvider, webSocketManagerProvider, reconnectHandlerProvider, offlineQueueProvider, messageDaoProvider, sensitiveWordRepositoryProvider, scopeProvider);
  }

  public static SyncCoordinator newInstance(NetworkMonitor networkMonitor,
      ISyncRepository syncRepository, WebSocketManager webSocketManager,
      WebSocketReconnectHandler reconnectHandler, OfflineMessageQueue offlineQueue,
      MessageDao messageDao, SensitiveWordRepositoryImpl sensitiveWordRepository,
      CoroutineScope scope) {
    // Arguments are passed by position; the eight parameter types are all distinct, so swapping
    // two would be caught at compile time.
    return new SyncCoordinator(networkMonitor, syncRepository, webSocketManager, reconnectHandler, offlineQueue, messageDao, sensitiveWordRepository, scope);
  }
}
