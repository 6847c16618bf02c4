/*
 * Concrete binding for dialog_alert that copies an AlertViewModel's status and text color onto the
 * title, message, two buttons, divider and a container, and forwards both button clicks to the
 * Presenter. Setters and observable changes OR bits into mDirtyFlags and request a rebind.
 * executeBindings then snapshots and clears those bits, reads only the parts of the model that
 * changed, and writes the matching views. The status and textColor fields are observed through
 * registrations renewed on each pass, so calling set on them redraws the dialog without replacing
 * vm.
 */
package com.quaroren.base.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quaroren.base.BR;
import com.quaroren.base.R;
import com.quaroren.base.android.dialog.alert.AlertViewModel;
import com.quaroren.base.common.Presenter;

public class DialogAlertBindingImpl extends DialogAlertBinding implements com.quaroren.base.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id map, every bound view is found from the layout's binding tags, giving seven
     * slots: root 0, title 1, message 2, container 3, buttons 4 and 6, divider 5.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    /**
     * Bits 0x1 to 0x10 follow the flag mapping at the end of the class; higher bits are only ever
     * set on the local copy inside executeBindings.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * Both callbacks are created once in the constructor and route into _internalCallbackOnClick.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public DialogAlertBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private DialogAlertBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are 2 local fields: slot 0 for vm.status and slot 1 for vm.textColor, matching
        // onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[6]
            , (android.view.View) bindings[5]
            );
        // Drops the layout's binding tags now that mapBindings has read them.
        this.btDialogLeft.setTag(null);
        this.btDialogRight.setTag(null);
        this.line3.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The number is the sourceId passed back on click: executeBindings gives 1 to the left
        // button and 2 to the right one.
        mCallback2 = new com.quaroren.base.generated.callback.OnClickListener(this, 2);
        mCallback1 = new com.quaroren.base.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is the invalidate-all bit; it passes every 0x15, 0x16 and 0x17 test, and it
                // is the only bit that attaches the click listeners.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Lets generic code set vm or presenter by BR id; any other id returns false.
        if (BR.vm == variableId) {
            setVm((AlertViewModel) variable);
        }
        else if (BR.presenter == variableId) {
            setPresenter((Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setVm(@Nullable AlertViewModel Vm) {
        this.mVm = Vm;
        synchronized(this) {
            // 0x4 falls inside both 0x15 and 0x16, so a new vm reloads the status-driven views and
            // the title color.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    public void setPresenter(@Nullable Presenter Presenter) {
        this.mPresenter = Presenter;
        synchronized(this) {
            // 0x8 is in none of the masks that executeBindings tests, so a new presenter redraws
            // nothing; clicks still pick it up because they read mPresenter when they happen.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.presenter);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 for vm.status, 1 for
        // vm.textColor.
        switch (localFieldId) {
            case 0 :
                return onChangeVmStatus((androidx.databinding.ObservableField<com.quaroren.base.android.dialog.alert.DialogStatus>) object, fieldId);
            case 1 :
                return onChangeVmTextColor((androidx.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVmStatus(androidx.databinding.ObservableField<com.quaroren.base.android.dialog.alert.DialogStatus> VmStatus, int fieldId) {
        // ObservableField.set notifies with BR._all, so a new status value sets 0x1, which lies in
        // mask 0x15.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVmTextColor(androidx.databinding.ObservableField<java.lang.Integer> VmTextColor, int fieldId) {
        // A new text color sets 0x2, which lies only in mask 0x16, so only the title color is
        // rewritten.
        if (fieldId == BR._all) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes a snapshot and clears it under the lock, so a change that arrives during this
            // pass sets fresh bits and schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String vmStatusRighttext = null;
        java.lang.Integer vmStatusCode = null;
        androidx.databinding.ObservableField<com.quaroren.base.android.dialog.alert.DialogStatus> vmStatus = null;
        com.quaroren.base.android.dialog.alert.DialogStatus vmStatusGet = null;
        Drawable vmStatusIsSingleBTNBackground = null;
        int vmStatusIsNoBTNViewGONEViewVISIBLE = 0;
        int vmTextColorGet = 0;
        java.lang.String vmStatusTitle = null;
        com.quaroren.base.common.Presenter presenter = null;
        androidx.databinding.ObservableField<java.lang.Integer> vmTextColor = null;
        boolean vmStatusCodeEqualsDefault = false;
        java.lang.String vmStatusLefttext = null;
        com.quaroren.base.android.dialog.alert.AlertViewModel vm = null;
        int vmStatusIsSingleBTNViewGONEViewVISIBLE = 0;
        boolean vmStatusIsSingleBTN = false;
        boolean vmStatusIsNoBTN = false;
        java.lang.String vmStatusMsg = null;
        java.lang.String vmStatusMsgJavaLangObjectNullvmStatusCodeVmStatusMsgCodeJavaLangObjectNullvmStatusCode = null;

        vm = mVm;
        presenter = mPresenter;

        // 0x17 gathers status, textColor, vm and invalidate-all; a presenter change alone (0x8)
        // skips every read.
        if ((dirtyFlags & 0x17L) != 0) {


            if ((dirtyFlags & 0x15L) != 0) {

                    if (vm != null) {
                        // read vm.status
                        vmStatus = vm.getStatus();
                    }
                // Registers a listener on the current status field in slot 0, replacing the
                // previous one; a null vm or status removes it.
                updateRegistration(0, vmStatus);


                if (vmStatus != null) {
                    // read vm.status.get()
                    vmStatusGet = vmStatus.get();
                }


                // With no vm, status or status value, every derived value keeps its default: texts
                // null, both flags false and code null.
                if (vmStatusGet != null) {
                    // read vm.status.righttext
                    vmStatusRighttext = vmStatusGet.getRighttext();
                    // read vm.status.isNoBTN
                    vmStatusIsNoBTN = vmStatusGet.isNoBTN();
                    // read vm.status.code
                    vmStatusCode = vmStatusGet.getCode();
                    // read vm.status.isSingleBTN
                    vmStatusIsSingleBTN = vmStatusGet.isSingleBTN();
                    // read vm.status.title
                    vmStatusTitle = vmStatusGet.getTitle();
                    // read vm.status.lefttext
                    vmStatusLefttext = vmStatusGet.getLefttext();
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    // Records the branch taken on the local copy, 0x400 for isNoBTN true and 0x200
                    // for false; the 0x20/0x40 and 0x80/0x100 bits below do the same for
                    // isSingleBTN.
                    if(vmStatusIsNoBTN) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    if(vmStatusIsSingleBTN) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }
                if(vmStatusIsNoBTN) {
                        vmStatusIsNoBTNViewGONEViewVISIBLE = View.GONE;
                }
                else {
                        vmStatusIsNoBTNViewGONEViewVISIBLE = View.VISIBLE;
                }
                // safeUnbox turns a null code into 0, so a missing code is treated like code 0 and
                // the message is shown alone.
                vmStatusCodeEqualsDefault = ViewDataBinding.safeUnbox(vmStatusCode) == 0;
                if(vmStatusIsSingleBTN) {
                        // Uses selector_dialog_single when the right button is the only button and
                        // selector_dialog_right otherwise, loading the drawable with that button's
                        // context.
                        vmStatusIsSingleBTNBackground = getDrawableFromResource(btDialogRight, R.drawable.selector_dialog_single);
                }
                else {
                        vmStatusIsSingleBTNBackground = getDrawableFromResource(btDialogRight, R.drawable.selector_dialog_right);
                }
                if(vmStatusIsSingleBTN) {
                        // In single-button mode the left button and the divider line3 are both set
                        // to GONE, so they take no space.
                        vmStatusIsSingleBTNViewGONEViewVISIBLE = View.GONE;
                }
                else {
                        vmStatusIsSingleBTNViewGONEViewVISIBLE = View.VISIBLE;
                }
                if ((dirtyFlags & 0x15L) != 0) {
                    // 0x1000 marks code 0 (message alone) and 0x800 a non-zero code (code
                    // appended); exactly one of them is set whenever this branch runs.
                    if(vmStatusCodeEqualsDefault) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
            }
            if ((dirtyFlags & 0x16L) != 0) {

                    if (vm != null) {
                        // read vm.textColor
                        vmTextColor = vm.getTextColor();
                    }
                updateRegistration(1, vmTextColor);


                if (vmTextColor != null) {
                    // read vm.textColor.get()
                    vmTextColorGet = ViewDataBinding.safeUnbox(vmTextColor.get());
                }
            }
        }
        // Either code bit means the status was read again, so the message is needed; vmStatusGet
        // is non-null here only if that read found a value.
        if ((dirtyFlags & 0x1800L) != 0) {

                if (vmStatusGet != null) {
                    // read vm.status.msg
                    vmStatusMsg = vmStatusGet.getMsg();
                }

            // Example: msg "Timeout" with code 504 gives "Timeout(504)", and a null msg gives
            // "null(504)" through string concatenation.
            if ((dirtyFlags & 0x800L) != 0) {
                // read (vm.status.msg) + ("(")
                vmStatusMsgJavaLangObjectNullvmStatusCodeVmStatusMsgCodeJavaLangObjectNullvmStatusCode = (vmStatusMsg) + ("(");
                // read ((vm.status.msg) + ("(")) + (vm.status.code)
                vmStatusMsgJavaLangObjectNullvmStatusCodeVmStatusMsgCodeJavaLangObjectNullvmStatusCode = (vmStatusMsgJavaLangObjectNullvmStatusCodeVmStatusMsgCodeJavaLangObjectNullvmStatusCode) + (vmStatusCode);
                // read (((vm.status.msg) + ("(")) + (vm.status.code)) + (")")
                vmStatusMsgJavaLangObjectNullvmStatusCodeVmStatusMsgCodeJavaLangObjectNullvmStatusCode = (vmStatusMsgJavaLangObjectNullvmStatusCodeVmStatusMsgCodeJavaLangObjectNullvmStatusCode) + (")");
            }
        }
        if ((dirtyFlags & 0x15L) != 0) {

                // a non-zero code is shown after the message
                if(!vmStatusCodeEqualsDefault) {
                        // Swaps in the composed text; with code 0 or null, vmStatusMsg keeps the
                        // plain message read above.
                        vmStatusMsg = vmStatusMsgJavaLangObjectNullvmStatusCodeVmStatusMsgCodeJavaLangObjectNullvmStatusCode;
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Runs only when the 0x10 bit is set, that is after invalidateAll, because the
            // listener objects never change.
            this.btDialogLeft.setOnClickListener(mCallback1);
            this.btDialogRight.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // All status-driven views are written together, so a status with no value blanks the
            // texts and shows every control.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btDialogLeft, vmStatusLefttext);
            this.btDialogLeft.setVisibility(vmStatusIsSingleBTNViewGONEViewVISIBLE);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.btDialogRight, vmStatusIsSingleBTNBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btDialogRight, vmStatusRighttext);
            this.line3.setVisibility(vmStatusIsSingleBTNViewGONEViewVISIBLE);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, vmStatusTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, vmStatusMsg);
            // The LinearLayout at slot 3 is hidden when isNoBTN is set.
            this.mboundView3.setVisibility(vmStatusIsNoBTNViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // Applies the observed color int to the title; a null field or value gives 0, which is
            // a fully transparent color.
            this.mboundView1.setTextColor(vmTextColorGet);
        }
    }
    /**
     * Called by both generated listeners with the source id given at construction and the clicked
     * view; the presenter tells the buttons apart by that view.
     */
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        boolean presenterOnClickVmJavaLangObjectNull = false;
        com.quaroren.base.common.Presenter presenter = null;
        com.quaroren.base.common.Presenter presenter1 = null;
        boolean presenterOnClickVmJavaLangObjectNull1 = false;

        switch(sourceId) {
            case 1: {
                presenter = mPresenter;

                // With a null presenter the click does nothing instead of throwing.
                presenterOnClickVmJavaLangObjectNull = (presenter) != (null);
                if (presenterOnClickVmJavaLangObjectNull) {

                    presenter.onClick(callbackArg_0);
                }
                break;
            }
            case 2: {
                presenter1 = mPresenter;

                presenterOnClickVmJavaLangObjectNull1 = (presenter1) != (null);
                if (presenterOnClickVmJavaLangObjectNull1) {

                    presenter1.onClick(callbackArg_0);
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): vm.status
        flag 1 (0x2L): vm.textColor
        flag 2 (0x4L): vm
        flag 3 (0x8L): presenter
        flag 4 (0x10L): null
    flag mapping end*/
}
