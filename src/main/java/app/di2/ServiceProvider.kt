/*
 * Builds one dependency of the app's object graph, chosen by an integer id, on demand. The
 * component creates a ServiceProvider for a binding, and a call to get() runs the matching branch.
 * That branch pulls what it needs from the component's other provider fields, from static DAO
 * helpers on AppComponent, or from the component's context module. Provider fields are typed Any,
 * so every argument is cast to the expected type at the call site, and the component's provider
 * fields must already be set before any get() runs. The only state is the shared component; this
 * class caches nothing itself.
 */
package app.di2

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.jiexinmishi.securechat.R
import com.garvira.zone.app.data.download.FileDownloadManager
import com.garvira.zone.app.data.local.database.AppDatabase
import com.garvira.zone.app.data.local.preferences.AuthTokenStore
import com.garvira.zone.app.data.local.preferences.DeviceIdProvider
import com.garvira.zone.app.data.local.preferences.EmojiPreferencesManager
import com.garvira.zone.app.data.local.preferences.FriendRequestWatermarkStore
import com.garvira.zone.app.data.local.preferences.GedadaCreationIntroPreferences
import com.garvira.zone.app.data.local.preferences.RealtimeMessagePreferences
import com.garvira.zone.app.data.local.preferences.TeenagerModePreferences
import com.garvira.zone.app.data.local.queue.OfflineMessageQueue
import com.garvira.zone.app.data.network.NetworkMonitor
import com.garvira.zone.app.data.push.JPushManager
import com.garvira.zone.app.data.push.NotificationHelper
import com.garvira.zone.app.data.push.PushEncryptKeyManager
import com.garvira.zone.app.data.push.PushRouter
import com.garvira.zone.app.data.remote.CryptoInterceptor
import com.garvira.zone.app.data.remote.FriendRequestBadgeRemoteDataSource
import com.garvira.zone.app.data.remote.TokenAuthenticator
import com.garvira.zone.app.data.remote.api.AlmanacApi
import com.garvira.zone.app.data.remote.api.AuthApi
import com.garvira.zone.app.data.remote.api.ConversationApi
import com.garvira.zone.app.data.remote.api.CreationApi
import com.garvira.zone.app.data.remote.api.FavoriteApi
import com.garvira.zone.app.data.remote.api.FeedbackApi
import com.garvira.zone.app.data.remote.api.FriendApi
import com.garvira.zone.app.data.remote.api.GroupApi
import com.garvira.zone.app.data.remote.api.MeetingApi
import com.garvira.zone.app.data.remote.api.MessageApi
import com.garvira.zone.app.data.remote.api.MomentApi
import com.garvira.zone.app.data.remote.api.PushApi
import com.garvira.zone.app.data.remote.api.ReactionApi
import com.garvira.zone.app.data.remote.api.RtcApi
import com.garvira.zone.app.data.remote.api.SecurityApi
import com.garvira.zone.app.data.remote.api.SensitiveWordApi
import com.garvira.zone.app.data.remote.api.SyncApi
import com.garvira.zone.app.data.remote.api.SystemApi
import com.garvira.zone.app.data.remote.api.UploadApi
import com.garvira.zone.app.data.remote.api.UserApi
import com.garvira.zone.app.data.remote.api.WorkBenchApi
import com.garvira.zone.app.data.repository.AlmanacRepositoryImpl
import com.garvira.zone.app.data.repository.AuthRepositoryImpl
import com.garvira.zone.app.data.repository.ConversationRepositoryImpl
import com.garvira.zone.app.data.repository.CreationRepositoryImpl
import com.garvira.zone.app.data.repository.FavoriteRepositoryImpl
import com.garvira.zone.app.data.repository.FriendRepositoryImpl
import com.garvira.zone.app.data.repository.GroupRepositoryImpl
import com.garvira.zone.app.data.repository.MeetingRepositoryImpl
import com.garvira.zone.app.data.repository.MessageRepositoryImpl
import com.garvira.zone.app.data.repository.MomentRepositoryImpl
import com.garvira.zone.app.data.repository.PushRepositoryImpl
import com.garvira.zone.app.data.repository.ReactionRepositoryImpl
import com.garvira.zone.app.data.repository.RtcRepositoryImpl
import com.garvira.zone.app.data.repository.SensitiveWordRepositoryImpl
import com.garvira.zone.app.data.repository.SyncRepositoryImpl
import com.garvira.zone.app.data.repository.SystemMessageRepositoryImpl
import com.garvira.zone.app.data.repository.UserRepositoryImpl
import com.garvira.zone.app.data.repository.WorkBenchRepositoryImpl
import com.garvira.zone.app.data.rtc.AgoraRtcManager
import com.garvira.zone.app.data.rtc.CallAudioManager
import com.garvira.zone.app.data.rtc.CallManager
import com.garvira.zone.app.data.sync.SyncCoordinator
import com.garvira.zone.app.data.upload.OSSUploadManager
import com.garvira.zone.app.data.websocket.MessageSeqValidator
import com.garvira.zone.app.data.websocket.WebSocketManager
import com.garvira.zone.app.data.websocket.WebSocketReconnectHandler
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
import com.garvira.zone.app.domain.repository.IPushRepository
import com.garvira.zone.app.domain.repository.IReactionRepository
import com.garvira.zone.app.domain.repository.IRtcRepository
import com.garvira.zone.app.domain.repository.ISyncRepository
import com.garvira.zone.app.domain.repository.ISystemMessageRepository
import com.garvira.zone.app.domain.repository.IUserRepository
import com.garvira.zone.app.domain.repository.IWorkBenchRepository
import com.garvira.zone.app.util.CredentialManager
import com.garvira.zone.app.util.DomainManager
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory
import dagger.internal.DoubleCheck
import dagger.internal.Preconditions
import dagger.internal.Provider
import modules.AuthInterceptor
import modules.DataStoreProvider
import modules.DatabaseModule
import modules.HeaderInterceptor
import modules.LoggingInterceptor
import modules.NetworkModule
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import util.CommonUtils2
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/** Dagger switching provider: builds the binding selected by [providerId] from the providers of [component]. */
class ServiceProvider(val component: AppComponent, val providerId: Int) : Provider<Any> {
    /**
     * Resolves the binding for providerId by building it from scratch, so two calls for most ids
     * build two separate objects. Any dependency fetched through another provider's get() may in
     * turn build its own dependencies, so one call here can build a large part of the graph. Casts
     * fail with ClassCastException if a provider field on the component hands back an object of
     * another type.
     */
    override fun get(): Any {
        // Ids run without gaps from 0 to 72; any other value reaches the else branch and throws an
        // AssertionError carrying the id, which means the component and this switch disagree about
        // which ids exist.
        return when (providerId) {
            // Id 0 needs only the application context, so it can be built at any point without
            // pulling in other bindings.
            0 -> {
                JPushManager(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 1 mixes two ways of getting dependencies: the push router comes through a
            // component provider, while the conversation DAO comes from a static AppComponent
            // helper that receives the component.
            1 -> {
                // The constructor gets the context, the router and the DAO in that order;
                // reordering them here without changing the constructor would not compile, because
                // the types differ.
                NotificationHelper(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    ),
                    component.pushRouterProvider.get() as PushRouter,
                    AppComponent.provideConversationDao(
                        component
                    )
                )
            }

            // Id 2 has no constructor arguments, so it never triggers any other provider.
            2 -> {
                PushRouter()
            }

            // Id 3 delegates database creation to DatabaseModule. Later branches call userDao()
            // and sensitiveWordDao() on whatever appDatabaseProvider returns, so those DAOs depend
            // on this database existing first.
            3 -> {
                DatabaseModule.provideAppDatabase(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 4 depends only on context.
            4 -> {
                CredentialManager(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 5 takes nine dependencies, and each get() below may build its dependency at this
            // moment. Building a CallManager can therefore also construct the socket manager, the
            // auth repository, the RTC API, audio and notification helpers, the JSON parser and a
            // coroutine scope.
            5 -> {
                // Argument order matches the constructor: context first, then socket, auth, RTC
                // API, RTC manager, audio manager, notifications, Gson and scope.
                CallManager(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    ),
                    component.webSocketManagerProvider.get() as WebSocketManager,
                    component.authRepositoryProvider.get() as IAuthRepository,
                    component.rtcApiProvider.get() as RtcApi,
                    component.agoraRtcManagerProvider.get() as AgoraRtcManager,
                    component.callAudioManagerProvider.get() as CallAudioManager,
                    component.notificationHelperProvider.get() as NotificationHelper,
                    component.gsonProvider.get() as Gson,
                    component.applicationScopeProvider.get() as CoroutineScope
                )
            }

            // Id 6 receives the Application object from provideApplication rather than a plain
            // Context. It also uses a client from webSocketOkHttpClientProvider, which is a
            // separate field from okHttpClientProvider, so socket traffic does not go through the
            // REST interceptors set up for id 12.
            6 -> {
                // The token store and device id provider are passed in directly, so the socket
                // manager reads the same stored token and device id as the REST side that uses the
                // same providers.
                WebSocketManager(
                    ApplicationContextModule_ProvideApplicationFactory.provideApplication(
                        component.contextModule
                    ),
                    component.webSocketOkHttpClientProvider.get() as OkHttpClient,
                    component.gsonProvider.get() as Gson,
                    component.messageSeqValidatorProvider.get() as MessageSeqValidator,
                    component.realtimeMessagePreferencesProvider.get() as RealtimeMessagePreferences,
                    component.authTokenStoreProvider.get() as AuthTokenStore,
                    component.deviceIdProviderProvider.get() as DeviceIdProvider,
                    component.applicationScopeProvider.get() as CoroutineScope
                )
            }

            // Id 7 builds an OkHttp client with no interceptors and no authenticator. It uses a 10
            // s connect and write timeout, a read timeout of 0 (which OkHttp treats as no read
            // timeout, so an idle open socket is not cut off), and a 30 s ping interval.
            7 -> {
                // With pingInterval set, OkHttp sends ping frames every 30 s on web sockets and
                // fails the connection if a pong does not come back. retryOnConnectionFailure lets
                // it retry a connection that fails during setup. checkNotNullFromProvides throws
                // instead of returning null.
                Preconditions.checkNotNullFromProvides(
                    OkHttpClient.Builder()
                        .connectTimeout(
                            10,
                            TimeUnit.SECONDS
                        )
                        .readTimeout(
                            0,
                            TimeUnit.SECONDS
                        )
                        .writeTimeout(
                            10,
                            TimeUnit.SECONDS
                        )
                        .pingInterval(
                            30,
                            TimeUnit.SECONDS
                        )
                        .retryOnConnectionFailure(
                            true
                        )
                        .build()
                ) as OkHttpClient
            }

            // Id 8 configures the shared Gson. Dates are parsed and written in the pattern shown,
            // with milliseconds and a literal trailing Z, so a value such as
            // 2020-01-02T03:04:05.678Z matches.
            8 -> {
                // The flexible long adapter is registered twice because Gson matches adapters by
                // exact type: java.lang.Long.TYPE is primitive long and Long::class.java is the
                // boxed type. Registering only one would leave fields of the other type on Gson's
                // default handling.
                Preconditions.checkNotNullFromProvides(
                    GsonBuilder()
                        .setDateFormat(
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
                        )
                        .registerTypeAdapter(
                            java.lang.Long.TYPE,
                            NetworkModule.flexibleLongAdapter
                        )
                        .registerTypeAdapter(
                            java.lang.Long::class.java,
                            NetworkModule.flexibleLongAdapter
                        )
                        .create()
                ) as Gson
            }

            // Id 9 builds the sequence validator from the message DAO, the message API and a
            // coroutine scope. Because it needs MessageApi, building it also builds the Retrofit
            // stack through ids 10, 11 and 12 as wired on the component.
            9 -> {
                // The null check wraps a constructor call, so it only guards against a null that
                // the constructor itself could never return; the outer cast then narrows the
                // checked value back to MessageSeqValidator.
                Preconditions.checkNotNullFromProvides(
                    MessageSeqValidator(
                        AppComponent.provideMessageDao(
                            component
                        ),
                        component.messageApiProvider.get() as MessageApi,
                        component.applicationScopeProvider.get() as CoroutineScope
                    )
                ) as MessageSeqValidator
            }

            // Id 10 is the first of many API bindings with the same shape: they take the Retrofit
            // from retrofitProvider and pass it to CommonUtils2.createService together with the
            // service interface class and the two string arguments shown.
            10 -> {
                // createService returns a general type, so its result is cast to MessageApi here
                // and again after the null check. If the Retrofit behind retrofitProvider changes,
                // only APIs built afterwards see it.
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        MessageApi::class.java,
                        "create(...)"
                    ) as MessageApi
                ) as MessageApi
            }

            // Id 11 reads DomainManager.baseUrl at the moment get() runs, so whatever base URL is
            // in effect then is fixed into this Retrofit instance. Retrofit rejects a base URL
            // without a trailing slash, so the let block adds one when it is missing.
            11 -> {
                // Example: a base URL ending in /api becomes /api/, while one already ending in
                // /api/ is kept unchanged, so no double slash is produced. The client comes from
                // okHttpClientProvider, and JSON goes through the Gson from gsonProvider, so the
                // date and long rules from id 8 apply to every API.
                Preconditions.checkNotNullFromProvides(
                    Retrofit.Builder()
                        .baseUrl(
                            DomainManager.baseUrl
                                .let {   _baseUrl ->
                                    if (!_baseUrl.endsWith("/"))
                                        "$_baseUrl/"
                                    else
                                        _baseUrl
                                }
                        )
                        .client(
                            component.okHttpClientProvider.get() as OkHttpClient
                        )
                        .addConverterFactory(
                            GsonConverterFactory.create(
                                component.gsonProvider.get() as Gson
                            )
                        )
                        .build()
                ) as Retrofit
            }

            // Id 12 builds the REST client. Application interceptors run in the order they are
            // added, so a request passes through the header, auth, crypto and logging interceptors
            // in that order, and a response comes back through them in reverse. The logging
            // interceptor therefore sees the request after the crypto interceptor has handled it.
            12 -> {
                // OkHttp calls the authenticator when a response comes back with status 401. All
                // three timeouts are 15 s, and the pool keeps up to 5 idle connections alive for 5
                // minutes each before they are evicted.
                Preconditions.checkNotNullFromProvides(
                    OkHttpClient.Builder()
                        .addInterceptor(
                            HeaderInterceptor()
                        )
                        .addInterceptor(
                            AuthInterceptor()
                        )
                        .addInterceptor(
                            CryptoInterceptor()
                        )
                        .addInterceptor(
                            LoggingInterceptor()
                        )
                        .authenticator(
                            component.tokenAuthenticatorProvider.get() as TokenAuthenticator
                        )
                        .connectTimeout(
                            15,
                            TimeUnit.SECONDS
                        )
                        .readTimeout(
                            15,
                            TimeUnit.SECONDS
                        )
                        .writeTimeout(
                            15,
                            TimeUnit.SECONDS
                        )
                        .connectionPool(
                            ConnectionPool(
                                maxIdleConnections = 5,
                                keepAliveDuration = 5,
                                timeUnit = TimeUnit.MINUTES
                            )
                        )
                        .build()
                ) as OkHttpClient
            }

            // Id 13 gives the authenticator only the token store, so it works from the same stored
            // token as the socket manager and the auth repository.
            13 -> {
                TokenAuthenticator(
                    component.authTokenStoreProvider.get() as AuthTokenStore
                )
            }

            // Id 14 depends only on context.
            14 -> {
                AuthTokenStore(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 15 builds a scope on the IO dispatcher. SupervisorJob keeps one failed child
            // coroutine from cancelling the scope or its siblings, so one failing background task
            // does not stop the others.
            15 -> {
                // CoroutineScope(context) never returns null, so the check here cannot fire.
                Preconditions.checkNotNullFromProvides(
                    CoroutineScope(
                        SupervisorJob().plus(
                            Dispatchers.IO
                        )
                    )
                ) as CoroutineScope
            }

            // Id 16 depends only on context and is read by the socket manager in id 6.
            16 -> {
                RealtimeMessagePreferences(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 17 depends only on context; both the socket manager and the auth repository take
            // it from deviceIdProviderProvider.
            17 -> {
                DeviceIdProvider(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 18 is the widest binding. It takes the user DAO straight from the database, the
            // other DAOs from static AppComponent helpers, and the socket manager, token store,
            // device id and sync coordinator through eager get() calls.
            18 -> {
                // The friend, group, sensitive-word and sync repositories are wrapped in
                // DoubleCheck.lazy. That wrapper calls the provider only on first access and
                // returns the same object afterwards, so none of those four repositories is built
                // while AuthRepositoryImpl itself is being constructed. Changing them to eager
                // get() would build them here, along with everything they need.
                Preconditions.checkNotNullFromProvides(
                    AuthRepositoryImpl(
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            component.contextModule
                        ),
                        component.authApiProvider.get() as AuthApi,
                        component.jPushManagerProvider.get() as JPushManager,
                        component.pushRepositoryProvider.get() as IPushRepository,
                        component.pushEncryptKeyManagerProvider.get() as PushEncryptKeyManager,
                        Preconditions.checkNotNullFromProvides(
                            (component.appDatabaseProvider.get() as AppDatabase).userDao()
                        ),
                        AppComponent.provideMessageDao(
                            component
                        ),
                        AppComponent.provideConversationDao(
                            component
                        ),
                        AppComponent.provideFriendDao(
                            component
                        ),
                        AppComponent.provideGroupDao(
                            component
                        ),
                        AppComponent.provideGroupMemberDao(
                            component
                        ),
                        AppComponent.provideGroupMemberStatusDao(
                            component
                        ),
                        component.webSocketManagerProvider.get() as WebSocketManager,
                        component.authTokenStoreProvider.get() as AuthTokenStore,
                        component.deviceIdProviderProvider.get() as DeviceIdProvider,
                        DoubleCheck.lazy(
                            component.friendRepositoryProvider
                        ),
                        DoubleCheck.lazy(
                            component.groupRepositoryProvider
                        ),
                        DoubleCheck.lazy(
                            component.sensitiveWordRepositoryProvider
                        ),
                        DoubleCheck.lazy(
                            component.syncRepositoryProvider
                        ),
                        component.syncCoordinatorProvider.get() as SyncCoordinator
                    )
                ) as IAuthRepository
            }

            // Id 19 follows the same Retrofit service pattern as id 10 and is consumed through
            // authApiProvider by id 18.
            19 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        AuthApi::class.java,
                        "create(...)"
                    ) as AuthApi
                ) as AuthApi
            }

            // Id 20 wraps the push API in a repository; id 18 reads it through
            // pushRepositoryProvider.
            20 -> {
                Preconditions.checkNotNullFromProvides(
                    PushRepositoryImpl(
                        component.pushApiProvider.get() as PushApi
                    )
                ) as IPushRepository
            }

            // Id 21 follows the same Retrofit service pattern and is used only by the push
            // repository in id 20.
            21 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        PushApi::class.java,
                        "create(...)"
                    ) as PushApi
                ) as PushApi
            }

            // Id 22 depends only on context.
            22 -> {
                PushEncryptKeyManager(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 23 builds the friend repository from its API plus the friend, conversation and
            // message DAOs. Id 18 reaches it only lazily.
            23 -> {
                Preconditions.checkNotNullFromProvides(
                    FriendRepositoryImpl(
                        component.friendApiProvider.get() as FriendApi,
                        AppComponent.provideFriendDao(
                            component
                        ),
                        AppComponent.provideConversationDao(
                            component
                        ),
                        AppComponent.provideMessageDao(
                            component
                        )
                    )
                ) as IFriendRepository
            }

            // Id 24 follows the same Retrofit service pattern. Besides id 23, it is read by the
            // badge data source in id 66.
            24 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        FriendApi::class.java,
                        "create(...)"
                    ) as FriendApi
                ) as FriendApi
            }

            // Id 25 passes four DAOs in the order group, group member, member status,
            // conversation. These share a type family, so a swapped argument may still compile if
            // the constructor types allow it.
            25 -> {
                Preconditions.checkNotNullFromProvides(
                    GroupRepositoryImpl(
                        component.groupApiProvider.get() as GroupApi,
                        AppComponent.provideGroupDao(
                            component
                        ),
                        AppComponent.provideGroupMemberDao(
                            component
                        ),
                        AppComponent.provideGroupMemberStatusDao(
                            component
                        ),
                        AppComponent.provideConversationDao(
                            component
                        )
                    )
                ) as IGroupRepository
            }

            // Id 26 follows the same Retrofit service pattern. Both the group repository and the
            // socket event dispatcher in id 61 read it.
            26 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        GroupApi::class.java,
                        "create(...)"
                    ) as GroupApi
                ) as GroupApi
            }

            // Id 27 builds the sensitive-word repository from its API, the sensitive-word DAO and
            // the preferences DataStore. It is not wrapped in a null check, because a constructor
            // call cannot return null.
            27 -> {
                // The DAO call is wrapped in checkNotNullFromProvides, so a database that returns
                // null here fails immediately instead of passing null into the repository.
                SensitiveWordRepositoryImpl(
                    component.sensitiveWordApiProvider.get() as SensitiveWordApi,
                    Preconditions.checkNotNullFromProvides(
                        (component.appDatabaseProvider.get() as AppDatabase).sensitiveWordDao()
                    ),
                    component.dataStoreProvider.get() as DataStore<Preferences>
                )
            }

            // Id 28 follows the same Retrofit service pattern.
            28 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        SensitiveWordApi::class.java,
                        "create(...)"
                    ) as SensitiveWordApi
                ) as SensitiveWordApi
            }

            // Id 29 obtains the preferences DataStore through the DataStoreProvider property
            // delegate, bound to the application context.
            29 -> {
                // getValue is called directly with the context as receiver and the first entry of
                // DataStoreProvider.properties as the property reference. Both id 27 and id 30
                // take their DataStore from dataStoreProvider.
                Preconditions.checkNotNullFromProvides(
                    DataStoreProvider.delegate.getValue(
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            component.contextModule
                        ),
                        DataStoreProvider.properties[0]
                    )
                ) as DataStore<Preferences>
            }

            // Id 30 builds the sync repository. The conversation repository is taken through
            // DoubleCheck.lazy, so it is resolved only on first use. The sensitive-word
            // repository, DataStore and network monitor are built at once.
            30 -> {
                // The sensitive-word dependency is cast to the concrete
                // SensitiveWordRepositoryImpl, not an interface, so the provider must return
                // exactly that class.
                Preconditions.checkNotNullFromProvides(
                    SyncRepositoryImpl(
                        component.syncApiProvider.get() as SyncApi,
                        AppComponent.provideGroupDao(
                            component
                        ),
                        AppComponent.provideGroupMemberDao(
                            component
                        ),
                        AppComponent.provideGroupMemberStatusDao(
                            component
                        ),
                        AppComponent.provideFriendDao(
                            component
                        ),
                        AppComponent.provideConversationDao(
                            component
                        ),
                        DoubleCheck.lazy(
                            component.conversationRepositoryProvider
                        ),
                        component.sensitiveWordRepositoryProvider.get() as SensitiveWordRepositoryImpl,
                        component.dataStoreProvider.get() as DataStore<Preferences>,
                        component.networkMonitorProvider.get() as NetworkMonitor
                    )
                ) as ISyncRepository
            }

            // Id 31 follows the same Retrofit service pattern.
            31 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        SyncApi::class.java,
                        "create(...)"
                    ) as SyncApi
                ) as SyncApi
            }

            // Id 32 resolves the official_notice_title string once, when the object is built, and
            // passes it in as a plain String. If the app's language changes later, this instance
            // keeps the text it was given.
            32 -> {
                // The repository also gets the NotificationHelper, so building it can also build
                // id 1 and, through it, the push router.
                Preconditions.checkNotNullFromProvides(
                    ConversationRepositoryImpl(
                        component.conversationApiProvider.get() as ConversationApi,
                        AppComponent.provideConversationDao(
                            component
                        ),
                        AppComponent.provideMessageDao(
                            component
                        ),
                        component.notificationHelperProvider.get() as NotificationHelper,
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            component.contextModule
                        ).getString(
                            R.string.official_notice_title
                        )
                    )
                ) as IConversationRepository
            }

            // Id 33 follows the same Retrofit service pattern.
            33 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        ConversationApi::class.java,
                        "create(...)"
                    ) as ConversationApi
                ) as ConversationApi
            }

            // Id 34 is shared by the sync repository and the sync coordinator through
            // networkMonitorProvider.
            34 -> {
                Preconditions.checkNotNullFromProvides(
                    NetworkMonitor(
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            component.contextModule
                        )
                    )
                ) as NetworkMonitor
            }

            // Id 35 takes the sync repository, socket manager, reconnect handler and offline queue
            // eagerly, so building the coordinator also builds all of them. It runs its work on
            // coroutineScopeProvider rather than applicationScopeProvider.
            35 -> {
                // Id 18 takes this coordinator eagerly, so building the auth repository also
                // builds the coordinator and everything listed here.
                SyncCoordinator(
                    component.networkMonitorProvider.get() as NetworkMonitor,
                    component.syncRepositoryProvider.get() as ISyncRepository,
                    component.webSocketManagerProvider.get() as WebSocketManager,
                    component.reconnectHandlerProvider.get() as WebSocketReconnectHandler,
                    component.offlineMessageQueueProvider.get() as OfflineMessageQueue,
                    AppComponent.provideMessageDao(
                        component
                    ),
                    component.sensitiveWordRepositoryProvider.get() as SensitiveWordRepositoryImpl,
                    component.coroutineScopeProvider.get() as CoroutineScope
                )
            }

            // Id 36 takes the conversation repository lazily and the message repository eagerly.
            36 -> {
                // Argument order is sync repository, lazy conversation repository, message
                // repository, scope.
                WebSocketReconnectHandler(
                    component.syncRepositoryProvider.get() as ISyncRepository,
                    DoubleCheck.lazy(
                        component.conversationRepositoryProvider
                    ),
                    component.messageRepositoryProvider.get() as IMessageRepository,
                    component.coroutineScopeProvider.get() as CoroutineScope
                )
            }

            // Id 37 builds the message repository from the message, reaction and favorite APIs,
            // the message and conversation DAOs, the socket manager, Gson and the application
            // scope.
            37 -> {
                // Because it needs the socket manager, building the message repository can also
                // build id 6 and its dedicated client.
                Preconditions.checkNotNullFromProvides(
                    MessageRepositoryImpl(
                        component.messageApiProvider.get() as MessageApi,
                        AppComponent.provideMessageDao(
                            component
                        ),
                        AppComponent.provideConversationDao(
                            component
                        ),
                        component.webSocketManagerProvider.get() as WebSocketManager,
                        component.reactionApiProvider.get() as ReactionApi,
                        component.favoriteApiProvider.get() as FavoriteApi,
                        component.gsonProvider.get() as Gson,
                        component.applicationScopeProvider.get() as CoroutineScope
                    )
                ) as IMessageRepository
            }

            // Id 38 follows the same Retrofit service pattern. It is read by the message
            // repository, the reaction repository and the socket event dispatcher.
            38 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        ReactionApi::class.java,
                        "create(...)"
                    ) as ReactionApi
                ) as ReactionApi
            }

            // Id 39 follows the same Retrofit service pattern. It is read by the message
            // repository and the favorite repository.
            39 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        FavoriteApi::class.java,
                        "create(...)"
                    ) as FavoriteApi
                ) as FavoriteApi
            }

            // Id 40 builds a scope on the Main dispatcher with a SupervisorJob. Work launched in
            // it runs on the main thread, and a failing child does not cancel the others.
            40 -> {
                // The only difference from id 15 is the dispatcher; anything expecting background
                // execution must not be given this scope.
                Preconditions.checkNotNullFromProvides(
                    CoroutineScope(
                        SupervisorJob().plus(
                            Dispatchers.Main
                        )
                    )
                ) as CoroutineScope
            }

            // Id 41 builds the offline queue over the message DAO, with coroutineScopeProvider as
            // its scope.
            41 -> {
                // The coordinator in id 35 receives this queue eagerly.
                OfflineMessageQueue(
                    AppComponent.provideMessageDao(
                        component
                    ), component.coroutineScopeProvider.get() as CoroutineScope
                )
            }

            // Id 42 follows the same Retrofit service pattern. It is read by CallManager and by
            // the RTC repository in id 48.
            42 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        RtcApi::class.java,
                        "create(...)"
                    ) as RtcApi
                ) as RtcApi
            }

            // Id 43 depends only on context.
            43 -> {
                Preconditions.checkNotNullFromProvides(
                    AgoraRtcManager(
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            component.contextModule
                        )
                    )
                ) as AgoraRtcManager
            }

            // Id 44 depends only on context.
            44 -> {
                Preconditions.checkNotNullFromProvides(
                    CallAudioManager(
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            component.contextModule
                        )
                    )
                ) as CallAudioManager
            }

            // Id 45 follows the same Retrofit service pattern. The system message repository in id
            // 70 reads it.
            45 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        SystemApi::class.java,
                        "create(...)"
                    ) as SystemApi
                ) as SystemApi
            }

            // Id 46 wraps the almanac API in a repository.
            46 -> {
                Preconditions.checkNotNullFromProvides(
                    AlmanacRepositoryImpl(
                        component.almanacApiProvider.get() as AlmanacApi
                    )
                ) as IAlmanacRepository
            }

            // Id 47 follows the same Retrofit service pattern.
            47 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        AlmanacApi::class.java,
                        "create(...)"
                    ) as AlmanacApi
                ) as AlmanacApi
            }

            // Id 48 shares the RTC API with CallManager.
            48 -> {
                Preconditions.checkNotNullFromProvides(
                    RtcRepositoryImpl(
                        component.rtcApiProvider.get() as RtcApi
                    )
                ) as IRtcRepository
            }

            // Id 49 takes the user DAO straight from the database, like id 18. A null DAO fails
            // the inner check before the repository is built.
            49 -> {
                Preconditions.checkNotNullFromProvides(
                    UserRepositoryImpl(
                        component.userApiProvider.get() as UserApi,
                        Preconditions.checkNotNullFromProvides(
                            (component.appDatabaseProvider.get() as AppDatabase).userDao()
                        )
                    )
                ) as IUserRepository
            }

            // Id 50 follows the same Retrofit service pattern.
            50 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        UserApi::class.java,
                        "create(...)"
                    ) as UserApi
                ) as UserApi
            }

            // Id 51 reuses the REST client from okHttpClientProvider. Any requests it makes with
            // that client therefore pass through the same interceptors, authenticator and 15 s
            // timeouts.
            51 -> {
                // The upload API comes through uploadApiProvider, so building the manager also
                // builds the Retrofit stack.
                OSSUploadManager(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    ),
                    component.uploadApiProvider.get() as UploadApi,
                    component.okHttpClientProvider.get() as OkHttpClient
                )
            }

            // Id 52 follows the same Retrofit service pattern.
            52 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        UploadApi::class.java,
                        "create(...)"
                    ) as UploadApi
                ) as UploadApi
            }

            // Id 53 also receives the REST client from okHttpClientProvider, so downloads made
            // with it are subject to the 15 s read timeout and the interceptor chain.
            53 -> {
                FileDownloadManager(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    ),
                    component.okHttpClientProvider.get() as OkHttpClient
                )
            }

            // Id 54 depends only on context.
            54 -> {
                EmojiPreferencesManager(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 55 wraps the reaction API in a repository.
            55 -> {
                Preconditions.checkNotNullFromProvides(
                    ReactionRepositoryImpl(
                        component.reactionApiProvider.get() as ReactionApi
                    )
                ) as IReactionRepository
            }

            // Id 56 wraps the favorite API in a repository.
            56 -> {
                Preconditions.checkNotNullFromProvides(
                    FavoriteRepositoryImpl(
                        component.favoriteApiProvider.get() as FavoriteApi
                    )
                ) as IFavoriteRepository
            }

            // Id 57 follows the same Retrofit service pattern.
            57 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        FeedbackApi::class.java,
                        "create(...)"
                    ) as FeedbackApi
                ) as FeedbackApi
            }

            // Id 58 depends only on context.
            58 -> {
                FriendRequestWatermarkStore(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 59 wraps the moment API in a repository.
            59 -> {
                Preconditions.checkNotNullFromProvides(
                    MomentRepositoryImpl(
                        component.momentApiProvider.get() as MomentApi
                    )
                ) as IMomentRepository
            }

            // Id 60 follows the same Retrofit service pattern.
            60 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        MomentApi::class.java,
                        "create(...)"
                    ) as MomentApi
                ) as MomentApi
            }

            // Id 61 takes sixteen dependencies, all eagerly, including the auth, conversation,
            // message and group repositories and the socket manager. Building it therefore builds
            // nearly the whole messaging graph, including the lazy wrappers inside id 18.
            61 -> {
                // Each argument sits in the constructor's position, and several DAOs of related
                // types are passed in a row. Insert any new dependency at the matching position.
                WsEventDispatcher(
                    component.webSocketManagerProvider.get() as WebSocketManager,
                    AppComponent.provideConversationDao(
                        component
                    ),
                    component.conversationRepositoryProvider.get() as IConversationRepository,
                    component.messageRepositoryProvider.get() as IMessageRepository,
                    AppComponent.provideMessageDao(
                        component
                    ),
                    AppComponent.provideGroupDao(
                        component
                    ),
                    AppComponent.provideGroupMemberDao(
                        component
                    ),
                    AppComponent.provideGroupMemberStatusDao(
                        component
                    ),
                    component.groupApiProvider.get() as GroupApi,
                    component.groupRepositoryProvider.get() as IGroupRepository,
                    AppComponent.provideFriendDao(
                        component
                    ),
                    component.reactionApiProvider.get() as ReactionApi,
                    component.notificationHelperProvider.get() as NotificationHelper,
                    component.authRepositoryProvider.get() as IAuthRepository,
                    component.gsonProvider.get() as Gson,
                    component.applicationScopeProvider.get() as CoroutineScope
                )
            }

            // Id 62 depends only on context.
            62 -> {
                GedadaCreationIntroPreferences(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 63 wraps the creation API in a repository.
            63 -> {
                Preconditions.checkNotNullFromProvides(
                    CreationRepositoryImpl(
                        component.creationApiProvider.get() as CreationApi
                    )
                ) as ICreationRepository
            }

            // Id 64 follows the same Retrofit service pattern.
            64 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        CreationApi::class.java,
                        "create(...)"
                    ) as CreationApi
                ) as CreationApi
            }

            // Id 65 follows the same Retrofit service pattern; it is not read by any branch here.
            65 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        SecurityApi::class.java,
                        "create(...)"
                    ) as SecurityApi
                ) as SecurityApi
            }

            // Id 66 builds a data source over the friend API and is not wrapped in a null check.
            66 -> {
                FriendRequestBadgeRemoteDataSource(
                    component.friendApiProvider.get() as FriendApi
                )
            }

            // Id 67 wraps the meeting API in a repository.
            67 -> {
                Preconditions.checkNotNullFromProvides(
                    MeetingRepositoryImpl(
                        component.meetingApiProvider.get() as MeetingApi
                    )
                ) as IMeetingRepository
            }

            // Id 68 follows the same Retrofit service pattern.
            68 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        MeetingApi::class.java,
                        "create(...)"
                    ) as MeetingApi
                ) as MeetingApi
            }

            // Id 69 depends only on context.
            69 -> {
                TeenagerModePreferences(
                    ApplicationContextModule_ProvideContextFactory.provideContext(
                        component.contextModule
                    )
                )
            }

            // Id 70, like id 32, resolves official_notice_title once at construction and passes
            // the resulting String in, along with the system API and Gson.
            70 -> {
                // Because Gson comes from gsonProvider, this repository parses with the same date
                // pattern and long adapters as the Retrofit converter.
                Preconditions.checkNotNullFromProvides(
                    SystemMessageRepositoryImpl(
                        component.systemApiProvider.get() as SystemApi,
                        component.gsonProvider.get() as Gson,
                        ApplicationContextModule_ProvideContextFactory.provideContext(
                            component.contextModule
                        ).getString(
                            R.string.official_notice_title
                        )
                    )
                ) as ISystemMessageRepository
            }

            // Id 71 wraps the work bench API in a repository.
            71 -> {
                Preconditions.checkNotNullFromProvides(
                    WorkBenchRepositoryImpl(
                        component.workBenchApiProvider.get() as WorkBenchApi
                    )
                ) as IWorkBenchRepository
            }

            // Id 72 is the highest id; adding a binding means adding id 73 here and the matching
            // provider field on the component, otherwise the new id falls to the AssertionError
            // branch.
            72 -> {
                Preconditions.checkNotNullFromProvides(
                    CommonUtils2.createService(
                        component.retrofitProvider.get() as Retrofit,
                        "retrofit",
                        WorkBenchApi::class.java,
                        "create(...)"
                    ) as WorkBenchApi
                ) as WorkBenchApi
            }

            else -> throw AssertionError(
                providerId
            )
        }
    }
}
