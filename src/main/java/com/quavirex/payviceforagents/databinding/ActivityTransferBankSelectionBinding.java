/*
 * Holds typed references to the views of the activity_transfer_bank_selection layout: a subtitle,
 * a bank-selection row, account-number, phone and comment fields, and a next button. It binds no
 * variables. The constructor fills every field from one pass over the inflated tree, guided by a
 * static ID-to-slot table. The inflate and bind factories check the root's layout tag before
 * construction. The dirty-flag word only records whether a rebind is pending: invalidateAll sets
 * it and executeBindings clears it without writing to any view.
 */
package com.quavirex.payviceforagents.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;

public class ActivityTransferBankSelectionBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 1 through 7 of the mapBindings array; slot 0 is the root ScrollView,
     * which is not listed here. These indices must agree with the casts in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.subTitleText, 1);
        sViewsWithIds.put(com.quavirex.payviceforagents.R.id.select_bank_layout, 2);
        sViewsWithIds.put(com.quavirex.payviceforagents.R.id.bankListEditText, 3);
        sViewsWithIds.put(R.id.tv_account_number, 4);
        sViewsWithIds.put(R.id.tv_phone, 5);
        sViewsWithIds.put(R.id.comment, 6);
        sViewsWithIds.put(com.quavirex.payviceforagents.R.id.action_next, 7);
    }

    // views
    @NonNull
    public final Button actionNext;
    @NonNull
    public final EditText bankListEditText;
    @NonNull
    public final EditText comment;
    @NonNull
    private final ScrollView mainScrollView;
    @NonNull
    public final LinearLayout selectBankLayout;
    @NonNull
    public final TextView subTitleText;
    @NonNull
    public final EditText tvAccountNumber;
    @NonNull
    public final EditText tvPhone;
    // old vars
    private long mDirtyFlags = -1L;

    public ActivityTransferBankSelectionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count of 8 covers slots 0 through 7; a wrong index or type in the table surfaces as
        // a ClassCastException in the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
        this.actionNext = (Button) bindings[7];
        this.bankListEditText = (EditText) bindings[3];
        this.comment = (EditText) bindings[6];
        this.mainScrollView = (ScrollView) bindings[0];
        // Clears the tag left on the root during inflation so it no longer holds binding data.
        this.mainScrollView.setTag(null);
        this.selectBankLayout = (LinearLayout) bindings[2];
        this.subTitleText = (TextView) bindings[1];
        this.tvAccountNumber = (EditText) bindings[4];
        this.tvPhone = (EditText) bindings[5];
        setRootTag(root);
        // Replaces the initial all-ones value (-1L) of mDirtyFlags with 0x1 and schedules the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the lock that invalidateAll and executeBindings also hold; nonzero
        // means a rebind is still pending.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable id as set while storing nothing, because this binding has no
        // variables to hold.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change ever needs a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags in one locked step; no view property is written
            // afterwards, so a rebind only resets the pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static ActivityTransferBankSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component, then inflates through DataBindingUtil, which may attach the
        // view to the given parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityTransferBankSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityTransferBankSelectionBinding) DataBindingUtil.<ActivityTransferBankSelectionBinding>inflate(inflater, com.quavirex.payviceforagents.R.layout.activity_transfer_bank_selection, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityTransferBankSelectionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityTransferBankSelectionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and routes through bind, so the tag check below applies to this
        // path too.
        return bind(inflater.inflate(com.quavirex.payviceforagents.R.layout.activity_transfer_bank_selection, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityTransferBankSelectionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityTransferBankSelectionBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a root whose tag is not this layout's marker. For example, passing the root of
        // activity_eod fails, and the message shows that layout's tag.
        if (!"layout/activity_transfer_bank_selection_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTransferBankSelectionBinding(bindingComponent, view);
    }
}
