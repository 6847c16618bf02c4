package com.quaroren.base.injection.component;

import androidx.fragment.app.Fragment;

import com.quaroren.base.helper.net.AppRepository;
import com.quaroren.base.injection.module.FragmentModule;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The fragment is @FragmentScope (held once); the activity and the repository come from the
 * parent ActivityComponent.
 */
public final class DaggerFragmentComponent implements FragmentComponent {
  private final ActivityComponent activityComponent;

  private Provider<Fragment> provideFragmentProvider;

  private DaggerFragmentComponent(Builder builder) {
    this.activityComponent = builder.activityComponent;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    final FragmentModule fragmentModule = builder.fragmentModule;
    this.provideFragmentProvider = DoubleCheck.provider((Provider<Fragment>) () -> Preconditions.checkNotNull(
        fragmentModule.provideFragment(), "Cannot return null from a non-@Nullable @Provides method"));
  }

  @Override
  public Fragment fragment() {
    return provideFragmentProvider.get();
  }

  @Override
  public RxAppCompatActivity activity() {
    return Preconditions.checkNotNull(
        activityComponent.activity(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public AppRepository appRepository() {
    return Preconditions.checkNotNull(
        activityComponent.appRepository(), "Cannot return null from a non-@Nullable component method");
  }

  public static final class Builder {
    private FragmentModule fragmentModule;

    private ActivityComponent activityComponent;

    private Builder() {}

    public FragmentComponent build() {
      if (fragmentModule == null) {
        throw new IllegalStateException(FragmentModule.class.getCanonicalName() + " must be set");
      }
      if (activityComponent == null) {
        throw new IllegalStateException(ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerFragmentComponent(this);
    }

    public Builder fragmentModule(FragmentModule fragmentModule) {
      this.fragmentModule = Preconditions.checkNotNull(fragmentModule);
      return this;
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
