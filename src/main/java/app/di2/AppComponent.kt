/*
 * Acts as the application-level dependency container. Its constructor creates one Provider for
 * each numeric binding id through CommonUtils2.singleProvider and keeps each in a public field,
 * and the accessor methods and DAO helpers read values by calling get() on those fields. Property
 * initializers run from top to bottom, so providers are created in declaration order, which is not
 * numeric id order. A second block of fields re-exposes fourteen of the same Provider objects
 * under shorter names without creating new ones. Both builder methods wrap this same component in
 * a freshly made holder.
 */
package app.di2

import com.garvira.zone.app.collections.BaseSet
import com.garvira.zone.app.collections.FragmentContextFixConfig
import com.garvira.zone.app.data.download.FileDownloadManager
import com.garvira.zone.app.data.local.preferences.EmojiPreferencesManager
import com.garvira.zone.app.data.local.preferences.FriendRequestWatermarkStore
import com.garvira.zone.app.data.local.preferences.GedadaCreationIntroPreferences
import com.garvira.zone.app.data.local.preferences.RealtimeMessagePreferences
import com.garvira.zone.app.data.local.preferences.TeenagerModePreferences
import com.garvira.zone.app.data.push.JPushManager
import com.garvira.zone.app.data.remote.FriendRequestBadgeRemoteDataSource
import com.garvira.zone.app.data.remote.api.FeedbackApi
import com.garvira.zone.app.data.remote.api.SecurityApi
import com.garvira.zone.app.data.remote.api.SystemApi
import com.garvira.zone.app.data.remote.api.UserApi
import com.garvira.zone.app.data.repository.SensitiveWordRepositoryImpl
import com.garvira.zone.app.data.sync.SyncCoordinator
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.data.websocket.WsEventDispatcher
import com.garvira.zone.app.domain.repository.IAlmanacRepository
import com.garvira.zone.app.domain.repository.IAuthRepository
import com.garvira.zone.app.domain.repository.IConversationRepository
import com.garvira.zone.app.domain.repository.ICreationRepository
import com.garvira.zone.app.domain.repository.IFavoriteRepository
import com.garvira.zone.app.domain.repository.IFriendRepository
import com.garvira.zone.app.domain.repository.IGroupRepository
import com.garvira.zone.app.domain.repository.IMeetingRepository
import com.garvira.zone.app.domain.repository.IMessageRepository
import com.garvira.zone.app.domain.repository.IMomentRepository
import com.garvira.zone.app.domain.repository.IReactionRepository
import com.garvira.zone.app.domain.repository.IRtcRepository
import com.garvira.zone.app.domain.repository.ISyncRepository
import com.garvira.zone.app.domain.repository.ISystemMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import com.garvira.zone.app.domain.repository.IWorkBenchRepository
import com.garvira.zone.app.util.CredentialManager
import com.google.gson.Gson
import com.garvira.zone.app.data.local.dao.ConversationDao
import com.garvira.zone.app.data.local.dao.FriendDao
import com.garvira.zone.app.data.local.dao.GroupDao
import com.garvira.zone.app.data.local.dao.GroupMemberDao
import com.garvira.zone.app.data.local.dao.GroupMemberStatusDao
import com.garvira.zone.app.data.local.dao.MessageDao
import com.garvira.zone.app.data.local.database.AppDatabase
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.rtc.CallManager
import messenger.RetainedComponentHolder
import messenger.ServiceComponentHolder
import util.CommonUtils2
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.modules.ApplicationContextModule
import dagger.internal.Preconditions
import dagger.internal.Provider

/**
 * Application-wide component that holds one provider per binding id and hands out builders for
 * activity-retained and service components. contextModule is stored for callers and is not read
 * inside this class.
 */
@Suppress("UNCHECKED_CAST")
class AppComponent(
    @JvmField val contextModule: ApplicationContextModule
) : SingletonComponentBase() {
    /**
     * Self-reference handed to the holders built by retainedComponentBuilder and
     * serviceComponentBuilder, so every holder wraps this one instance.
     */
    @JvmField
    val component: AppComponent = this

    // Providers are created in this order; the number is the provider's id.
    @JvmField val jPushManagerProvider: Provider<JPushManager> = CommonUtils2.singleProvider(this, 0) as Provider<JPushManager>
    /**
     * Fields typed Provider<*> return Any? from get(), so whoever reads them must cast, as the
     * companion functions do with appDatabaseProvider. Typed fields carry an unchecked generic
     * cast instead, and erasure means a wrong type surfaces only when a value is used.
     */
    @JvmField val pushRouterProvider: Provider<*> = CommonUtils2.singleProvider(this, 2)
    @JvmField val appDatabaseProvider: Provider<*> = CommonUtils2.singleProvider(this, 3)
    /**
     * Id 1 is created after ids 2 and 3 because creation follows declaration order, not id; moving
     * a line changes when its provider is constructed but keeps its id.
     */
    @JvmField val notificationHelperProvider: Provider<NotificationHelper> = CommonUtils2.singleProvider(this, 1) as Provider<NotificationHelper>
    @JvmField val credentialManagerProvider: Provider<CredentialManager> = CommonUtils2.singleProvider(this, 4) as Provider<CredentialManager>
    /**
     * Every id from 7 through 17 is created before id 6, which is webSocketManagerProvider further
     * down.
     */
    @JvmField val webSocketOkHttpClientProvider: Provider<*> = CommonUtils2.singleProvider(this, 7)
    @JvmField val gsonProvider: Provider<Gson> = CommonUtils2.singleProvider(this, 8) as Provider<Gson>
    /**
     * Ids 14 down to 10 are declared in descending order, each one directly above the next lower
     * id.
     */
    @JvmField val authTokenStoreProvider: Provider<*> = CommonUtils2.singleProvider(this, 14)
    @JvmField val tokenAuthenticatorProvider: Provider<*> = CommonUtils2.singleProvider(this, 13)
    @JvmField val okHttpClientProvider: Provider<*> = CommonUtils2.singleProvider(this, 12)
    @JvmField val retrofitProvider: Provider<*> = CommonUtils2.singleProvider(this, 11)
    @JvmField val messageApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 10)
    @JvmField val applicationScopeProvider: Provider<*> = CommonUtils2.singleProvider(this, 15)
    @JvmField val messageSeqValidatorProvider: Provider<*> = CommonUtils2.singleProvider(this, 9)
    @JvmField val realtimeMessagePreferencesProvider: Provider<RealtimeMessagePreferences> = CommonUtils2.singleProvider(this, 16) as Provider<RealtimeMessagePreferences>
    @JvmField val deviceIdProviderProvider: Provider<*> = CommonUtils2.singleProvider(this, 17)
    /**
     * Id 6 is created only after every id from 7 to 17 above it.
     */
    @JvmField val webSocketManagerProvider: Provider<WebSocketManager> = CommonUtils2.singleProvider(this, 6) as Provider<WebSocketManager>
    @JvmField val authApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 19)
    @JvmField val pushApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 21)
    @JvmField val pushRepositoryProvider: Provider<*> = CommonUtils2.singleProvider(this, 20)
    @JvmField val pushEncryptKeyManagerProvider: Provider<*> = CommonUtils2.singleProvider(this, 22)
    /**
     * Several API providers sit directly above a provider with the next lower id, for example
     * friendApi 24 before friendRepository 23 and groupApi 26 before groupRepository 25.
     */
    @JvmField val friendApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 24)
    @JvmField val friendRepositoryProvider: Provider<IFriendRepository> = CommonUtils2.singleProvider(this, 23) as Provider<IFriendRepository>
    @JvmField val groupApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 26)
    @JvmField val groupRepositoryProvider: Provider<IGroupRepository> = CommonUtils2.singleProvider(this, 25) as Provider<IGroupRepository>
    @JvmField val sensitiveWordApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 28)
    @JvmField val dataStoreProvider: Provider<*> = CommonUtils2.singleProvider(this, 29)
    @JvmField val sensitiveWordRepositoryProvider: Provider<SensitiveWordRepositoryImpl> = CommonUtils2.singleProvider(this, 27) as Provider<SensitiveWordRepositoryImpl>
    @JvmField val syncApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 31)
    @JvmField val conversationApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 33)
    @JvmField val conversationRepositoryProvider: Provider<IConversationRepository> = CommonUtils2.singleProvider(this, 32) as Provider<IConversationRepository>
    @JvmField val networkMonitorProvider: Provider<*> = CommonUtils2.singleProvider(this, 34)
    /**
     * Id 30 is created only after ids 31 through 34.
     */
    @JvmField val syncRepositoryProvider: Provider<ISyncRepository> = CommonUtils2.singleProvider(this, 30) as Provider<ISyncRepository>
    @JvmField val reactionApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 38)
    @JvmField val favoriteApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 39)
    @JvmField val messageRepositoryProvider: Provider<IMessageRepository> = CommonUtils2.singleProvider(this, 37) as Provider<IMessageRepository>
    @JvmField val coroutineScopeProvider: Provider<*> = CommonUtils2.singleProvider(this, 40)
    @JvmField val reconnectHandlerProvider: Provider<*> = CommonUtils2.singleProvider(this, 36)
    @JvmField val offlineMessageQueueProvider: Provider<*> = CommonUtils2.singleProvider(this, 41)
    /**
     * Id 35 follows the six ids 36 through 41 declared just above it.
     */
    @JvmField val syncCoordinatorProvider: Provider<SyncCoordinator> = CommonUtils2.singleProvider(this, 35) as Provider<SyncCoordinator>
    /**
     * Id 18 is created late, after every id from 19 to 41 already exists.
     */
    @JvmField val authRepositoryProvider: Provider<IAuthRepository> = CommonUtils2.singleProvider(this, 18) as Provider<IAuthRepository>
    @JvmField val rtcApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 42)
    @JvmField val agoraRtcManagerProvider: Provider<*> = CommonUtils2.singleProvider(this, 43)
    @JvmField val callAudioManagerProvider: Provider<*> = CommonUtils2.singleProvider(this, 44)
    /**
     * Once this line runs, every id from 0 through 44 has been created; callManager() reads this
     * provider.
     */
    @JvmField val callManagerProvider: Provider<CallManager> = CommonUtils2.singleProvider(this, 5) as Provider<CallManager>
    /**
     * From id 45 on, ids rise with declaration order. The exceptions are API providers placed
     * directly above the next lower id, such as almanacApi 47 before almanacRepository 46.
     */
    @JvmField val systemApiProvider: Provider<SystemApi> = CommonUtils2.singleProvider(this, 45) as Provider<SystemApi>
    @JvmField val almanacApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 47)
    @JvmField val almanacRepository: Provider<IAlmanacRepository> = CommonUtils2.singleProvider(this, 46) as Provider<IAlmanacRepository>
    /**
     * rtcRepository takes id 48 while rtcApiProvider has id 42, so unlike the pairs around it
     * these two are neither adjacent in the code nor consecutive in id.
     */
    @JvmField val rtcRepository: Provider<IRtcRepository> = CommonUtils2.singleProvider(this, 48) as Provider<IRtcRepository>
    @JvmField val userApiProvider: Provider<UserApi> = CommonUtils2.singleProvider(this, 50) as Provider<UserApi>
    @JvmField val userRepository: Provider<IUserRepository> = CommonUtils2.singleProvider(this, 49) as Provider<IUserRepository>
    @JvmField val uploadApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 52)
    @JvmField val ossUploadManager: Provider<OSSUploadManager> = CommonUtils2.singleProvider(this, 51) as Provider<OSSUploadManager>
    @JvmField val fileDownloadManager: Provider<FileDownloadManager> = CommonUtils2.singleProvider(this, 53) as Provider<FileDownloadManager>
    @JvmField val emojiPreferencesManager: Provider<EmojiPreferencesManager> = CommonUtils2.singleProvider(this, 54) as Provider<EmojiPreferencesManager>
    @JvmField val reactionRepository: Provider<IReactionRepository> = CommonUtils2.singleProvider(this, 55) as Provider<IReactionRepository>
    @JvmField val favoriteRepository: Provider<IFavoriteRepository> = CommonUtils2.singleProvider(this, 56) as Provider<IFavoriteRepository>
    @JvmField val feedbackApi: Provider<FeedbackApi> = CommonUtils2.singleProvider(this, 57) as Provider<FeedbackApi>
    @JvmField val watermarkStore: Provider<FriendRequestWatermarkStore> = CommonUtils2.singleProvider(this, 58) as Provider<FriendRequestWatermarkStore>
    @JvmField val momentApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 60)
    @JvmField val momentRepository: Provider<IMomentRepository> = CommonUtils2.singleProvider(this, 59) as Provider<IMomentRepository>
    @JvmField val wsEventDispatcher: Provider<WsEventDispatcher> = CommonUtils2.singleProvider(this, 61) as Provider<WsEventDispatcher>
    @JvmField val introPreferences: Provider<GedadaCreationIntroPreferences> = CommonUtils2.singleProvider(this, 62) as Provider<GedadaCreationIntroPreferences>
    @JvmField val creationApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 64)
    @JvmField val creationRepository: Provider<ICreationRepository> = CommonUtils2.singleProvider(this, 63) as Provider<ICreationRepository>
    @JvmField val securityApi: Provider<SecurityApi> = CommonUtils2.singleProvider(this, 65) as Provider<SecurityApi>
    @JvmField val remoteDataSource: Provider<FriendRequestBadgeRemoteDataSource> = CommonUtils2.singleProvider(this, 66) as Provider<FriendRequestBadgeRemoteDataSource>
    @JvmField val meetingApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 68)
    @JvmField val meetingRepository: Provider<IMeetingRepository> = CommonUtils2.singleProvider(this, 67) as Provider<IMeetingRepository>
    @JvmField val teenagerModePreferences: Provider<TeenagerModePreferences> = CommonUtils2.singleProvider(this, 69) as Provider<TeenagerModePreferences>
    @JvmField val systemMessageRepository: Provider<ISystemMessageRepository> = CommonUtils2.singleProvider(this, 70) as Provider<ISystemMessageRepository>
    @JvmField val workBenchApiProvider: Provider<*> = CommonUtils2.singleProvider(this, 72)
    /**
     * This is the last of 73 provider fields, which together use each id from 0 to 72 exactly
     * once.
     */
    @JvmField val workBenchRepository: Provider<IWorkBenchRepository> = CommonUtils2.singleProvider(this, 71) as Provider<IWorkBenchRepository>

    // ViewModelFactory reads these bindings without the Provider suffix.
    @JvmField val jPushManager: Provider<JPushManager> = jPushManagerProvider
    /**
     * Each short name holds the same Provider object as its counterpart above, so both names yield
     * whatever that one provider returns. The value is copied at construction, so these lines must
     * stay below the fields they copy.
     */
    @JvmField val credentialManager: Provider<CredentialManager> = credentialManagerProvider
    @JvmField val webSocketManager: Provider<WebSocketManager> = webSocketManagerProvider
    @JvmField val gson: Provider<Gson> = gsonProvider
    @JvmField val realtimeMessagePreferences: Provider<RealtimeMessagePreferences> = realtimeMessagePreferencesProvider
    @JvmField val authRepository: Provider<IAuthRepository> = authRepositoryProvider
    @JvmField val friendRepository: Provider<IFriendRepository> = friendRepositoryProvider
    @JvmField val groupRepository: Provider<IGroupRepository> = groupRepositoryProvider
    @JvmField val sensitiveWordRepository: Provider<SensitiveWordRepositoryImpl> = sensitiveWordRepositoryProvider
    @JvmField val conversationRepository: Provider<IConversationRepository> = conversationRepositoryProvider
    @JvmField val syncCoordinator: Provider<SyncCoordinator> = syncCoordinatorProvider
    @JvmField val messageRepository: Provider<IMessageRepository> = messageRepositoryProvider
    @JvmField val systemApi: Provider<SystemApi> = systemApiProvider
    @JvmField val userApi: Provider<UserApi> = userApiProvider

    /**
     * All six helpers follow one pattern: fetch the database from appDatabaseProvider, cast it to
     * AppDatabase, ask it for one DAO and reject null. They take the component as an argument
     * rather than using this, so they work on whichever AppComponent is passed in.
     */
    companion object {
        @JvmStatic
        fun provideGroupDao(anyRouteObj: AppComponent): GroupDao = run {
            // get() yields Any?, so the cast throws ClassCastException if the provider produces
            // something other than an AppDatabase; a null result also fails the cast.
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            // checkNotNullFromProvides returns the DAO unchanged when it is non-null and throws
            // NullPointerException otherwise, so this function never returns null.
            Preconditions.checkNotNullFromProvides(source.groupDao())
        }

        /**
         * Like every helper here, this asks appDatabaseProvider again on each call, so whether
         * callers share one database object depends on what that provider returns.
         */
        @JvmStatic
        fun provideFriendDao(anyRouteObj: AppComponent): FriendDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.friendDao())
        }

        @JvmStatic
        fun provideGroupMemberStatusDao(anyRouteObj: AppComponent): GroupMemberStatusDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.groupMemberStatusDao())
        }

        @JvmStatic
        fun provideConversationDao(anyRouteObj: AppComponent): ConversationDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.conversationDao())
        }

        @JvmStatic
        fun provideMessageDao(anyRouteObj: AppComponent): MessageDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.messageDao())
        }

        @JvmStatic
        fun provideGroupMemberDao(anyRouteObj: AppComponent): GroupMemberDao = run {
            val source = anyRouteObj.appDatabaseProvider.get() as AppDatabase
            Preconditions.checkNotNullFromProvides(source.groupMemberDao())
        }
    }

    /**
     * Reads the id 5 provider on every call; the explicit cast throws ClassCastException if the
     * provider yields any other type.
     */
    override fun callManager(): CallManager = callManagerProvider.get() as CallManager

    /**
     * Returns the set object held by FragmentContextFixConfig as it is, without copying it, so
     * every caller gets that same object.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getDisableFragmentGetContextFix(): Set<Boolean> {
        // Reading this field makes sure its class is initialized before the set is returned.
        val holder = BaseSet.marker
        // The cast checks only that the value is a Set. Element types are erased, so a non-Boolean
        // element would fail only when it is read as a Boolean.
        return FragmentContextFixConfig.disabledSet as Set<Boolean>
    }

    /**
     * Same pattern as callManager(), but for the provider with id 1.
     */
    override fun notificationHelper(): NotificationHelper = notificationHelperProvider.get() as
            NotificationHelper

    /**
     * Each call builds a new RetainedComponentHolder, but every holder receives the component
     * field, which is this same instance, so all of them share these providers.
     */
    override fun retainedComponentBuilder(): ActivityRetainedComponentBuilder = RetainedComponentHolder(component)

    /**
     * Service components get their own holder type around the same component.
     */
    override fun serviceComponentBuilder(): ServiceComponentBuilder = ServiceComponentHolder(component)
}
