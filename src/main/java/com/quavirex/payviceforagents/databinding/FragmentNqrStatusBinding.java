/*
 * Binds an NQR transaction status screen to an NQRViewModel: the constructor locates every view in
 * the inflated layout and queues a first bind, and setViewModel or invalidateAll mark the binding
 * dirty and request a rebind. executeBindings later reads the view model's status, message,
 * reference, sequence, merchant, sub-merchant and service type into eight views, and picks an
 * approved or declined image. mDirtyFlags is the shared state between these paths and is only read
 * or written under the instance lock. The static inflate and bind factories are the entry points
 * and all end in the constructor.
 */
package com.quavirex.payviceforagents.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Barrier;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.nqr.viewmodel.NQRViewModel;

public class FragmentNqrStatusBinding extends ViewDataBinding {

  @NonNull
  public final TextView ServiceType;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final Button home;

  /**
   * Root ConstraintLayout from binding slot 0; it is private, so callers reach it through the
   * inherited getRoot.
   */
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final Button share;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textViewReference;

  @NonNull
  public final TextView textViewSequence;

  @NonNull
  public final TextView textViewSubMerchant;

  @NonNull
  public final TextView textViewmerchant;

  @NonNull
  public final TextView textviewAccountName;

  @NonNull
  public final View view2;
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * May be null; a rebind with no view model clears all eight bound views and shows the declined
   * image.
   */
  @Nullable
  private NQRViewModel mViewModel;
  /**
   * Bit 0x1 means the view model was replaced and bit 0x2 means a full invalidation;
   * executeBindings acts on either through the mask 0x3. Starting at -1 sets every bit, so the
   * first pass binds even before invalidateAll runs.
   */
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // Views that have an id but no binding expression get fixed slots 9 to 14 here; the views with
    // expressions fill slots 0 to 8 and are found by their tags instead.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.cardView, 9);
    sViewsWithIds.put(R.id.view2, 10);
    sViewsWithIds.put(R.id.barrier2, 11);
    sViewsWithIds.put(R.id.textviewAccountName, 12);
    sViewsWithIds.put(R.id.home, 13);
    sViewsWithIds.put(R.id.share, 14);
  }

  public FragmentNqrStatusBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0);
    // The array has 15 slots, so every index from 0 to 14 read below is in range.
    final Object[] bindings = mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds);
    this.ServiceType = (TextView) bindings[4];
    // Only the views that carry expressions have their lookup tag cleared after mapping; the
    // id-only views at slots 9 to 14 keep theirs.
    this.ServiceType.setTag(null);
    this.barrier2 = (Barrier) bindings[11];
    this.cardView = (CardView) bindings[9];
    this.home = (Button) bindings[13];
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.share = (Button) bindings[14];
    this.statusImage = (ImageView) bindings[1];
    this.statusImage.setTag(null);
    this.textView5 = (TextView) bindings[2];
    this.textView5.setTag(null);
    this.textView6 = (TextView) bindings[3];
    this.textView6.setTag(null);
    this.textViewReference = (TextView) bindings[7];
    this.textViewReference.setTag(null);
    this.textViewSequence = (TextView) bindings[8];
    this.textViewSequence.setTag(null);
    this.textViewSubMerchant = (TextView) bindings[6];
    this.textViewSubMerchant.setTag(null);
    this.textViewmerchant = (TextView) bindings[5];
    this.textViewmerchant.setTag(null);
    this.textviewAccountName = (TextView) bindings[12];
    this.view2 = (View) bindings[10];
    setRootTag(root);
    // Queues a first bind, so the views are filled even if setViewModel is never called.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // A plain assignment is enough because 2 alone passes the 0x3 test in executeBindings.
      mDirtyFlags = 2;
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
    // 1 is the generated id of the viewModel variable
    if (1 == variableId) {
      // A null variable passes through the cast, but an object of another type throws
      // ClassCastException.
      setViewModel((com.quavirex.payviceforagents.nqr.viewmodel.NQRViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setViewModel(@Nullable NQRViewModel ViewModel) {
    this.mViewModel = ViewModel;
    synchronized(this) {
      // ORing keeps a pending 0x2 invalidation, so a queued full rebind is not lost.
      mDirtyFlags |= 0x1L;
    }
    // Notifies listeners on this binding with the same id 1 that setVariable accepts.
    notifyPropertyChanged(1);
    super.requestRebind();
  }
  @Nullable
  public NQRViewModel getViewModel() {
    return mViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Copying and zeroing under the lock means a setViewModel arriving during this pass sets a
      // fresh bit and causes another rebind instead of being dropped.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String viewModelSequence = null;
    java.lang.String viewModelMerchant = null;
    boolean viewModelIsApproved = false;
    android.graphics.drawable.Drawable statusImageAndroidDrawableIcDeclinedVectorStatusImageAndroidDrawableTransactionApproved = null;
    java.lang.String viewModelStatus = null;
    java.lang.String viewModelStatusMessage = null;
    java.lang.String viewModelReference = null;
    java.lang.String viewModelServiceType = null;
    java.lang.String viewModelSubMerchant = null;
    com.quavirex.payviceforagents.nqr.viewmodel.NQRViewModel viewModel = mViewModel;

    if ((dirtyFlags & 0x3L) != 0) {



        // With a null view model every local keeps its default: all texts stay null and isApproved
        // stays false.
        if (viewModel != null) {
          // read viewModel.sequence
          viewModelSequence = viewModel.getSequence();
          // read viewModel.merchant
          viewModelMerchant = viewModel.getMerchant();
          // read viewModel.isApproved
          viewModelIsApproved = viewModel.isApproved();
          // read viewModel.status
          viewModelStatus = viewModel.getStatus();
          // read viewModel.statusMessage
          viewModelStatusMessage = viewModel.getStatusMessage();
          // read viewModel.reference
          viewModelReference = viewModel.getReference();
          // read viewModel.serviceType
          viewModelServiceType = viewModel.getServiceType();
          // read viewModel.subMerchant
          viewModelSubMerchant = viewModel.getSubMerchant();
        }
      if((dirtyFlags & 0x3L) != 0) {
        if(viewModelIsApproved) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }

        // read viewModel.isApproved ? @drawable/transaction_approved : @drawable/ic_declined_vector
        statusImageAndroidDrawableIcDeclinedVectorStatusImageAndroidDrawableTransactionApproved = viewModelIsApproved ? getDrawableFromResource(statusImage, R.drawable.transaction_approved) : getDrawableFromResource(statusImage, R.drawable.ic_declined_vector);
    }
    // For example, with isApproved true and reference "R1", textViewReference shows R1 and
    // statusImage gets transaction_approved; with false it gets ic_declined_vector.
    if ((dirtyFlags & 0x3L) != 0) {

      android.databinding.adapters.TextViewBindingAdapter.setText(this.ServiceType, viewModelServiceType);
      android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.statusImage, statusImageAndroidDrawableIcDeclinedVectorStatusImageAndroidDrawableTransactionApproved);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.textView5, viewModelStatus);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.textView6, viewModelStatusMessage);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewReference, viewModelReference);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewSequence, viewModelSequence);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewSubMerchant, viewModelSubMerchant);
      android.databinding.adapters.TextViewBindingAdapter.setText(this.textViewmerchant, viewModelMerchant);
    }
  }
  @NonNull
  public static FragmentNqrStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragmentNqrStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // Inflates through DataBindingUtil, which honours attachToRoot and returns the binding for the
    // layout's root.
    return DataBindingUtil.<FragmentNqrStatusBinding>inflate(inflater, R.layout.fragment_nqr_status, root, attachToRoot, bindingComponent);
  }
  @NonNull
  public static FragmentNqrStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragmentNqrStatusBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and detached, then goes through bind so the layout tag check still
    // applies.
    return bind(inflater.inflate(R.layout.fragment_nqr_status, null, false), bindingComponent);
  }
  @NonNull
  public static FragmentNqrStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  public static FragmentNqrStatusBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Rejects any view whose tag is not the one set on this layout's root, for example a view
    // inflated from another layout; the exception message includes the actual tag.
    if (!"layout/fragment_nqr_status_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentNqrStatusBinding(bindingComponent, view);
  }
}
