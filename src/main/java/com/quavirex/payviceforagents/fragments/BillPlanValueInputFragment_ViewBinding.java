/*
 * Connects a BillPlanValueInputFragment to its layout, adding a plan-or-value choice to the fields
 * the plan-only screen binds. The parent binding runs first. Then the radio group and its two
 * radio buttons are bound, and each button's check-change listener calls onPlanSelected or
 * onValueSelected. Next come the layouts for the two modes, the amount selector, count, recipient
 * and beneficiary fields, and a debounced proceed button. The four views that carry listeners are
 * kept so unbind can detach them before the fragment's fields are cleared and the parent binding
 * is released.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class BillPlanValueInputFragment_ViewBinding extends BaseBillFragment_ViewBinding {
  private BillPlanValueInputFragment target;

  /**
   * Held as View and cast back to CompoundButton in unbind, since only that type carries a
   * check-change listener.
   */
  private View planButtonView;

  private View valueButtonView;

  private View selectPinAmountView;

  private View proceedView;

  @UiThread
  public BillPlanValueInputFragment_ViewBinding(final BillPlanValueInputFragment target,
      View source) {
    super(target, source);

    this.target = target;

    // Throws IllegalStateException at bind time if the layout lacks productOptionGrp or it is not
    // a RadioGroup, so a wrong layout fails at once rather than on first use.
    target.radiotopup = Utils.findRequiredViewAsType(source, R.id.productOptionGrp, "field 'radiotopup'", RadioGroup.class);
    View view;
    view = Utils.findRequiredView(source, R.id.radiotopuppin, "field 'radPlanButton' and method 'onPlanSelected'");
    target.radPlanButton = Utils.castView(view, R.id.radiotopuppin, "field 'radPlanButton'", RadioButton.class);
    planButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onPlanSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.radiotopupvirtual, "field 'radValueButton' and method 'onValueSelected'");
    target.radValueButton = Utils.castView(view, R.id.radiotopupvirtual, "field 'radValueButton'", RadioButton.class);
    valueButtonView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onValueSelected();
      }
    });
    // Both mode layouts are bound together, which lets the fragment show one and hide the other
    // from its radio callbacks.
    target.vtuLayout = Utils.findRequiredViewAsType(source, R.id.vtuLayout, "field 'vtuLayout'", LinearLayout.class);
    target.pinLayout = Utils.findRequiredViewAsType(source, R.id.pinLayout, "field 'pinLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.selectAmountLayout, "field 'selectPinAmount' and method 'selectPlanAmount'");
    target.selectPinAmount = Utils.castView(view, com.quavirex.payviceforagents.R.id.selectAmountLayout, "field 'selectPinAmount'", RelativeLayout.class);
    selectPinAmountView = view;
    // Debounced like the proceed button, so a quick double tap opens the amount picker only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectPlanAmount();
      }
    });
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
    BillPlanValueInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radiotopup = null;
    target.radPlanButton = null;
    target.radValueButton = null;
    target.vtuLayout = null;
    target.pinLayout = null;
    target.selectPinAmount = null;
    target.pinCountText = null;
    target.recipientTIL = null;
    target.serviceNumberEdit = null;

    ((CompoundButton) planButtonView).setOnCheckedChangeListener(null);
    planButtonView = null;
    ((CompoundButton) valueButtonView).setOnCheckedChangeListener(null);
    valueButtonView = null;
    selectPinAmountView.setOnClickListener(null);
    selectPinAmountView = null;
    proceedView.setOnClickListener(null);
    proceedView = null;

    // Called last so the parent releases its bindings after this level's listeners and fields are
    // gone.
    super.unbind();
  }
}
