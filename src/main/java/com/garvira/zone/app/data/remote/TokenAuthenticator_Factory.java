/*
 * Creates TokenAuthenticator instances from one AuthTokenStore provider: create() wraps the
 * provider, and get() resolves the store and passes it through newInstance() to the constructor.
 */
package com.garvira.zone.app.data.remote;

import com.garvira.zone.app.data.local.preferences.AuthTokenStore;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<AuthTokenStore> authTokenStoreProvider;

  public TokenAuthenticator_Factory(Provider<AuthTokenStore> authTokenStoreProvider) {
    this.authTokenStoreProvider = authTokenStoreProvider;
  }

  @Override
  public TokenAuthenticator get() {
    // The AuthTokenStore is fetched from its provider on each call and never cached here, so the
    // provider passed in decides whether separate authenticators share one store.
    return newInstance(authTokenStoreProvider.get());
  }

  public static TokenAuthenticator_Factory create(
      Provider<AuthTokenStore> authTokenStoreProvider) {
    return new TokenAuthenticator_Factory(authTokenStoreProvider);
  }

  public static TokenAuthenticator newInstance(AuthTokenStore authTokenStore) {
    return new TokenAuthenticator(authTokenStore);
  }
}
