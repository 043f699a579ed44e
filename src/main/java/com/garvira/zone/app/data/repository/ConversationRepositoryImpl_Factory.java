/*
 * Produces ConversationRepositoryImpl instances from five providers: the conversation API, the
 * conversation and message DAOs, a NotificationHelper and a String used as the official
 * conversation title. create() or the constructor stores the providers untouched. get() resolves
 * all five and passes them through newInstance() to the repository constructor. No instance is
 * cached here, so each get() builds a new repository even though Singleton is listed in the scope
 * metadata.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.local.dao.ConversationDao;
import com.garvira.zone.app.data.local.dao.MessageDao;
import com.garvira.zone.app.data.push.NotificationHelper;
import com.garvira.zone.app.data.remote.api.ConversationApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ConversationRepositoryImpl_Factory implements Factory<ConversationRepositoryImpl> {
  private final Provider<ConversationApi> conversationApiProvider;

  private final Provider<ConversationDao> conversationDaoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  /**
   * The only dependency that is not a service is a plain String binding, listed under empty
   * QualifierMetadata. It is read when get() runs. Strings are immutable, so the repository holds
   * the title value from the moment it is built.
   */
  private final Provider<String> officialConversationTitleProvider;

  public ConversationRepositoryImpl_Factory(Provider<ConversationApi> conversationApiProvider,
      Provider<ConversationDao> conversationDaoProvider,
      Provider<MessageDao> messageDaoProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<String> officialConversationTitleProvider) {
    this.conversationApiProvider = conversationApiProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.officialConversationTitleProvider = officialConversationTitleProvider;
  }

  @Override
  public ConversationRepositoryImpl get() {
    // The five providers are resolved left to right in field order, and none is wrapped in Lazy.
    // Every dependency, including the NotificationHelper and the title, is therefore obtained
    // before the repository exists.
    return newInstance(conversationApiProvider.get(), conversationDaoProvider.get(), messageDaoProvider.get(), notificationHelperProvider.get(), officialConversationTitleProvider.get());
  }

  public static ConversationRepositoryImpl_Factory create(
      Provider<ConversationApi> conversationApiProvider,
      Provider<ConversationDao> conversationDaoProvider,
      Provider<MessageDao> messageDaoProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<String> officialConversationTitleProvider) {
    return new ConversationRepositoryImpl_Factory(conversationApiProvider, conversationDaoProvider, messageDaoProvider, notificationHelperProvider, officialConversationTitleProvider);
  }

  /**
   * Arguments map to the ConversationRepositoryImpl constructor by position, with the title String
   * last.
   */
  public static ConversationRepositoryImpl newInstance(ConversationApi conversationApi,
      ConversationDao conversationDao, MessageDao messageDao,
      NotificationHelper notificationHelper, String officialConversationTitle) {
    return new ConversationRepositoryImpl(conversationApi, conversationDao, messageDao, notificationHelper, officialConversationTitle);
  }
}
