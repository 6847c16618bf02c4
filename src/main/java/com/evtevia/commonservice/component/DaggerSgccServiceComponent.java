/*
 * Wires CommonWebSocketService to an AppRepository taken from a parent ServiceComponent. A caller
 * builds it with builder().serviceComponent(...).build(). initialize() wraps the parent in
 * AppRepositoryProvider and hands that provider to the members injector, and inject() then sets
 * the service's repository field. The repository is requested from the parent on every inject
 * call, not held in this class.
 */
package com.evtevia.commonservice.component;

import com.evtevia.commonservice.service.CommonWebSocketService;
import com.evtevia.commonservice.service.CommonWebSocketService_MembersInjector;
import com.quaroren.base.helper.net.AppRepository;
import com.quaroren.base.injection.component.ServiceComponent;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSgccServiceComponent implements SgccServiceComponent {
  private Provider<AppRepository> appRepositoryProvider;

  private MembersInjector<CommonWebSocketService> commonWebSocketServiceMembersInjector;

  private DaggerSgccServiceComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Runs from the constructor, so the provider and injector exist before inject() can be called.
    this.appRepositoryProvider = new AppRepositoryProvider(builder.serviceComponent);

    this.commonWebSocketServiceMembersInjector =
        CommonWebSocketService_MembersInjector.create(appRepositoryProvider);
  }

  @Override
  public void inject(CommonWebSocketService service) {
    commonWebSocketServiceMembersInjector.injectMembers(service);
  }

  public static final class Builder {
    private ServiceComponent serviceComponent;

    private Builder() {}

    public SgccServiceComponent build() {
      if (serviceComponent == null) {
        // Fails at build time; otherwise AppRepositoryProvider would hold a null parent and throw
        // NullPointerException only on the first inject.
        throw new IllegalStateException(ServiceComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSgccServiceComponent(this);
    }

    public Builder serviceComponent(ServiceComponent serviceComponent) {
      // Rejects null at once, so build() sees null only when this setter was never called.
      this.serviceComponent = Preconditions.checkNotNull(serviceComponent);
      return this;
    }
  }

  private static class AppRepositoryProvider implements Provider<AppRepository> {
    private final ServiceComponent serviceComponent;

    AppRepositoryProvider(ServiceComponent serviceComponent) {
      this.serviceComponent = serviceComponent;
    }

    @Override
    public AppRepository get() {
      // Throws if the parent hands back null, so the service never receives a null repository.
      return Preconditions.checkNotNull(
          serviceComponent.appRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
