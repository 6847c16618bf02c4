/*
 * Abstract binding for the dialog_alert layout. It exposes the two buttons and a divider view,
 * plus two bindable variables: an AlertViewModel and a Presenter. The setters are abstract so that
 * the concrete binding can mark dirty bits and request a rebind, while the getters return the last
 * stored values. The static inflate and bind factories all pass R.layout.dialog_alert to
 * ViewDataBinding, and the shorter ones default to DataBindingUtil's default component.
 */
package com.quaroren.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.quaroren.base.R;
import com.quaroren.base.android.dialog.alert.AlertViewModel;
import com.quaroren.base.common.Presenter;

public abstract class DialogAlertBinding extends ViewDataBinding {
    @NonNull
    public final Button btDialogLeft;
    @NonNull
    public final Button btDialogRight;
    @NonNull
    public final View line3;
    /**
     * Read in the concrete binding's executeBindings, where its status and textColor observables
     * decide the texts, visibility, button background and title color.
     */
    @Bindable
    protected AlertViewModel mVm;
    /**
     * Nothing is drawn from it; the button click callbacks read it at the moment a click happens.
     */
    @Bindable
    protected Presenter mPresenter;

    /**
     * Views come from the subclass's mapped bindings array; _localFieldCount is the number of
     * observables the subclass may register.
     */
    protected DialogAlertBinding(Object _bindingComponent, View _root, int _localFieldCount, Button btDialogLeft, Button btDialogRight, View line3) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btDialogLeft = btDialogLeft;
        this.btDialogRight = btDialogRight;
        this.line3 = line3;
    }

    public abstract void setVm(@Nullable AlertViewModel vm);

    @Nullable
    public AlertViewModel getVm() {
        return mVm;
    }

    public abstract void setPresenter(@Nullable Presenter presenter);

    @Nullable
    public Presenter getPresenter() {
        return mPresenter;
    }

    @NonNull
    public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Shorthand that passes the default component to the four-argument overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Inflates R.layout.dialog_alert; root supplies layout params and becomes the parent only
        // when attachToRoot is true.
        return ViewDataBinding.<DialogAlertBinding>inflateInternal(inflater, R.layout.dialog_alert, root, attachToRoot, component);
    }

    @NonNull
    public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAlertBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent, so the caller must attach the returned root itself.
        return ViewDataBinding.<DialogAlertBinding>inflateInternal(inflater, R.layout.dialog_alert, null, false, component);
    }

    @NonNull
    public static DialogAlertBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static DialogAlertBinding bind(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated dialog_alert layout for the cast to hold.
        return (DialogAlertBinding)bind(component, view, R.layout.dialog_alert);
    }
}
