/*
 * Builds WebSocketReconnectHandler objects from a sync repository, a conversation repository, a
 * message repository and a CoroutineScope. Unlike the other three inputs, the conversation
 * repository is not resolved in get(). It is wrapped in a Dagger Lazy and looked up only when the
 * handler first calls get() on it.
 */
package com.garvira.zone.app.data.websocket;

import com.garvira.zone.app.domain.repository.IConversationRepository;
import com.garvira.zone.app.domain.repository.IMessageRepository;
import com.garvira.zone.app.domain.repository.ISyncRepository;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * No qualifiers are recorded, so the CoroutineScope given to the handler is the unqualified
 * binding.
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
public final class WebSocketReconnectHandler_Factory implements Factory<WebSocketReconnectHandler> {
  private final Provider<ISyncRepository> syncRepositoryProvider;

  private final Provider<IConversationRepository> conversationRepositoryProvider;

  private final Provider<IMessageRepository> messageRepositoryProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public WebSocketReconnectHandler_Factory(Provider<ISyncRepository> syncRepositoryProvider,
      Provider<IConversationRepository> conversationRepositoryProvider,
      Provider<IMessageRepository> messageRepositoryProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public WebSocketReconnectHandler get() {
    // DoubleCheck.lazy wraps the provider so that the first Lazy.get() resolves the repository and
    // later calls return that same instance. Each factory get() creates a new Lazy, so the cached
    // repository is per handler. A failure building the repository shows up at first use rather
    // than here.
    return newInstance(syncRepositoryProvider.get(), DoubleCheck.lazy(conversationRepositoryProvider), messageRepositoryProvider.get(), scopeProvider.get());
  }

  public static WebSocketReconnectHandler_Factory create(
      Provider<ISyncRepository> syncRepositoryProvider,
      Provider<IConversationRepository> conversationRepositoryProvider,
      Provider<IMessageRepository> messageRepositoryProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new WebSocketReconnectHandler_Factory(syncRepositoryProvider, conversationRepositoryProvider, messageRepositoryProvider, scopeProvider);
  }

  public static WebSocketReconnectHandler newInstance(ISyncRepository syncRepository,
      Lazy<IConversationRepository> conversationRepository,
      IMessageRepository messageRepository, CoroutineScope scope) {
    return new WebSocketReconnectHandler(syncRepository, conversationRepository, messageRepository, scope);
  }
}
