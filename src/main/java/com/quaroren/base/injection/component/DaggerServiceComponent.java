package com.quaroren.base.injection.component;

import android.app.Service;

import com.quaroren.base.helper.net.AppRepository;
import com.quaroren.base.injection.module.ServiceModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The service is @ServiceScope (held once); the repository comes from the parent AppComponent.
 */
public final class DaggerServiceComponent implements ServiceComponent {
  private final AppComponent appComponent;

  private Provider<Service> provideServiceProvider;

  private DaggerServiceComponent(Builder builder) {
    this.appComponent = builder.appComponent;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final ServiceModule serviceModule = builder.serviceModule;
    this.provideServiceProvider = DoubleCheck.provider((Provider<Service>) () -> Preconditions.checkNotNull(
        serviceModule.provideService(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public Service service() {
    return provideServiceProvider.get();
  }

  @Override
  public AppRepository appRepository() {
    return Preconditions.checkNotNull(
        appComponent.appRepository(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private ServiceModule serviceModule;

    private AppComponent appComponent;

    private Builder() {}

    public ServiceComponent build() {
      if (serviceModule == null) {
        throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerServiceComponent(this);
    }

    public Builder serviceModule(ServiceModule serviceModule) {
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
