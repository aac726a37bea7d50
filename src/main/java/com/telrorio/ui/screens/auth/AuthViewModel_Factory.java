/*
 * Builds AuthViewModel for Dagger from an API provider and a preferences DataStore provider. get()
 * resolves both providers and delegates to newInstance, while create offers a static way to build
 * the factory itself.
 */
package com.telrorio.ui.screens.auth;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import com.telrorio.data.api.TelroRioApi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<TelroRioApi> apiProvider;

  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public AuthViewModel_Factory(Provider<TelroRioApi> apiProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    this.apiProvider = apiProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  /**
   * Each call returns a fresh AuthViewModel, resolving the API provider first and the DataStore
   * provider second.
   */
  @Override
  public AuthViewModel get() {
    return newInstance(apiProvider.get(), dataStoreProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<TelroRioApi> apiProvider,
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new AuthViewModel_Factory(apiProvider, dataStoreProvider);
  }

  /**
   * Takes already-resolved dependencies and calls the constructor directly, bypassing the
   * providers.
   */
  public static AuthViewModel newInstance(TelroRioApi api,
      DataStore<Preferences> dataStore) {
    return new AuthViewModel(api, dataStore);
  }
}
