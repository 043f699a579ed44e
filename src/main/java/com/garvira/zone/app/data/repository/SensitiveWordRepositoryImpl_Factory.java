/*
 * Builds SensitiveWordRepositoryImpl objects from three providers: a remote SensitiveWordApi, a
 * local SensitiveWordDao and an AndroidX Preferences DataStore. get resolves all three and passes
 * them to newInstance, which calls the constructor. The Singleton scope is recorded only as
 * metadata, and the factory returns a new repository on every get.
 */
package com.garvira.zone.app.data.repository;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.garvira.zone.app.data.local.dao.SensitiveWordDao;
import com.garvira.zone.app.data.remote.api.SensitiveWordApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class SensitiveWordRepositoryImpl_Factory implements Factory<SensitiveWordRepositoryImpl> {
  private final Provider<SensitiveWordApi> sensitiveWordApiProvider;

  private final Provider<SensitiveWordDao> sensitiveWordDaoProvider;

  /**
   * The same DataStore<Preferences> type is also injected into SyncRepositoryImpl_Factory. Whether
   * both repositories see one store depends on how this provider is bound.
   */
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  /**
   * The providers are stored without a null check; a null one only fails when get is called.
   */
  public SensitiveWordRepositoryImpl_Factory(Provider<SensitiveWordApi> sensitiveWordApiProvider,
      Provider<SensitiveWordDao> sensitiveWordDaoProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.sensitiveWordApiProvider = sensitiveWordApiProvider;
    this.sensitiveWordDaoProvider = sensitiveWordDaoProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SensitiveWordRepositoryImpl get() {
    // The providers are resolved in order (API, then DAO, then DataStore) before the constructor
    // runs.
    return newInstance(sensitiveWordApiProvider.get(), sensitiveWordDaoProvider.get(), dataStoreProvider.get());
  }

  public static SensitiveWordRepositoryImpl_Factory create(
      Provider<SensitiveWordApi> sensitiveWordApiProvider,
      Provider<SensitiveWordDao> sensitiveWordDaoProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new SensitiveWordRepositoryImpl_Factory(sensitiveWordApiProvider, sensitiveWordDaoProvider, dataStoreProvider);
  }

  /**
   * Takes ready values instead of providers. The parameter order must match the
   * SensitiveWordRepositoryImpl constructor.
   */
  public static SensitiveWordRepositoryImpl newInstance(SensitiveWordApi sensitiveWordApi,
      SensitiveWordDao sensitiveWordDao, DataStore<Preferences> dataStore) {
    return new SensitiveWordRepositoryImpl(sensitiveWordApi, sensitiveWordDao, dataStore);
  }
}
