/*
 * Builds FriendRepositoryImpl from a FriendApi provider plus providers for the friend,
 * conversation and message DAOs. create() or the constructor captures the four providers. get()
 * resolves them and calls newInstance(), which passes them by position to the repository
 * constructor. The factory holds no instance, so repeated get() calls build separate repositories;
 * the Singleton scope is only listed as metadata.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.local.dao.ConversationDao;
import com.garvira.zone.app.data.local.dao.FriendDao;
import com.garvira.zone.app.data.local.dao.MessageDao;
import com.garvira.zone.app.data.remote.api.FriendApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class FriendRepositoryImpl_Factory implements Factory<FriendRepositoryImpl> {
  private final Provider<FriendApi> friendApiProvider;

  private final Provider<FriendDao> friendDaoProvider;

  private final Provider<ConversationDao> conversationDaoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  public FriendRepositoryImpl_Factory(Provider<FriendApi> friendApiProvider,
      Provider<FriendDao> friendDaoProvider, Provider<ConversationDao> conversationDaoProvider,
      Provider<MessageDao> messageDaoProvider) {
    this.friendApiProvider = friendApiProvider;
    this.friendDaoProvider = friendDaoProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.messageDaoProvider = messageDaoProvider;
  }

  @Override
  public FriendRepositoryImpl get() {
    // All four providers are called in field order on every invocation, with none deferred. Any
    // failure inside a provider therefore surfaces here, before the repository is constructed.
    return newInstance(friendApiProvider.get(), friendDaoProvider.get(), conversationDaoProvider.get(), messageDaoProvider.get());
  }

  public static FriendRepositoryImpl_Factory create(Provider<FriendApi> friendApiProvider,
      Provider<FriendDao> friendDaoProvider, Provider<ConversationDao> conversationDaoProvider,
      Provider<MessageDao> messageDaoProvider) {
    return new FriendRepositoryImpl_Factory(friendApiProvider, friendDaoProvider, conversationDaoProvider, messageDaoProvider);
  }

  /**
   * Takes dependencies that are already resolved. Their order (API, then friend, conversation and
   * message DAOs) must match the FriendRepositoryImpl constructor, since the arguments are matched
   * only by position.
   */
  public static FriendRepositoryImpl newInstance(FriendApi friendApi, FriendDao friendDao,
      ConversationDao conversationDao, MessageDao messageDao) {
    return new FriendRepositoryImpl(friendApi, friendDao, conversationDao, messageDao);
  }
}
