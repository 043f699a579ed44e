/*
 * Creates RtcRepositoryImpl objects from one RtcApi provider: get resolves it and newInstance
 * calls the constructor.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.remote.api.RtcApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Singleton appears only as recorded metadata; this factory keeps no instance of its own.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata
@DaggerGenerated
public final class RtcRepositoryImpl_Factory implements Factory<RtcRepositoryImpl> {
  private final Provider<RtcApi> rtcApiProvider;

  public RtcRepositoryImpl_Factory(Provider<RtcApi> rtcApiProvider) {
    this.rtcApiProvider = rtcApiProvider;
  }

  @Override
  public RtcRepositoryImpl get() {
    // Each call resolves the provider again and constructs a new repository.
    return newInstance(rtcApiProvider.get());
  }

  public static RtcRepositoryImpl_Factory create(Provider<RtcApi> rtcApiProvider) {
    return new RtcRepositoryImpl_Factory(rtcApiProvider);
  }

  public static RtcRepositoryImpl newInstance(RtcApi rtcApi) {
    return new RtcRepositoryImpl(rtcApi);
  }
}
