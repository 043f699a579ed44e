/*
 * Builds MessageRepositoryImpl objects from eight injected providers, one for each constructor
 * dependency. The constructor or create stores the providers. get resolves each provider and
 * passes the values to newInstance, which calls the repository constructor. The Singleton scope
 * annotation is only recorded as metadata: this factory holds no instance and builds a new
 * repository on every get.
 */
package com.garvira.zone.app.data.repository;

import com.google.gson.Gson;
import com.garvira.zone.app.data.local.dao.ConversationDao;
import com.garvira.zone.app.data.local.dao.MessageDao;
import com.garvira.zone.app.data.remote.api.FavoriteApi;
import com.garvira.zone.app.data.remote.api.MessageApi;
import com.garvira.zone.app.data.remote.api.ReactionApi;
import com.garvira.zone.app.data.websocket.WebSocketManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class MessageRepositoryImpl_Factory implements Factory<MessageRepositoryImpl> {
  /**
   * These providers map one to one onto the repository's constructor parameters. Each has a
   * distinct type, so a swapped argument in get or newInstance fails to compile rather than wiring
   * the wrong dependency.
   */
  private final Provider<MessageApi> messageApiProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<ConversationDao> conversationDaoProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  private final Provider<ReactionApi> reactionApiProvider;

  private final Provider<FavoriteApi> favoriteApiProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * The provider type CoroutineScope is passed straight through to the repository constructor, untouched,
   * as its last argument.
   */
  private final Provider<CoroutineScope> scopeProvider;

  /**
   * The providers are stored without a null check, so a null provider only fails, with a
   * NullPointerException, when get runs.
   */
  public MessageRepositoryImpl_Factory(Provider<MessageApi> messageApiProvider,
      Provider<MessageDao> messageDaoProvider, Provider<ConversationDao> conversationDaoProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<ReactionApi> reactionApiProvider, Provider<FavoriteApi> favoriteApiProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineScope> scopeProvider) {
    this.messageApiProvider = messageApiProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.reactionApiProvider = reactionApiProvider;
    this.favoriteApiProvider = favoriteApiProvider;
    this.gsonProvider = gsonProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public MessageRepositoryImpl get() {
    // Every provider is called once per get, left to right, before the constructor runs. Whether
    // the same dependency object comes back across calls depends on how each provider is bound,
    // not on this factory.
    return newInstance(messageApiProvider.get(), messageDaoProvider.get(), conversationDaoProvider.get(), webSocketManagerProvider.get(), reactionApiProvider.get(), favoriteApiProvider.get(), gsonProvider.get(), scopeProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same providers in the same order.
   */
  public static MessageRepositoryImpl_Factory create(Provider<MessageApi> messageApiProvider,
      Provider<MessageDao> messageDaoProvider, Provider<ConversationDao> conversationDaoProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<ReactionApi> reactionApiProvider, Provider<FavoriteApi> favoriteApiProvider,
      Provider<Gson> gsonProvider, Provider<CoroutineScope> scopeProvider) {
    return new MessageRepositoryImpl_Factory(messageApiProvider, messageDaoProvider, conversationDaoProvider, webSocketManagerProvider, reactionApiProvider, favoriteApiProvider, gsonProvider, scopeProvider);
  }

  /**
   * Takes already resolved values instead of providers, so callers that hold the dependencies can
   * build a repository without going through get.
   */
  public static MessageRepositoryImpl newInstance(MessageApi messageApi, MessageDao messageDao,
      ConversationDao conversationDao, WebSocketManager webSocketManager,
      ReactionApi reactionApi, FavoriteApi favoriteApi, Gson gson, CoroutineScope scope) {
    return new MessageRepositoryImpl(messageApi, messageDao, conversationDao, webSocketManager, reactionApi, favoriteApi, gson, scope);
  }
}
