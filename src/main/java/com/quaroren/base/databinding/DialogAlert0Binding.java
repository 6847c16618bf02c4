/*
 * Abstract data binding for the dialog_alert_0 layout. It holds the root LinearLayout, a
 * ProgressBar and a message TextView, plus one bindable Presenter variable. The concrete subclass
 * supplies setPresenter. The static inflate and bind overloads build an instance either from a
 * LayoutInflater or from a view that is already inflated, and the shorter overloads fill in
 * DataBindingUtil's default component.
 */
package com.quaroren.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quaroren.base.R;
import com.quaroren.base.common.Presenter;

public abstract class DialogAlert0Binding extends ViewDataBinding {
    @NonNull
    public final LinearLayout llDialogLoading;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView tvMsg;
    /**
     * Stored only through the subclass's setPresenter; getPresenter returns it unchanged, or null
     * if it was never set.
     */
    @Bindable
    protected Presenter mPresenter;

    /**
     * _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks; the
     * views arrive already looked up by the subclass.
     */
    protected DialogAlert0Binding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout llDialogLoading, ProgressBar progressBar, TextView tvMsg) {
        super(_bindingComponent, _root, _localFieldCount);
        this.llDialogLoading = llDialogLoading;
        this.progressBar = progressBar;
        this.tvMsg = tvMsg;
    }

    public abstract void setPresenter(@Nullable Presenter presenter);

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static DialogAlert0Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Shorthand that hands DataBindingUtil's default component to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAlert0Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.dialog_alert_0 and returns its binding; when attachToRoot is false,
        // root only supplies layout params.
        return ViewDataBinding.<DialogAlert0Binding>inflateInternal(inflater, R.layout.dialog_alert_0, root, attachToRoot, component);
    }

    @NonNull
    public static DialogAlert0Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAlert0Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // With no parent, the inflated view is attached nowhere and the caller must place it.
        return ViewDataBinding.<DialogAlert0Binding>inflateInternal(inflater, R.layout.dialog_alert_0, null, false, component);
    }

    @NonNull
    public static DialogAlert0Binding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAlert0Binding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of a dialog_alert_0 layout so that the binding created for it
        // is of this class.
        return (DialogAlert0Binding)bind(component, view, R.layout.dialog_alert_0);
    }
}
