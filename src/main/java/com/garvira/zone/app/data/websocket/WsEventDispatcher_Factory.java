/*
 * Builds WsEventDispatcher objects from sixteen inputs: the WebSocketManager, six DAOs, four
 * repository interfaces, two API clients, the notification helper, a Gson instance and a
 * CoroutineScope. get() asks each provider once in declaration order, and newInstance passes the
 * values unchanged to the constructor. The factory keeps no dispatcher between calls. Because the
 * WebSocketManager is the first argument, building a dispatcher resolves the manager, and through
 * it a MessageSeqValidator, before any DAO or repository.
 */
package com.garvira.zone.app.data.websocket;

import com.google.gson.Gson;
import com.garvira.zone.app.data.local.dao.ConversationDao;
import com.garvira.zone.app.data.local.dao.FriendDao;
import com.garvira.zone.app.data.local.dao.GroupDao;
import com.garvira.zone.app.data.local.dao.GroupMemberDao;
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao;
import com.garvira.zone.app.data.local.dao.MessageDao;
import com.garvira.zone.app.data.push.NotificationHelper;
import com.garvira.zone.app.data.remote.api.GroupApi;
import com.garvira.zone.app.data.remote.api.ReactionApi;
import com.garvira.zone.app.domain.repository.IAuthRepository;
import com.garvira.zone.app.domain.repository.IConversationRepository;
import com.garvira.zone.app.domain.repository.IGroupRepository;
import com.garvira.zone.app.domain.repository.IMessageRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Only WebSocketScope is recorded, so whichever parameter carries it must be bound under that
 * qualifier. Every other parameter, including the Gson and all DAOs, is matched by type alone.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("com.garvira.zone.app.di.WebSocketScope")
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
public final class WsEventDispatcher_Factory implements Factory<WsEventDispatcher> {
  private final Provider<WebSocketManager> webSocketManagerProvider;

  // Conversation data arrives through two independent bindings, this DAO and the repository below,
  // and messages likewise through MessageDao and IMessageRepository; a test graph must supply all
  // four.
  private final Provider<ConversationDao> conversationDaoProvider;

  private final Provider<IConversationRepository> conversationRepositoryProvider;

  private final Provider<IMessageRepository> messageRepositoryProvider;

  private final Provider<MessageDao> messageDaoProvider;

  private final Provider<GroupDao> groupDaoProvider;

  private final Provider<GroupMemberDao> groupMemberDaoProvider;

  private final Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider;

  // GroupApi and ReactionApi are the only remote API clients among the sixteen inputs.
  private final Provider<GroupApi> groupApiProvider;

  private final Provider<IGroupRepository> groupRepositoryProvider;

  private final Provider<FriendDao> friendDaoProvider;

  private final Provider<ReactionApi> reactionApiProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<IAuthRepository> authRepositoryProvider;

  private final Provider<Gson> gsonProvider;

  // The CoroutineScope is resolved once per get() and shared with nothing else in this call.
  private final Provider<CoroutineScope> scopeProvider;

  // Only stores the providers; no provider is asked until get().
  public WsEventDispatcher_Factory(Provider<WebSocketManager> webSocketManagerProvider,
      Provider<ConversationDao> conversationDaoProvider,
      Provider<IConversationRepository> conversationRepositoryProvider,
      Provider<IMessageRepository> messageRepositoryProvider,
      Provider<MessageDao> messageDaoProvider, Provider<GroupDao> groupDaoProvider,
      Provider<GroupMemberDao> groupMemberDaoProvider,
      Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider,
      Provider<GroupApi> groupApiProvider, Provider<IGroupRepository> groupRepositoryProvider,
      Provider<FriendDao> friendDaoProvider, Provider<ReactionApi> reactionApiProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<IAuthRepository> authRepositoryProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.conversationDaoProvider = conversationDaoProvider;
    this.conversationRepositoryProvider = conversationRepositoryProvider;
    this.messageRepositoryProvider = messageRepositoryProvider;
    this.messageDaoProvider = messageDaoProvider;
    this.groupDaoProvider = groupDaoProvider;
    this.groupMemberDaoProvider = groupMemberDaoProvider;
    this.groupMemberStatusDaoProvider = groupMemberStatusDaoProvider;
    this.groupApiProvider = groupApiProvider;
    this.groupRepositoryProvider = groupRepositoryProvider;
    this.friendDaoProvider = friendDaoProvider;
    this.reactionApiProvider = reactionApiProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.gsonProvider = gsonProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public WsEventDispatcher get() {
    // Sixteen providers are asked left to right. If, say, the GroupApi provider (ninth) throws,
    // the eight before it have already been asked, which may have created scoped instances, and
    // the seven after it are never asked.
    return newInstance(webSocketManagerProvider.get(), conversationDaoProvider.get(), conversationRepositoryProvider.get(), messageRepositoryProvider.get(), messageDaoProvider.get(), groupDaoProvider.get(), groupMemberDaoProvider.get(), groupMemberStatusDaoProvider.get(), groupApiProvider.get(), groupRepositoryProvider.get(), friendDaoProvider.get(), reactionApiProvider.get(), notificationHelperProvider.get(), authRepositoryProvider.get(), gsonProvider.get(), scopeProvider.get());
  }

  // Takes the same sixteen providers in the same order as the constructor and only stores them.
  public static WsEventDispatcher_Factory create(
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<ConversationDao> conversationDaoProvider,
      Provider<IConversationRepository> conversationRepositoryProvider,
      Provider<IMessageRepository> messageRepositoryProvider,
      Provider<MessageDao> messageDaoProvider, Provider<GroupDao> groupDaoProvider,
      Provider<GroupMemberDao> groupMemberDaoProvider,
      Provider<GroupMemberStatusDao> groupMemberStatusDaoProvider,
      Provider<GroupApi> groupApiProvider, Provider<IGroupRepository> groupRepositoryProvider,
      Provider<FriendDao> friendDaoProvider, Provider<ReactionApi> reactionApiProvider,
      Provider<NotificationHelper> notificationHelperProvider,
      Provider<IAuthRepository> authRepositoryProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new WsEventDispatcher_Factory(webSocketManagerProvider, conversationDaoProvider, conversationRepositoryProvider, messageRepositoryProvider, messageDaoProvider, groupDaoProvider, groupMemberDaoProvider, groupMemberStatusDaoProvider, groupApiProvider, groupRepositoryProvider, friendDaoProvider, reactionApiProvider, notificationHelperProvider, authRepositoryProvider, gsonProvider, scopeProvider);
  }

  public static WsEventDispatcher newInstance(WebSocketManager webSocketManager,
      ConversationDao conversationDao, IConversationRepository conversationRepository,
      IMessageRepository messageRepository, MessageDao messageDao, GroupDao groupDao,
      GroupMemberDao groupMemberDao, GroupMemberStatusDao groupMemberStatusDao,
      GroupApi groupApi, IGroupRepository groupRepository, FriendDao friendDao,
      ReactionApi reactionApi, NotificationHelper notificationHelper,
      IAuthRepository authRepository, Gson gson, CoroutineScope scope) {
    // Many parameters look alike (six DAO types, four repository interfaces), but every type is
    // distinct, so swapping two arguments is a compile error rather than a silent mix-up.
    return new WsEventDispatcher(webSocketManager, conversationDao, conversationRepository, messageRepository, messageDao, groupDao, groupMemberDao, groupMemberStatusDao, groupApi, groupRepository, friendDao, reactionApi, notificationHelper, authRepository, gson, scope);
  }
}
