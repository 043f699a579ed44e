/*
 * Builds WebSocketManager objects: the factory stores eight providers, get() asks each once, and
 * newInstance passes the values to the WebSocketManager constructor. One of those values is a
 * MessageSeqValidator, so building a manager also resolves a validator and its DAO, API and scope.
 * The manager is in turn an input to the call, sync and event-dispatch factories, so a failure
 * resolving any of its inputs also surfaces when those objects are built.
 */
package com.garvira.zone.app.data.websocket;

import android.app.Application;

import com.google.gson.Gson;
import com.garvira.zone.app.data.local.preferences.AuthTokenStore;
import com.garvira.zone.app.data.local.preferences.DeviceIdProvider;
import com.garvira.zone.app.data.local.preferences.RealtimeMessagePreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineScope;

import okhttp3.OkHttpClient;

/**
 * Two qualifiers are recorded, WebSocketOkHttp and WebSocketScope. Parameters that carry them
 * resolve only against bindings with the same qualifier, never against an unqualified binding of
 * their type.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata({
    "com.garvira.zone.app.di.WebSocketOkHttp",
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
public final class WebSocketManager_Factory implements Factory<WebSocketManager> {
  // Typed as Application rather than Context, so it is satisfied by the Application binding, not
  // by a qualified application Context.
  private final Provider<Application> applicationProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<MessageSeqValidator> seqValidatorProvider;

  private final Provider<RealtimeMessagePreferences> realtimeMessagePreferencesProvider;

  private final Provider<AuthTokenStore> authTokenStoreProvider;

  // Despite its name, this field is the Provider for a DeviceIdProvider object; calling get() on
  // it yields that object, not a device id.
  private final Provider<DeviceIdProvider> deviceIdProvider;

  private final Provider<CoroutineScope> scopeProvider;

  public WebSocketManager_Factory(Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
      Provider<MessageSeqValidator> seqValidatorProvider,
      Provider<RealtimeMessagePreferences> realtimeMessagePreferencesProvider,
      Provider<AuthTokenStore> authTokenStoreProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<CoroutineScope> scopeProvider) {
    this.applicationProvider = applicationProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.seqValidatorProvider = seqValidatorProvider;
    this.realtimeMessagePreferencesProvider = realtimeMessagePreferencesProvider;
    this.authTokenStoreProvider = authTokenStoreProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.scopeProvider = scopeProvider;
  }

  @Override
  public WebSocketManager get() {
    // The eight providers are asked left to right, so the Application is resolved first and CoroutineScope
    // last. An exception in any one of them stops the remaining ones from being asked.
    return newInstance(applicationProvider.get(), okHttpClientProvider.get(), gsonProvider.get(), seqValidatorProvider.get(), realtimeMessagePreferencesProvider.get(), authTokenStoreProvider.get(), deviceIdProvider.get(), scopeProvider.get());
  }

  public static WebSocketManager_Factory create(Provider<Application> applicationProvider,
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider,
      Provider<MessageSeqValidator> seqValidatorProvider,
      Provider<RealtimeMessagePreferences> realtimeMessagePreferencesProvider,
      Provider<AuthTokenStore> authTokenStoreProvider, Provider<DeviceIdProvider> deviceIdProvider,
      Provider<CoroutineScope> scopeProvider) {
    return new WebSocketManager_Factory(applicationProvider, okHttpClientProvider, gsonProvider, seqValidatorProvider, realtimeMessagePreferencesProvider, authTokenStoreProvider, deviceIdProvider, scopeProvider);
  }

  public static WebSocketManager newInstance(Application application, OkHttpClient okHttpClient,
      Gson gson, MessageSeqValidator seqValidator,
      RealtimeMessagePreferences realtimeMessagePreferences, AuthTokenStore authTokenStore,
      DeviceIdProvider deviceIdProvider, CoroutineScope scope) {
    // All eight values are passed by position; their types all differ, so a reordering fails to
    // compile.
    return new WebSocketManager(application, okHttpClient, gson, seqValidator, realtimeMessagePreferences, authTokenStore, deviceIdProvider, scope);
  }
}
