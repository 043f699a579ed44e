/*
 * Builds CallManager objects for the dependency graph: get() asks each of nine providers for one
 * value and passes them, in constructor order, to newInstance, which calls the CallManager
 * constructor. The factory holds only providers and never a CallManager, so each get() yields a
 * new object unless whoever holds this factory caches it. The Singleton scope recorded above is
 * metadata for that holder, not behaviour of this class. create() and the public constructor are
 * two equivalent ways to wire the providers. newInstance() lets code that already has all nine
 * values skip the providers.
 */
package com.garvira.zone.app.data.rtc;

import android.content.Context;

import com.google.gson.Gson;
import com.garvira.zone.app.data.push.NotificationHelper;
import com.garvira.zone.app.data.remote.api.RtcApi;
import com.garvira.zone.app.data.websocket.WebSocketManager;
import com.garvira.zone.app.domain.repository.IAuthRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

/**
 * Two qualifiers are recorded for the constructor's parameters: the Hilt application Context
 * qualifier and WebSocketScope. Parameters that carry them resolve only against bindings with the
 * same qualifier, never against an unqualified binding of their type.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "dagger.hilt.android.qualifiers.ApplicationContext",
    "com.garvira.zone.app.di.WebSocketScope"
})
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
public final class CallManager_Factory implements Factory<CallManager> {
  private final Provider<Context> contextProvider;

  private final Provider<WebSocketManager> webSocketManagerProvider;

  private final Provider<IAuthRepository> authRepositoryProvider;

  private final Provider<RtcApi> rtcApiProvider;

  private final Provider<AgoraRtcManager> agoraRtcManagerProvider;

  private final Provider<CallAudioManager> callAudioManagerProvider;

  private final Provider<NotificationHelper> notificationHelperProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public CallManager_Factory(Provider<Context> contextProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<IAuthRepository> authRepositoryProvider, Provider<RtcApi> rtcApiProvider,
      Provider<AgoraRtcManager> agoraRtcManagerProvider,
      Provider<CallAudioManager> callAudioManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.contextProvider = contextProvider;
    this.webSocketManagerProvider = webSocketManagerProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.rtcApiProvider = rtcApiProvider;
    this.agoraRtcManagerProvider = agoraRtcManagerProvider;
    this.callAudioManagerProvider = callAudioManagerProvider;
    this.notificationHelperProvider = notificationHelperProvider;
    this.gsonProvider = gsonProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public CallManager get() {
    // Each provider is asked exactly once per call, in argument order, and the results go straight
    // to newInstance; nothing is kept between calls.
    return newInstance(contextProvider.get(), webSocketManagerProvider.get(), authRepositoryProvider.get(), rtcApiProvider.get(), agoraRtcManagerProvider.get(), callAudioManagerProvider.get(), notificationHelperProvider.get(), gsonProvider.get(), scopeProvider.get());
  }

  public static CallManager_Factory create(Provider<Context> contextProvider,
      Provider<WebSocketManager> webSocketManagerProvider,
      Provider<IAuthRepository> authRepositoryProvider, Provider<RtcApi> rtcApiProvider,
      Provider<AgoraRtcManager> agoraRtcManagerProvider,
      Provider<CallAudioManager> callAudioManagerProvider,
      Provider<NotificationHelper> notificationHelperProvider, Provider<Gson> gsonProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new CallManager_Factory(contextProvider, webSocketManagerProvider, authRepositoryProvider, rtcApiProvider, agoraRtcManagerProvider, callAudioManagerProvider, notificationHelperProvider, gsonProvider, scopeProvider);
  }

  public static CallManager newInstance(Context context, WebSocketManager webSocketManager,
      IAuthRepository authRepository, RtcApi rtcApi, AgoraRtcManager agoraRtcManager,
      CallAudioManager callAudioManager, NotificationHelper notificationHelper, Gson gson,
      CoroutineScope scope) {
    // Arguments are passed by position in the CallManager constructor's order; all nine types
    // differ, so a reordering fails to compile rather than silently swapping values.
    return new CallManager(context, webSocketManager, authRepository, rtcApi, agoraRtcManager, callAudioManager, notificationHelper, gson, scope);
  }
}
