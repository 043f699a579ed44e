/*
 * Builds FriendRequestBadgeRemoteDataSource objects for dependency injection from a single
 * FriendApi provider. create() or the constructor stores the provider. get() resolves the
 * FriendApi and hands it to newInstance(), which calls the data source constructor directly. The
 * factory keeps no built object, so every get() makes a new data source. The Singleton scope
 * appears here only as metadata.
 */
package com.garvira.zone.app.data.remote;

import com.garvira.zone.app.data.remote.api.FriendApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class FriendRequestBadgeRemoteDataSource_Factory implements Factory<FriendRequestBadgeRemoteDataSource> {
  private final Provider<FriendApi> friendApiProvider;

  public FriendRequestBadgeRemoteDataSource_Factory(Provider<FriendApi> friendApiProvider) {
    this.friendApiProvider = friendApiProvider;
  }

  @Override
  public FriendRequestBadgeRemoteDataSource get() {
    return newInstance(friendApiProvider.get());
  }

  public static FriendRequestBadgeRemoteDataSource_Factory create(
      Provider<FriendApi> friendApiProvider) {
    return new FriendRequestBadgeRemoteDataSource_Factory(friendApiProvider);
  }

  public static FriendRequestBadgeRemoteDataSource newInstance(FriendApi friendApi) {
    return new FriendRequestBadgeRemoteDataSource(friendApi);
  }
}
