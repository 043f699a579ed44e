/*
 * Creates MeetingRepositoryImpl instances from a MeetingApi provider. get() resolves the API on
 * every call and passes it through newInstance() to the constructor. The scope metadata is empty
 * and no instance is kept, so each call produces a new repository around whatever MeetingApi the
 * provider returns.
 */
package com.garvira.zone.app.data.repository;

import com.garvira.zone.app.data.remote.api.MeetingApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MeetingRepositoryImpl_Factory implements Factory<MeetingRepositoryImpl> {
  private final Provider<MeetingApi> meetingApiProvider;

  public MeetingRepositoryImpl_Factory(Provider<MeetingApi> meetingApiProvider) {
    this.meetingApiProvider = meetingApiProvider;
  }

  @Override
  public MeetingRepositoryImpl get() {
    return newInstance(meetingApiProvider.get());
  }

  public static MeetingRepositoryImpl_Factory create(Provider<MeetingApi> meetingApiProvider) {
    return new MeetingRepositoryImpl_Factory(meetingApiProvider);
  }

  public static MeetingRepositoryImpl newInstance(MeetingApi meetingApi) {
    return new MeetingRepositoryImpl(meetingApi);
  }
}
