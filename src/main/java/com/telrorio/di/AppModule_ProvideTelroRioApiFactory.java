/*
 * Wraps AppModule's provideTelroRioApi as a Dagger factory. get() pulls a Retrofit from its
 * provider, passes it to the module method and returns the resulting API object.
 */
package com.telrorio.di;

import com.telrorio.data.api.TelroRioApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

public final class AppModule_ProvideTelroRioApiFactory implements Factory<TelroRioApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AppModule_ProvideTelroRioApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Nothing is cached here: each call resolves Retrofit again and calls the module method again.
   */
  @Override
  public TelroRioApi get() {
    return provideTelroRioApi(retrofitProvider.get());
  }

  public static AppModule_ProvideTelroRioApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AppModule_ProvideTelroRioApiFactory(retrofitProvider);
  }

  /**
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null, so a
   * null API never reaches injection sites.
   */
  public static TelroRioApi provideTelroRioApi(Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(AppModule.INSTANCE.provideTelroRioApi(retrofit));
  }
}
