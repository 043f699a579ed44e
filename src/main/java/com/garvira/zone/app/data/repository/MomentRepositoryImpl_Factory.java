/*
 * Creates MomentRepositoryImpl objects from a single MomentApi provider, resolving it on each get
 * and passing the result to newInstance.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.remote.api.MomentApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * The scope annotation carries no value here, unlike the other repository factories, so no scope
 * is recorded for this binding.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MomentRepositoryImpl_Factory implements Factory<MomentRepositoryImpl> {
  private final Provider<MomentApi> momentApiProvider;

  public MomentRepositoryImpl_Factory(Provider<MomentApi> momentApiProvider) {
    this.momentApiProvider = momentApiProvider;
  }

  @Override
  public MomentRepositoryImpl get() {
    // A new repository is built on each call; this factory caches nothing.
    return newInstance(momentApiProvider.get());
  }

  public static MomentRepositoryImpl_Factory create(Provider<MomentApi> momentApiProvider) {
    return new MomentRepositoryImpl_Factory(momentApiProvider);
  }

  public static MomentRepositoryImpl newInstance(MomentApi momentApi) {
    return new MomentRepositoryImpl(momentApi);
  }
}
