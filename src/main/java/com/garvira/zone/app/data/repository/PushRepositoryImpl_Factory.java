/*
 * Creates PushRepositoryImpl objects from one PushApi provider: get resolves the provider and
 * newInstance calls the constructor.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.remote.api.PushApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Singleton is recorded as metadata only; the factory itself keeps no instance.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class PushRepositoryImpl_Factory implements Factory<PushRepositoryImpl> {
  private final Provider<PushApi> pushApiProvider;

  public PushRepositoryImpl_Factory(Provider<PushApi> pushApiProvider) {
    this.pushApiProvider = pushApiProvider;
  }

  @Override
  public PushRepositoryImpl get() {
    // Each call resolves the provider again and returns a new repository.
    return newInstance(pushApiProvider.get());
  }

  public static PushRepositoryImpl_Factory create(Provider<PushApi> pushApiProvider) {
    return new PushRepositoryImpl_Factory(pushApiProvider);
  }

  public static PushRepositoryImpl newInstance(PushApi pushApi) {
    return new PushRepositoryImpl(pushApi);
  }
}
