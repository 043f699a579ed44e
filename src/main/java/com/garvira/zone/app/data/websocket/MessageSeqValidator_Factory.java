/*
 * Builds MessageSeqValidator objects by resolving a MessageDao, a MessageApi and a CoroutineScope
 * and passing them to the validator's constructor. WebSocketManager's factory takes a
 * Provider<MessageSeqValidator>, so each WebSocketManager that gets built pulls a validator
 * through here.
 */
package com.garvira.zone.app.data.websocket;

import com.garvira.zone.app.data.local.dao.MessageDao;
import com.garvira.zone.app.data.remote.api.MessageApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * No qualifiers are recorded, so MessageDao, MessageApi and CoroutineScope are all matched by type alone.
 * get() makes a new validator each call unless the caller caches it.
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
public final class MessageSeqValidator_Factory implements Factory<MessageSeqValidator> {
  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<MessageApi> messageApiProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public MessageSeqValidator_Factory(Provider<MessageDao> messageDaoProvider,
      Provider<MessageApi> messageApiProvider, Provider<CoroutineScope> scopeProvider) {
    this.messageDaoProvider = messageDaoProvider;
    this.messageApiProvider = messageApiProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public MessageSeqValidator get() {
    // Resolution runs DAO, then API, then scope; if an earlier provider throws, the later ones are
    // never asked.
    return newInstance(messageDaoProvider.get(), messageApiProvider.get(), scopeProvider.get());
  }

  public static MessageSeqValidator_Factory create(Provider<MessageDao> messageDaoProvider,
      Provider<MessageApi> messageApiProvider, Provider<CoroutineScope> scopeProvider) {
    return new MessageSeqValidator_Factory(messageDaoProvider, messageApiProvider, scopeProvider);
  }

  // Builds a validator straight from three already-resolved values, with no Provider involved.
  public static MessageSeqValidator newInstance(MessageDao messageDao, MessageApi messageApi,
      CoroutineScope scope) {
    return new MessageSeqValidator(messageDao, messageApi, scope);
  }
}
