/*
 * Holds the provider passed to create() or the constructor, and each injectMembers call asks it
 * again, so injecting the same service twice overwrites the field with whatever the provider
 * returns the second time.
 */
package com.evtevia.commonservice.service;

import com.quaroren.base.helper.net.AppRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Copies one AppRepository from the provider into the service's appRepository field.
 */
public final class CommonWebSocketService_MembersInjector
    implements MembersInjector<CommonWebSocketService> {
  private final Provider<AppRepository> appRepositoryProvider;

  public CommonWebSocketService_MembersInjector(Provider<AppRepository> appRepositoryProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
  }

  public static MembersInjector<CommonWebSocketService> create(
      Provider<AppRepository> appRepositoryProvider) {
    return new CommonWebSocketService_MembersInjector(appRepositoryProvider);
  }

  @Override
  public void injectMembers(CommonWebSocketService instance) {
    // A null service is rejected before the provider is asked, so no repository is fetched for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.appRepository = appRepositoryProvider.get();
  }
}
