/*
 * Connects a BillPlanInputFragment to its inflated layout. The constructor first lets
 * BaseBillFragment_ViewBinding bind the views it handles. It then stores the pin layout, amount
 * selector, amount and count texts, recipient layout and beneficiary field in the fragment's
 * fields, and wires debounced clicks to selectPlanAmount and proceed. The two clickable views are
 * kept here so unbind can detach their listeners; unbind clears the fragment's fields, drops those
 * listeners, then hands over to the parent binding.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class BillPlanInputFragment_ViewBinding extends BaseBillFragment_ViewBinding {
  private BillPlanInputFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment's own field holds the same
   * view cast to RelativeLayout.
   */
  private View selectPinAmountView;

  private View proceedView;

  @UiThread
  public BillPlanInputFragment_ViewBinding(final BillPlanInputFragment target, View source) {
    super(target, source);

    this.target = target;

    target.pinLayout = Utils.findRequiredViewAsType(source, R.id.pinLayout, "field 'pinLayout'", LinearLayout.class);
    View view;
    // Looked up once as a plain View so one instance serves both the typed field and the click
    // listener; a missing id makes ButterKnife throw IllegalStateException naming the field and
    // method.
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.selectAmountLayout, "field 'selectPinAmount' and method 'selectPlanAmount'");
    target.selectPinAmount = Utils.castView(view, com.quavirex.payviceforagents.R.id.selectAmountLayout, "field 'selectPinAmount'", RelativeLayout.class);
    selectPinAmountView = view;
    // The debouncing listener ignores a repeat tap that lands before the previous click has been
    // handled, so a double tap does not open the amount picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPlanAmount();
      }
    });
    target.pinAmountText = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.selectableAmountText, "field 'pinAmountText'", TextView.class);
    target.pinCountText = Utils.findRequiredViewAsType(source, R.id.pinCountText, "field 'pinCountText'", EditText.class);
    target.recipientTIL = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.recipientTIL, "field 'recipientTIL'", TextInputLayout.class);
    target.serviceNumberEdit = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.beneficiaryEdit, "field 'serviceNumberEdit'", EditText.class);
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.proceedBtn, "method 'proceed'");
    proceedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceed();
      }
    });
  }

  @Override
  public void unbind() {
    BillPlanInputFragment target = this.target;
    // A second unbind fails here, because the first call sets this.target to null before clearing
    // anything else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinLayout = null;
    target.selectPinAmount = null;
    target.pinAmountText = null;
    target.pinCountText = null;
    target.recipientTIL = null;
    target.serviceNumberEdit = null;

    selectPinAmountView.setOnClickListener(null);
    selectPinAmountView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;

    // Runs last so the parent binding clears the views it bound only after this level has released
    // its own.
    super.unbind();
  }
}
