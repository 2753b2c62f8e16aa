/*
 * Holds typed references to the views of a transaction history list item so callers can fill them
 * directly. No variables or expressions are bound: the constructor maps the views, and
 * executeBindings only clears the dirty flag. The static inflate and bind factories create
 * instances, and bind checks the root view's tag first.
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
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class ItemLocalHomeTransactionHistoryBinding extends ViewDataBinding {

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
  public final CardView hometransactionBody;

  @NonNull
  public final RoundedImageView productLogo;

  @NonNull
  public final ImageView statusIndecator;
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * A single bit, 1, marks a pending rebind; the initial -1 counts as pending until the first
   * executeBindings.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Every child view is located by id into slots 1 to 7; only the root CardView at slot 0 is
    // located by its tag.
    sViewsWithIds.put(R.id.statusIndecator, 1);
    sViewsWithIds.put(R.id.productLogo, 2);
    sViewsWithIds.put(R.id.history_tran_type_title, 3);
    sViewsWithIds.put(R.id.history_title, 4);
    sViewsWithIds.put(com.quavirex.payviceforagents.R.id.history_amount_textview, 5);
    sViewsWithIds.put(R.id.history_beneficiary_textview, 6);
    sViewsWithIds.put(com.quavirex.payviceforagents.R.id.history_date_textview, 7);
  }

  public ItemLocalHomeTransactionHistoryBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // Eight slots cover the root at 0 plus the seven ids registered above.
    final Object[] bindings = mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds);
    this.historyAmountTextview = (TextView) bindings[5];
    this.historyBeneficiaryTextview = (TextView) bindings[6];
    this.historyDateTextview = (TextView) bindings[7];
    this.historyTitle = (TextView) bindings[4];
    this.historyTranTypeTitle = (TextView) bindings[3];
    this.hometransactionBody = (CardView) bindings[0];
    // Only the root carries a binding tag, so it alone is cleared after mapping.
    this.hometransactionBody.setTag(null);
    this.productLogo = (RoundedImageView) bindings[2];
    this.statusIndecator = (ImageView) bindings[1];
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Setting the flag makes hasPendingBindings report true until executeBindings next runs.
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
    // No observable fields are tracked, since the constructor registers zero local fields.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Clears the pending flag under the lock; with no expressions there is nothing to write to
      // the views.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  @NonNull
  public static ItemLocalHomeTransactionHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ItemLocalHomeTransactionHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Uses DataBindingUtil, so the parent and attachToRoot are passed on to the inflater.
    return DataBindingUtil.<ItemLocalHomeTransactionHistoryBinding>inflate(inflater, R.layout.item_local_home_transaction_history, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static ItemLocalHomeTransactionHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ItemLocalHomeTransactionHistoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // The inflated view has no parent and is not attached; bind then checks its tag.
    return bind(inflater.inflate(R.layout.item_local_home_transaction_history, null, false), bindingComponent);
  }
  @NonNull
  public static ItemLocalHomeTransactionHistoryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static ItemLocalHomeTransactionHistoryBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // A view inflated from any other layout fails this tag check and causes a RuntimeException
    // naming the tag it has.
    if (!"layout/item_local_home_transaction_history_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new ItemLocalHomeTransactionHistoryBinding(bindingComponent, view);
  }
}
