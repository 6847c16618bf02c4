/*
 * Builds an SgccUIComponent through Builder, which must first be given a non-null
 * ActivityComponent.
 */
package com.evtevia.master.di.component;

import com.quaroren.base.injection.component.ActivityComponent;

import dagger.internal.Preconditions;

public final class DaggerSgccUIComponent implements SgccUIComponent {
  private DaggerSgccUIComponent(Builder builder) {
  }

  public static Builder builder() {
    return new Builder();
  }

  public static final class Builder {
    private ActivityComponent activityComponent;

    private Builder() {}

    public SgccUIComponent build() {
      // The setter already rejects null, so this branch is reached only when
      // activityComponent(...) was never called.
      if (activityComponent == null) {
        throw new IllegalStateException(
            ActivityComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSgccUIComponent(this);
    }

    public Builder activityComponent(ActivityComponent activityComponent) {
      this.activityComponent = Preconditions.checkNotNull(activityComponent);
      return this;
    }
  }
}
