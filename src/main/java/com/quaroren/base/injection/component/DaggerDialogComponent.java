/*
 * Injection sets one member: setViewModel receives an AlertViewModel built around the activity
 * that DialogModule returns. A null activity throws NullPointerException during inject, not during
 * build.
 */
package com.quaroren.base.injection.component;

import android.app.Activity;

import com.norlatix.common.dialog.alert.AlertDialog;
import com.quaroren.base.android.dialog.alert.AlertViewModel;
import com.quaroren.base.injection.module.DialogModule;

import dagger.internal.Preconditions;

/**
 * No binding is scoped: every activity() call and every inject() asks DialogModule again, so a
 * new AlertViewModel is built per injection.
 */
public final class DaggerDialogComponent implements DialogComponent {
  private final DialogModule dialogModule;

  private DaggerDialogComponent(Builder builder) {
    this.dialogModule = builder.dialogModule;
  }

  public static Builder builder() {
    return new Builder();
  }

  private AlertViewModel getAlertViewModel() {
    // Goes through activity(), so the module's null check also covers the activity the view model
    // receives.
    return new AlertViewModel(activity());
  }

  @Override
  public Activity activity() {
    return Preconditions.checkNotNull(
        dialogModule.provideActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public void inject(AlertDialog dialog) {
    injectAlertDialog(dialog);
  }

  /**
   * Returns the instance only for chaining; inject discards it.
   */
  private AlertDialog injectAlertDialog(AlertDialog instance) {
    instance.setViewModel(getAlertViewModel());
    return instance;
  }

  public static final class Builder {
    private DialogModule dialogModule;

    private Builder() {}

    public DialogComponent build() {
      // Without a DialogModule there is no activity to provide, so build refuses with
      // IllegalStateException.
      if (dialogModule == null) {
        throw new IllegalStateException(DialogModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerDialogComponent(this);
    }

    public Builder dialogModule(DialogModule dialogModule) {
      this.dialogModule = Preconditions.checkNotNull(dialogModule);
      return this;
    }
  }
}
