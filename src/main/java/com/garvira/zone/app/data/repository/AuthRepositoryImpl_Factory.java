/*
 * Assembles AuthRepositoryImpl from twenty injected providers covering the auth API, push setup,
 * local DAOs, the WebSocket manager, token and device-id stores, other repositories and the sync
 * coordinator. create() or the constructor only captures the providers. get() resolves sixteen of
 * them at once and wraps four in dagger.Lazy, then calls newInstance(), which forwards every
 * argument by position to the AuthRepositoryImpl constructor. The factory caches nothing, so each
 * get() resolves the eager providers again and builds a new repository. The Singleton scope and
 * the ApplicationContext qualifier are recorded here only as metadata.
 */
package com.garvira.zone.app.data.repository;

import android.content.Context;

import com.garvira.zone.app.data.local.dao.ConversationDao;
import com.garvira.zone.app.data.local.dao.FriendDao;
import com.garvira.zone.app.data.local.dao.GroupDao;
import com.garvira.zone.app.data.local.dao.GroupMemberDao;
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao;
import com.garvira.zone.app.data.local.dao.MessageDao;
import com.garvira.zone.app.data.local.dao.UserDao;
import com.garvira.zone.app.data.local.preferences.AuthTokenStore;
import com.garvira.zone.app.data.local.preferences.DeviceIdProvider;
import com.garvira.zone.app.data.push.JPushManager;
import com.garvira.zone.app.data.push.PushEncryptKeyManager;
import com.garvira.zone.app.data.remote.api.AuthApi;
import com.garvira.zone.app.data.sync.SyncCoordinator;
import com.garvira.zone.app.data.websocket.WebSocketManager;
import com.garvira.zone.app.domain.repository.IFriendRepository;
import com.garvira.zone.app.domain.repository.IGroupRepository;
import com.garvira.zone.app.domain.repository.IPushRepository;
import com.garvira.zone.app.domain.repository.ISyncRepository;

import dagger.Lazy;
import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  /**
   * Resolved first in get(), because Java evaluates the arguments of newInstance() from left to
   * right.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AuthApi> authApiProvider;

  private final Provider<JPushManager> jpushManagerProvider;

  private final Provider<IPushRepository> pushRepositoryProvider;

  private final Provider<PushEncryptKeyManager> pushEncryptKeyManagerProvider;

  private final Provider<UserDao> userDaoProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<ConversationDao> conversationDaoProvider;

  private final Provider<FriendDao> friendDaoProvider;

  private final Provider<GroupDao> groupDaoProvider;

  private final Provider<GroupMemberDao> groupMemberDaoProvider;

  private final Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  private final Provider<AuthTokenStore> authTokenStoreProvider;

  /**
   * Despite its name, this field is a Provider of DeviceIdProvider. get() calls it once to obtain
   * the DeviceIdProvider object itself, which reaches the constructor as a plain value rather than
   * as a Provider.
   */
  private final Provider<DeviceIdProvider> deviceIdProvider;

  /**
   * This field and the next three are never resolved directly in get(). DoubleCheck.lazy wraps
   * each of them, so the constructor receives Lazy handles instead of built repositories.
   */
  private final Provider<IFriendRepository> friendRepositoryProvider;

  private final Provider<IGroupRepository> groupRepositoryProvider;

  /**
   * Unlike its three Lazy neighbours, this provider is typed to the concrete
   * SensitiveWordRepositoryImpl class rather than to a domain interface.
   */
  private final Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider;

  private final Provider<ISyncRepository> syncRepositoryProvider;

  /**
   * Resolved last in get(), after the four Lazy wrappers exist. Creating a wrapper calls none of
   * the wrapped providers, so get() itself builds no repository that sits behind a Lazy.
   */
  private final Provider<SyncCoordinator> syncCoordinatorProvider;

  /**
   * Stores each provider without calling it, so constructing the factory builds no dependency. The
   * parameter order here must match the order create() passes.
   */
  public AuthRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<AuthApi> authApiProvider, Provider<JPushManager> jpushManagerProvider,
      Provider<IPushRepository> pushRepositoryProvider,
      Provider<PushEncryptKeyManager> pushEncryptKeyManagerProvider,
      Provider<UserDao> userDaoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<ConversationDao> conversationDaoProvider, Provider<FriendDao> friendDaoProvider,
      Provider<GroupDao> groupDaoProvider, Provider<GroupMemberDao> groupMemberDaoProvider,
      Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<AuthTokenStore> authTokenStoreProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<IFriendRepository> friendRepositoryProvider,
      Provider<IGroupRepository> groupRepositoryProvider,
      Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider,
      Provider<ISyncRepository> syncRepositoryProvider,
      Provider<SyncCoordinator> syncCoordinatorProvider) {
    this.contextProvider = contextProvider;
    this.authApiProvider = authApiProvider;
    this.jpushManagerProvider = jpushManagerProvider;
    this.pushRepositoryProvider = pushRepositoryProvider;
    this.pushEncryptKeyManagerProvider = pushEncryptKeyManagerProvider;
    this.userDaoProvider = userDaoProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.friendDaoProvider = friendDaoProvider;
    this.groupDaoProvider = groupDaoProvider;
    this.groupMemberDaoProvider = groupMemberDaoProvider;
    this.groupMemberStatusDaoProvider = groupMemberStatusDaoProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.authTokenStoreProvider = authTokenStoreProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.friendRepositoryProvider = friendRepositoryProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.sensitiveWordRepositoryProvider = sensitiveWordRepositoryProvider;
    this.syncRepositoryProvider = syncRepositoryProvider;
    this.syncCoordinatorProvider = syncCoordinatorProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // Arguments run left to right, in three steps. The fifteen eager providers are called in field
    // order, then the four DoubleCheck.lazy wrappers are created without touching their providers,
    // and syncCoordinatorProvider is called last. Each Lazy calls its provider on its own first
    // get() and returns that same object afterwards. For example, IFriendRepository is only
    // obtained when AuthRepositoryImpl first asks for it. Every get() makes a fresh set of
    // wrappers, so two repositories built here never share Lazy wrappers.
    return newInstance(contextProvider.get(), authApiProvider.get(), jpushManagerProvider.get(), pushRepositoryProvider.get(), pushEncryptKeyManagerProvider.get(), userDaoProvider.get(), messageDaoProvider.get(), conversationDaoProvider.get(), friendDaoProvider.get(), groupDaoProvider.get(), groupMemberDaoProvider.get(), groupMemberStatusDaoProvider.get(), webSocketManagerProvider.get(), authTokenStoreProvider.get(), deviceIdProvider.get(), DoubleCheck.lazy(friendRepositoryProvider), DoubleCheck.lazy(groupRepositoryProvider), DoubleCheck.lazy(sensitiveWordRepositoryProvider), DoubleCheck.lazy(syncRepositoryProvider), syncCoordinatorProvider.get());
  }

  /**
   * Static entry point that forwards the twenty providers, still unresolved, to the constructor in
   * the same order.
   */
  public static AuthRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<AuthApi> authApiProvider, Provider<JPushManager> jpushManagerProvider,
      Provider<IPushRepository> pushRepositoryProvider,
      Provider<PushEncryptKeyManager> pushEncryptKeyManagerProvider,
      Provider<UserDao> userDaoProvider, Provider<MessageDao> messageDaoProvider,
      Provider<ConversationDao> conversationDaoProvider, Provider<FriendDao> friendDaoProvider,
      Provider<GroupDao> groupDaoProvider, Provider<GroupMemberDao> groupMemberDaoProvider,
      Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<AuthTokenStore> authTokenStoreProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<IFriendRepository> friendRepositoryProvider,
      Provider<IGroupRepository> groupRepositoryProvider,
      Provider<SensitiveWordRepositoryImpl> sensitiveWordRepositoryProvider,
      Provider<ISyncRepository> syncRepositoryProvider,
      Provider<SyncCoordinator> syncCoordinatorProvider) {
    return new AuthRepositoryImpl_Factory(contextProvider, authApiProvider, jpushManagerProvider, pushRepositoryProvider, pushEncryptKeyManagerProvider, userDaoProvider, messageDaoProvider, conversationDaoProvider, friendDaoProvider, groupDaoProvider, groupMemberDaoProvider, groupMemberStatusDaoProvider, webSocketManagerProvider, authTokenStoreProvider, deviceIdProvider, friendRepositoryProvider, groupRepositoryProvider, sensitiveWordRepositoryProvider, syncRepositoryProvider, syncCoordinatorProvider);
  }

  /**
   * Builds the repository from values that are already resolved, so a caller can supply
   * dependencies without providers. Arguments reach the AuthRepositoryImpl constructor purely by
   * position. Adding or reordering a dependency therefore means changing this call, get(),
   * create() and the factory constructor together.
   */
  public static AuthRepositoryImpl newInstance(Context context, AuthApi authApi,
      JPushManager jpushManager, IPushRepository pushRepository,
      PushEncryptKeyManager pushEncryptKeyManager, UserDao userDao, MessageDao messageDao,
      ConversationDao conversationDao, FriendDao friendDao, GroupDao groupDao,
      GroupMemberDao groupMemberDao, GroupMemberStatusDao groupMemberStatusDao,
      WebSocketManager webSocketManager, AuthTokenStore authTokenStore,
      DeviceIdProvider deviceIdProvider, Lazy<IFriendRepository> friendRepository,
      Lazy<IGroupRepository> groupRepository,
      Lazy<SensitiveWordRepositoryImpl> sensitiveWordRepository,
      Lazy<ISyncRepository> syncRepository, SyncCoordinator syncCoordinator) {
    return new AuthRepositoryImpl(context, authApi, jpushManager, pushRepository, pushEncryptKeyManager, userDao, messageDao, conversationDao, friendDao, groupDao, groupMemberDao, groupMemberStatusDao, webSocketManager, authTokenStore, deviceIdProvider, friendRepository, groupRepository, sensitiveWordRepository, syncRepository, syncCoordinator);
  }
}
