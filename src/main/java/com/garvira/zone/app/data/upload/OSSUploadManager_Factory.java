/*
 * Builds OSSUploadManager objects from three providers: get() resolves the Context, the UploadApi
 * and an OkHttpClient in that order and hands them to newInstance, which calls the constructor.
 * create() and the constructor only store the providers, and no manager is kept between calls.
 */
package com.garvira.zone.app.data.upload;

import android.content.Context;

import com.garvira.zone.app.data.remote.api.UploadApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * The only recorded qualifier is the Hilt application-context one. The OkHttpClient is
 * unqualified, so it resolves to the plain OkHttpClient binding rather than any qualified client.
 */
@ScopeMetadata("javax.inject.Singleton")
@QualifierMetadata("dagger.hilt.android.qualifiers.ApplicationContext")
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class OSSUploadManager_Factory implements Factory<OSSUploadManager> {
  private final Provider<Context> contextProvider;

  private final Provider<UploadApi> uploadApiProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public OSSUploadManager_Factory(Provider<Context> contextProvider,
      Provider<UploadApi> uploadApiProvider, Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.uploadApiProvider = uploadApiProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public OSSUploadManager get() {
    return newInstance(contextProvider.get(), uploadApiProvider.get(), okHttpClientProvider.get());
  }

  public static OSSUploadManager_Factory create(Provider<Context> contextProvider,
      Provider<UploadApi> uploadApiProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new OSSUploadManager_Factory(contextProvider, uploadApiProvider, okHttpClientProvider);
  }

  public static OSSUploadManager newInstance(Context context, UploadApi uploadApi,
      OkHttpClient okHttpClient) {
    return new OSSUploadManager(context, uploadApi, okHttpClient);
  }
}
