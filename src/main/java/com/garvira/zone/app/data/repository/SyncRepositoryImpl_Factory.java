/*
 * Builds SyncRepositoryImpl objects from ten providers covering the sync API, five DAOs, the
 * conversation repository, the sensitive word repository, a Preferences DataStore and a
 * NetworkMonitor. get resolves nine of these eagerly. The conversation repository is instead
 * wrapped in a Dagger Lazy, so it is not created while the sync repository is being constructed.
 * newInstance then calls the constructor with the values in a fixed order. The Singleton scope is
 * only metadata here; each get produces a new repository with its own Lazy.
 */
package com.garvira.zone.app.data.repository;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.garvira.zone.app.data.local.dao.ConversationDao;
import com.garvira.zone.app.data.local.dao.FriendDao;
import com.garvira.zone.app.data.local.dao.GroupDao;
import com.garvira.zone.app.data.local.dao.GroupMemberDao;
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao;
import com.garvira.zone.app.data.network.NetworkMonitor;
import com.garvira.zone.app.data.remote.api.SyncApi;
import com.garvira.zone.app.domain.repository.IConversationRepository;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class SyncRepositoryImpl_Factory implements Factory<SyncRepositoryImpl> {
  private final Provider<SyncApi> syncApiProvider;

  private final Provider<GroupDao> groupDaoProvider;

  private final Provider<GroupMemberDao> groupMemberDaoProvider;

  private final Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider;

  private final Provider<FriendDao> friendDaoProvider;

  private final Provider<ConversationDao> conversationDaoProvider;

  /**
   * This is the only dependency that get does not resolve eagerly; it is handed over as a Lazy
   * instead.
   */
  private final Provider<IConversationRepository> conversationRepositoryProvider;

  /**
   * This is requested by the concrete type SensitiveWordRepositoryImpl, not by an interface. Its
   * binding is therefore whatever supplies that class.
   */
  private final Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  /**
   * All ten providers are kept as given, with no null check, so a null provider only fails when
   * get runs.
   */
  public SyncRepositoryImpl_Factory(Provider<SyncApi> syncApiProvider,
      Provider<GroupDao> groupDaoProvider, Provider<GroupMemberDao> groupMemberDaoProvider,
      Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider,
      Provider<FriendDao> friendDaoProvider, Provider<ConversationDao> conversationDaoProvider,
      Provider<IConversationRepository> conversationRepositoryProvider,
      Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    this.syncApiProvider = syncApiProvider;
    this.groupDaoProvider = groupDaoProvider;
    this.groupMemberDaoProvider = groupMemberDaoProvider;
    this.groupMemberStatusDaoProvider = groupMemberStatusDaoProvider;
    this.friendDaoProvider = friendDaoProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.sensitiveWordRepositoryProvider = sensitiveWordRepositoryProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  @Override
  public SyncRepositoryImpl get() {
    // DoubleCheck.lazy wraps the conversation repository provider in a Lazy. That Lazy calls the
    // provider at most once, on its first get, and then returns the cached value, with locking for
    // concurrent callers. Until the repository first asks for it, the conversation repository is
    // not created at all. A new Lazy is made per call here, so the cached value belongs to that
    // one SyncRepositoryImpl.
    return newInstance(syncApiProvider.get(), groupDaoProvider.get(), groupMemberDaoProvider.get(), groupMemberStatusDaoProvider.get(), friendDaoProvider.get(), conversationDaoProvider.get(), DoubleCheck.lazy(conversationRepositoryProvider), sensitiveWordRepositoryProvider.get(), dataStoreProvider.get(), networkMonitorProvider.get());
  }

  /**
   * Static counterpart of the constructor, with the same ten providers in the same order.
   */
  public static SyncRepositoryImpl_Factory create(Provider<SyncApi> syncApiProvider,
      Provider<GroupDao> groupDaoProvider, Provider<GroupMemberDao> groupMemberDaoProvider,
      Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider,
      Provider<FriendDao> friendDaoProvider, Provider<ConversationDao> conversationDaoProvider,
      Provider<IConversationRepository> conversationRepositoryProvider,
      Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider,
      Provider<DataStore<Preferences>> dataStoreProvider,
      Provider<NetworkMonitor> networkMonitorProvider) {
    return new SyncRepositoryImpl_Factory(syncApiProvider, groupDaoProvider, groupMemberDaoProvider, groupMemberStatusDaoProvider, friendDaoProvider, conversationDaoProvider, conversationRepositoryProvider, sensitiveWordRepositoryProvider, dataStoreProvider, networkMonitorProvider);
  }

  /**
   * The conversation repository arrives as a Lazy, so a caller of this method can also defer
   * creating it. Every other argument must already be resolved.
   */
  public static SyncRepositoryImpl newInstance(SyncApi syncApi, GroupDao groupDao,
      GroupMemberDao groupMemberDao, GroupMemberStatusDao groupMemberStatusDao,
      FriendDao friendDao, ConversationDao conversationDao,
      Lazy<IConversationRepository> conversationRepositoryLazy,
      SensitiveWordRepositoryImpl sensitiveWordRepository, DataStore<Preferences> dataStore,
      NetworkMonitor networkMonitor) {
    return new SyncRepositoryImpl(syncApi, groupDao, groupMemberDao, groupMemberStatusDao, friendDao, conversationDao, conversationRepositoryLazy, sensitiveWordRepository, dataStore, networkMonitor);
  }
}
