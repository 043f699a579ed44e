/*
 * Creates AlmanacRepositoryImpl instances from an AlmanacApi provider. create() captures the
 * provider, and get() pulls the API and passes it through newInstance() to the constructor. The
 * scope metadata is empty and get() keeps nothing, so each request yields a fresh repository
 * holding whatever AlmanacApi the provider returns.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.remote.api.AlmanacApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class AlmanacRepositoryImpl_Factory implements Factory<AlmanacRepositoryImpl> {
  private final Provider<AlmanacApi> almanacApiProvider;

  public AlmanacRepositoryImpl_Factory(Provider<AlmanacApi> almanacApiProvider) {
    this.almanacApiProvider = almanacApiProvider;
  }

  @Override
  public AlmanacRepositoryImpl get() {
    return newInstance(almanacApiProvider.get());
  }

  public static AlmanacRepositoryImpl_Factory create(Provider<AlmanacApi> almanacApiProvider) {
    return new AlmanacRepositoryImpl_Factory(almanacApiProvider);
  }

  public static AlmanacRepositoryImpl newInstance(AlmanacApi almanacApi) {
    return new AlmanacRepositoryImpl(almanacApi);
  }
}
