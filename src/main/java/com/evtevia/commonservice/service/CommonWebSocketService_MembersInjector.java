package com.evtevia.commonservice.service;

import com.quaroren.base.helper.net.AppRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Copies one AppRepository from the provider into the service's user field.
 */
public final class CommonWebSocketService_MembersInjector
    implements MembersInjector<CommonWebSocketService> {
  private final Provider<AppRepository> userProvider;

  public CommonWebSocketService_MembersInjector(Provider<AppRepository> userProvider) {
    this.userProvider = userProvider;
  }

  public static MembersInjector<CommonWebSocketService> create(
      Provider<AppRepository> userProvider) {
    return new CommonWebSocketService_MembersInjector(userProvider);
  }

  @Override
  public void injectMembers(CommonWebSocketService instance) {
    // The null target is rejected before the provider is ever queried.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is queried again on every injection.
    instance.user = userProvider.get();
  }
}
