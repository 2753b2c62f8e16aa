/*
 * Holds typed references to the views of the activity_eod layout and an optional EODViewModel. A
 * static table of view IDs lets the constructor find every view in one pass over the inflated
 * tree. The finished references are stored in final fields. The inflate overloads either inflate
 * through DataBindingUtil or inflate a detached view and hand it to bind, which checks the root's
 * layout tag before constructing. A dirty-flag word guarded by the instance lock tracks pending
 * work: invalidateAll sets it and requests a rebind, and executeBindings clears it without writing
 * to any view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.eod.viewmodel.EODViewModel;

public class ActivityEodBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view IDs to slots in the array that mapBindings returns. Slot 0 is the root and slot 1
     * is relEod, neither of which is listed here. Slots 2 through 11 must match the indices and
     * casts used in the constructor.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.approved, 2);
        sViewsWithIds.put(R.id.declined, 3);
        sViewsWithIds.put(R.id.scrollEod, 4);
        sViewsWithIds.put(R.id.terminalOwnerLogo, 5);
        sViewsWithIds.put(R.id.merchantName, 6);
        sViewsWithIds.put(R.id.terminalIDandDate, 7);
        sViewsWithIds.put(R.id.eodDate, 8);
        sViewsWithIds.put(R.id.terminalID, 9);
        sViewsWithIds.put(R.id.transactionReport, 10);
        sViewsWithIds.put(R.id.historyProgressBar, 11);
    }

    /**
     * Annotated nullable, unlike most views here, so callers must null-check it before use;
     * declined carries the same annotation.
     */
    @Nullable
    public final View approved;
    @Nullable
    public final View declined;
    @NonNull
    public final TextView eodDate;
    @NonNull
    public final ProgressBar historyProgressBar;
    @NonNull
    public final TextView merchantName;
    @NonNull
    public final RelativeLayout relEod;
    @NonNull
    public final ScrollView scrollEod;
    @NonNull
    public final TextView terminalID;
    @NonNull
    public final LinearLayout terminalIDandDate;
    @NonNull
    public final ImageView terminalOwnerLogo;
    @NonNull
    public final TextView transactionReport;
    // variables
    @Nullable
    private EODViewModel mViewModel;
    // runtime
    @NonNull
    private final RelativeLayout mainLayout;
    // old vars
    private long mDirtyFlags = -1L;

    public ActivityEodBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count of 12 covers slots 0 through 11; a smaller count would leave no slot for
        // historyProgressBar at index 11.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.approved = (View) bindings[2];
        this.declined = (View) bindings[3];
        this.eodDate = (TextView) bindings[8];
        this.historyProgressBar = (ProgressBar) bindings[11];
        this.mainLayout = (RelativeLayout) bindings[0];
        // Clearing the tags on mainLayout and relEod removes the markers left on them from
        // inflation, so their tags no longer hold binding data.
        this.mainLayout.setTag(null);
        this.merchantName = (TextView) bindings[6];
        this.relEod = (RelativeLayout) bindings[1];
        this.relEod.setTag(null);
        this.scrollEod = (ScrollView) bindings[4];
        this.terminalID = (TextView) bindings[9];
        this.terminalIDandDate = (LinearLayout) bindings[7];
        this.terminalOwnerLogo = (ImageView) bindings[5];
        this.transactionReport = (TextView) bindings[10];
        // Links the root view back to this binding so DataBindingUtil can later retrieve the
        // binding from the view.
        setRootTag(root);
        // Replaces the initial all-ones value (-1L) of mDirtyFlags with 0x2 and schedules the
        // first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings report true until executeBindings resets
            // it to 0.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings hold, so a
        // concurrent write is never seen half done.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns true only for id 1. There, null clears the view model, and an object that is not
        // an EODViewModel makes the cast throw ClassCastException.
        boolean variableSet = true;
        // 1 is the generated id of the viewModel variable
        if (1 == variableId) {
            setViewModel((EODViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Stores the view model without touching mDirtyFlags or calling requestRebind, so this call by
     * itself schedules no rebind.
     */
    public void setViewModel(@Nullable EODViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Nullable
    public EODViewModel getViewModel() {
        return mViewModel;
    }

    /** The layout binds no LiveData, so there is nothing to observe with the owner. */
    public void setLifecycleOwner(@Nullable android.arch.lifecycle.LifecycleOwner lifecycleOwner) {
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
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
    public static ActivityEodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityEodBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ActivityEodBinding) DataBindingUtil.<ActivityEodBinding>inflate(inflater, R.layout.activity_eod, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityEodBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityEodBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then passes the view to bind, so a root without the expected
        // tag fails there with the RuntimeException.
        return bind(inflater.inflate(R.layout.activity_eod, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityEodBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityEodBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root carrying this layout's tag; an untagged view fails too, and its
        // message then ends in "view:null".
        if (!"layout/activity_eod_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityEodBinding(bindingComponent, view);
    }
}
