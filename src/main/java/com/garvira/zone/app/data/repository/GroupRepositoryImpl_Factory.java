/*
 * Builds GroupRepositoryImpl from a GroupApi provider and providers for the group, group member,
 * group member status and conversation DAOs. create() or the constructor stores the five
 * providers. get() resolves them and calls newInstance(), which invokes the repository constructor
 * with the values in the same order. Nothing is cached inside the factory, so every get() creates
 * a new repository; the Singleton scope is recorded only as metadata.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.local.dao.ConversationDao;
import com.garvira.zone.app.data.local.dao.GroupDao;
import com.garvira.zone.app.data.local.dao.GroupMemberDao;
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao;
import com.garvira.zone.app.data.remote.api.GroupApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class GroupRepositoryImpl_Factory implements Factory<GroupRepositoryImpl> {
  private final Provider<GroupApi> groupApiProvider;

  private final Provider<GroupDao> groupDaoProvider;

  private final Provider<GroupMemberDao> groupMemberDaoProvider;

  /**
   * Sits between the member DAO and the conversation DAO. The order the providers are declared in
   * is the order get() resolves them and the order the constructor receives them.
   */
  private final Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider;

  private final Provider<ConversationDao> conversationDaoProvider;

  public GroupRepositoryImpl_Factory(Provider<GroupApi> groupApiProvider,
      Provider<GroupDao> groupDaoProvider, Provider<GroupMemberDao> groupMemberDaoProvider,
      Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider,
      Provider<ConversationDao> conversationDaoProvider) {
    this.groupApiProvider = groupApiProvider;
    this.groupDaoProvider = groupDaoProvider;
    this.groupMemberDaoProvider = groupMemberDaoProvider;
    this.groupMemberStatusDaoProvider = groupMemberStatusDaoProvider;
    this.conversationDaoProvider = conversationDaoProvider;
  }

  @Override
  public GroupRepositoryImpl get() {
    // Resolves the five providers left to right on each call, with none wrapped in Lazy. All DAOs
    // and the API are therefore obtained before the repository constructor runs.
    return newInstance(groupApiProvider.get(), groupDaoProvider.get(), groupMemberDaoProvider.get(), groupMemberStatusDaoProvider.get(), conversationDaoProvider.get());
  }

  public static GroupRepositoryImpl_Factory create(Provider<GroupApi> groupApiProvider,
      Provider<GroupDao> groupDaoProvider, Provider<GroupMemberDao> groupMemberDaoProvider,
      Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider,
      Provider<ConversationDao> conversationDaoProvider) {
    return new GroupRepositoryImpl_Factory(groupApiProvider, groupDaoProvider, groupMemberDaoProvider, groupMemberStatusDaoProvider, conversationDaoProvider);
  }

  /**
   * Builds the repository directly from resolved values. The parameters are matched by position,
   * so changing the GroupRepositoryImpl constructor requires the same change here, in get() and in
   * create().
   */
  public static GroupRepositoryImpl newInstance(GroupApi groupApi, GroupDao groupDao,
      GroupMemberDao groupMemberDao, GroupMemberStatusDao groupMemberStatusDao,
      ConversationDao conversationDao) {
    return new GroupRepositoryImpl(groupApi, groupDao, groupMemberDao, groupMemberStatusDao, conversationDao);
  }
}
