/*
 * Holds typed references to the views of the dialog_bank_list layout: a divider, a search field
 * inside its input layout, a RecyclerView and a load-more progress bar. It binds no variables. The
 * constructor fills every field from one pass over the inflated tree, using a static ID-to-slot
 * table. The inflate and bind factories check the root's layout tag before constructing. A locked
 * dirty-flag word only records whether a rebind is pending; executeBindings clears it without
 * writing to any view.
 */
package com.quavirex.payviceforagents.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.quavirex.payviceforagents.R;

public class DialogBankListBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots 1 through 5; slot 0 is the root NestedScrollView, which is found
     * without an ID entry. Each index must match a cast in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.divider, 1);
        sViewsWithIds.put(R.id.searchLayout, 2);
        sViewsWithIds.put(R.id.searchEditText, 3);
        sViewsWithIds.put(com.quavirex.payviceforagents.R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.loadMoreProgressBar, 5);
    }

    @NonNull
    public final View divider;
    @NonNull
    public final ProgressBar loadMoreProgressBar;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextInputEditText searchEditText;
    @NonNull
    public final TextInputLayout searchLayout;
    // old vars
    private long mDirtyFlags = -1L;
    // runtime
    @NonNull
    private final NestedScrollView mainScrollView;

    public DialogBankListBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count of 6 covers slots 0 through 5; loadMoreProgressBar takes the last one.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.divider = (View) bindings[1];
        this.loadMoreProgressBar = (ProgressBar) bindings[5];
        this.mainScrollView = (NestedScrollView) bindings[0];
        // Clears the tag left on the root during inflation so it no longer holds binding data.
        this.mainScrollView.setTag(null);
        this.recyclerView = (RecyclerView) bindings[4];
        this.searchEditText = (TextInputEditText) bindings[3];
        this.searchLayout = (TextInputLayout) bindings[2];
        setRootTag(root);
        // Replaces the initial all-ones value (-1L) of mDirtyFlags with 0x1 and requests the first
        // rebind.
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
        // Locked read that matches the writers in invalidateAll and executeBindings; it stays true
        // from construction until the bindings first run.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true for any id while storing nothing, because the layout declares no variables.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Takes and clears the flags in one locked step; no view property is written
            // afterwards, so running the bindings only resets the pending state.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    @NonNull
    public static DialogBankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates dialog_bank_list through DataBindingUtil, attaching it to the parent when
        // attachToRoot is true.
        return (DialogBankListBinding) DataBindingUtil.<DialogBankListBinding>inflate(inflater, R.layout.dialog_bank_list, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DialogBankListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBankListBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached and validates through bind, so a root with a wrong tag fails with the
        // RuntimeException there.
        return bind(inflater.inflate(R.layout.dialog_bank_list, null, false), bindingComponent);
    }

    @NonNull
    public static DialogBankListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBankListBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged with this layout's marker is accepted; any other tag, including null,
        // throws, and the message includes the tag it found.
        if (!"layout/dialog_bank_list_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DialogBankListBinding(bindingComponent, view);
    }
}
