/*
 * Builds ReviewViewModel instances for Dagger by taking one SavedStateHandle, one
 * ContactRepository and one Moshi from the stored providers on each get() call. It passes them to
 * the constructor in that order. create() wraps the three providers once, and newInstance() is the
 * plain constructor call that get() delegates to.
 */
package com.telrorio.ui.screens.review;

import androidx.lifecycle.SavedStateHandle;

import com.telrorio.data.repository.ContactRepository;
import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ReviewViewModel_Factory implements Factory<ReviewViewModel> {
  /**
   * Supplies the SavedStateHandle that the view model component provides for this view model
   * instance.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ContactRepository> repositoryProvider;

  private final Provider<Moshi> moshiProvider;

  public ReviewViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ContactRepository> repositoryProvider, Provider<Moshi> moshiProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.repositoryProvider = repositoryProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * Each call asks every provider again and builds a new view model, so whether the dependencies
   * are shared depends on how those providers are scoped.
   */
  @Override
  public ReviewViewModel get() {
    return newInstance(savedStateHandleProvider.get(), repositoryProvider.get(), moshiProvider.get());
  }

  public static ReviewViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ContactRepository> repositoryProvider, Provider<Moshi> moshiProvider) {
    return new ReviewViewModel_Factory(savedStateHandleProvider, repositoryProvider, moshiProvider);
  }

  public static ReviewViewModel newInstance(SavedStateHandle savedStateHandle,
      ContactRepository repository, Moshi moshi) {
    return new ReviewViewModel(savedStateHandle, repository, moshi);
  }
}
