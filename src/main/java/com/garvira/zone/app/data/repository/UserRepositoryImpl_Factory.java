/*
 * Builds UserRepositoryImpl objects from a remote UserApi provider and a local UserDao provider.
 * get resolves both, API first, and passes them to newInstance, which calls the constructor. The
 * Singleton scope is recorded only as metadata, and each get returns a new repository.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.local.dao.UserDao;
import com.garvira.zone.app.data.remote.api.UserApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class UserRepositoryImpl_Factory implements Factory<UserRepositoryImpl> {
  private final Provider<UserApi> userApiProvider;

  private final Provider<UserDao> userDaoProvider;

  /**
   * Both providers are stored without a null check, so a null one fails only when get runs.
   */
  public UserRepositoryImpl_Factory(Provider<UserApi> userApiProvider,
      Provider<UserDao> userDaoProvider) {
    this.userApiProvider = userApiProvider;
    this.userDaoProvider = userDaoProvider;
  }

  @Override
  public UserRepositoryImpl get() {
    // Both dependencies are resolved on every call; nothing is cached between calls.
    return newInstance(userApiProvider.get(), userDaoProvider.get());
  }

  public static UserRepositoryImpl_Factory create(Provider<UserApi> userApiProvider,
      Provider<UserDao> userDaoProvider) {
    return new UserRepositoryImpl_Factory(userApiProvider, userDaoProvider);
  }

  /**
   * Takes ready values instead of providers, in the constructor's order: API, then DAO.
   */
  public static UserRepositoryImpl newInstance(UserApi userApi, UserDao userDao) {
    return new UserRepositoryImpl(userApi, userDao);
  }
}
