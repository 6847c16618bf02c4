/*
 * Builds the activity-level graph from three inputs set on the Builder: the activity module, the
 * lifecycle provider module and the parent app component. The setters may be called in any order,
 * but build checks all three before constructing the component. initialize then wires the only
 * cached binding, the activity.
 */
package com.quaroren.base.injection.component;

import com.quaroren.base.helper.net.AppRepository;
import com.quaroren.base.injection.module.ActivityModule;
import com.quaroren.base.injection.module.LifecycleProviderModule;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The activity is @ActivityScope (held once); the lifecycle provider is unscoped; the repository
 * comes from the parent AppComponent on every call.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  private final AppComponent appComponent;

  private final LifecycleProviderModule lifecycleProviderModule;

  private Provider<RxAppCompatActivity> provideActivityProvider;

  private DaggerActivityComponent(Builder builder) {
    this.appComponent = builder.appComponent;
    this.lifecycleProviderModule = builder.lifecycleProviderModule;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final ActivityModule activityModule = builder.activityModule;
    // The lambda captures the module, not the builder. DoubleCheck calls it on the first
    // activity() and returns that same object afterwards. A null from the module throws
    // NullPointerException at that first call, not at build time.
    this.provideActivityProvider = DoubleCheck.provider((Provider<RxAppCompatActivity>) () -> Preconditions.checkNotNull(
        activityModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public LifecycleProvider<?> lifecycleProvider() {
    return Preconditions.checkNotNull(
        lifecycleProviderModule.provideLifecycleProvider(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public RxAppCompatActivity activity() {
    return provideActivityProvider.get();
  }

  @Override
  public AppRepository appRepository() {
    // The parent may be any AppComponent implementation, so its answer is null-checked here as
    // well.
    return Preconditions.checkNotNull(
        appComponent.appRepository(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private LifecycleProviderModule lifecycleProviderModule;

    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      // Each missing input fails here with IllegalStateException naming the module class, instead
      // of failing later inside a provider.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (lifecycleProviderModule == null) {
        throw new IllegalStateException(LifecycleProviderModule.class.getCanonicalName() + " must be set");
      }
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // checkNotNull makes a null argument fail at once with NullPointerException.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder lifecycleProviderModule(LifecycleProviderModule lifecycleProviderModule) {
      this.lifecycleProviderModule = Preconditions.checkNotNull(lifecycleProviderModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
