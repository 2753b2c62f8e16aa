/*
 * Gives typed access to the views of a local transaction history row, including a details
 * LinearLayout, without binding any data to them. The constructor finds the nine views and flags a
 * rebind; executeBindings then just clears the flag. Instances come only through the static
 * inflate and bind methods or the constructor, and bind checks the layout tag.
 */
package com.quavirex.payviceforagents.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LocalTransHistoryItemViewBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final TextView historyAmountTextview;

  @NonNull
  public final TextView historyBeneficiaryTextview;

  @NonNull
  public final TextView historyDateTextview;

  @NonNull
  public final TextView historyTitle;

  @NonNull
  public final TextView historyTranTypeTitle;

  @NonNull
  public final RoundedImageView productLogo;

  @NonNull
  public final ImageView statusIndecator;

  @NonNull
  public final CardView transactionBody;
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * Any nonzero value means a rebind is pending; -1 holds that state from construction until the
   * first executeBindings.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The eight child views, starting with details_layout, are looked up by id into slots 1 to 8;
    // slot 0 is left for the root.
    sViewsWithIds.put(R.id.details_layout, 1);
    sViewsWithIds.put(R.id.statusIndecator, 2);
    sViewsWithIds.put(R.id.productLogo, 3);
    sViewsWithIds.put(R.id.history_tran_type_title, 4);
    sViewsWithIds.put(R.id.history_title, 5);
    sViewsWithIds.put(R.id.history_amount_textview, 6);
    sViewsWithIds.put(R.id.history_beneficiary_textview, 7);
    sViewsWithIds.put(R.id.history_date_textview, 8);
  }

  public LocalTransHistoryItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Nine slots hold the root CardView plus the eight id-mapped children.
    final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
    this.detailsLayout = (LinearLayout) bindings[1];
    this.historyAmountTextview = (TextView) bindings[6];
    this.historyBeneficiaryTextview = (TextView) bindings[7];
    this.historyDateTextview = (TextView) bindings[8];
    this.historyTitle = (TextView) bindings[5];
    this.historyTranTypeTitle = (TextView) bindings[4];
    this.productLogo = (RoundedImageView) bindings[3];
    this.statusIndecator = (ImageView) bindings[2];
    this.transactionBody = (CardView) bindings[0];
    // The root is the only view found by tag, so it is the only one whose tag is cleared.
    this.transactionBody.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigning 1 marks the binding dirty, and requestRebind schedules executeBindings to clear
      // it again.
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because this binding observes no fields and has no expressions to refresh.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The flag is read and reset under the same lock that invalidateAll uses, so the two never
      // interleave.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  @NonNull
  public static LocalTransHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static LocalTransHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Delegates to DataBindingUtil with this layout's resource, keeping the caller's parent and
    // attachToRoot choice.
    return DataBindingUtil.<LocalTransHistoryItemViewBinding>inflate(inflater, R.layout.local_trans_history_item_view, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static LocalTransHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static LocalTransHistoryItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, so the row's layout params are not resolved against one, and then
    // validates it through bind.
    return bind(inflater.inflate(R.layout.local_trans_history_item_view, null, false), bindingComponent);
  }
  @NonNull
  public static LocalTransHistoryItemViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static LocalTransHistoryItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Only a root tagged for local_trans_history_item_view is accepted; anything else throws a
    // RuntimeException that reports the tag found.
    if (!"layout/local_trans_history_item_view_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new LocalTransHistoryItemViewBinding(bindingComponent, view);
  }
}
