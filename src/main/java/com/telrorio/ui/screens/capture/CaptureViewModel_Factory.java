/*
 * Builds CaptureViewModel instances for Dagger by taking one MLKitHelper, one ContactRepository
 * and one Moshi from the stored providers on each get() call. It passes them to the constructor in
 * that order. create() wraps the three providers once, and newInstance() is the plain constructor
 * call that get() delegates to.
 */
package com.telrorio.ui.screens.capture;

import com.telrorio.data.repository.ContactRepository;
import com.telrorio.util.MLKitHelper;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CaptureViewModel_Factory implements Factory<CaptureViewModel> {
  private final Provider<MLKitHelper> mlKitHelperProvider;

  private final Provider<ContactRepository> repositoryProvider;

  private final Provider<Moshi> moshiProvider;

  public CaptureViewModel_Factory(Provider<MLKitHelper> mlKitHelperProvider,
      Provider<ContactRepository> repositoryProvider, Provider<Moshi> moshiProvider) {
    this.mlKitHelperProvider = mlKitHelperProvider;
    this.repositoryProvider = repositoryProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * Each call asks every provider again and builds a new view model, so whether the dependencies
   * are shared depends on how those providers are scoped.
   */
  @Override
  public CaptureViewModel get() {
    return newInstance(mlKitHelperProvider.get(), repositoryProvider.get(), moshiProvider.get());
  }

  public static CaptureViewModel_Factory create(Provider<MLKitHelper> mlKitHelperProvider,
      Provider<ContactRepository> repositoryProvider, Provider<Moshi> moshiProvider) {
    return new CaptureViewModel_Factory(mlKitHelperProvider, repositoryProvider, moshiProvider);
  }

  public static CaptureViewModel newInstance(MLKitHelper mlKitHelper,
      ContactRepository repository, Moshi moshi) {
    return new CaptureViewModel(mlKitHelper, repository, moshi);
  }
}
