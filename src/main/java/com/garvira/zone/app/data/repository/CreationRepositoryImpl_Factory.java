/*
 * Creates CreationRepositoryImpl instances from a CreationApi provider. get() resolves the API on
 * every call and passes it through newInstance() to the constructor. The scope metadata is empty
 * and the factory stores no result, so each call returns a new repository that holds whatever
 * CreationApi the provider returns.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.remote.api.CreationApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class CreationRepositoryImpl_Factory implements Factory<CreationRepositoryImpl> {
  private final Provider<CreationApi> creationApiProvider;

  public CreationRepositoryImpl_Factory(Provider<CreationApi> creationApiProvider) {
    this.creationApiProvider = creationApiProvider;
  }

  @Override
  public CreationRepositoryImpl get() {
    return newInstance(creationApiProvider.get());
  }

  public static CreationRepositoryImpl_Factory create(
      Provider<CreationApi> creationApiProvider) {
    return new CreationRepositoryImpl_Factory(creationApiProvider);
  }

  public static CreationRepositoryImpl newInstance(CreationApi creationApi) {
    return new CreationRepositoryImpl(creationApi);
  }
}
