/*
 * Creates ReactionRepositoryImpl objects from one ReactionApi provider: get resolves it and
 * newInstance calls the constructor.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.remote.api.ReactionApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class ReactionRepositoryImpl_Factory implements Factory<ReactionRepositoryImpl> {
  /**
   * The same ReactionApi type is also injected into MessageRepositoryImpl_Factory. Whether both
   * repositories share one instance depends on how this provider is bound.
   */
  private final Provider<ReactionApi> reactionApiProvider;

  public ReactionRepositoryImpl_Factory(Provider<ReactionApi> reactionApiProvider) {
    this.reactionApiProvider = reactionApiProvider;
  }

  @Override
  public ReactionRepositoryImpl get() {
    // A new repository is built on every call, even though the class is marked with the Singleton
    // scope.
    return newInstance(reactionApiProvider.get());
  }

  public static ReactionRepositoryImpl_Factory create(Provider<ReactionApi> reactionApiProvider) {
    return new ReactionRepositoryImpl_Factory(reactionApiProvider);
  }

  public static ReactionRepositoryImpl newInstance(ReactionApi reactionApi) {
    return new ReactionRepositoryImpl(reactionApi);
  }
}
