/*
 * Creates FavoriteRepositoryImpl instances from a FavoriteApi provider. get() resolves the API on
 * every call and passes it through newInstance() to the constructor. The scope metadata is empty
 * and nothing is cached, so every call yields a new repository wrapping whatever FavoriteApi the
 * provider supplies.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.remote.api.FavoriteApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class FavoriteRepositoryImpl_Factory implements Factory<FavoriteRepositoryImpl> {
  private final Provider<FavoriteApi> favoriteApiProvider;

  public FavoriteRepositoryImpl_Factory(Provider<FavoriteApi> favoriteApiProvider) {
    this.favoriteApiProvider = favoriteApiProvider;
  }

  @Override
  public FavoriteRepositoryImpl get() {
    return newInstance(favoriteApiProvider.get());
  }

  public static FavoriteRepositoryImpl_Factory create(
      Provider<FavoriteApi> favoriteApiProvider) {
    return new FavoriteRepositoryImpl_Factory(favoriteApiProvider);
  }

  public static FavoriteRepositoryImpl newInstance(FavoriteApi favoriteApi) {
    return new FavoriteRepositoryImpl(favoriteApi);
  }
}
