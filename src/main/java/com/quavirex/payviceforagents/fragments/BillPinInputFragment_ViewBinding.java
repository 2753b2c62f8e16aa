/*
 * Extends the base bill binding for BillPinInputFragment. The super constructor runs first and
 * binds the shared fields and the selectProduct handler. This class then adds the PIN layout, an
 * amount selector wired to selectPinAmount, the PIN count field, and a proceed handler. unbind
 * clears this class's fields and listeners, then delegates to the base.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class BillPinInputFragment_ViewBinding extends BaseBillFragment_ViewBinding {
  private BillPinInputFragment target;

  private View selectAmountLayoutView;

  private View proceedBtnView;

  @UiThread
  public BillPinInputFragment_ViewBinding(final BillPinInputFragment target, View source) {
    super(target, source);

    // This private field shadows the base's own target, typed as the subclass so its extra fields
    // are reachable.
    this.target = target;

    View view;
    target.pinLayout = Utils.findRequiredViewAsType(source, R.id.pinLayout, "field 'pinLayout'", LinearLayout.class);
    // The same selectAmountLayout view the base stored as selectPlanLayout is fetched again, now
    // required.
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.selectAmountLayout, "field 'selectPinAmount' and method 'selectPinAmount'");
    // castView checks the found view is a RelativeLayout and throws otherwise.
    target.selectPinAmount = Utils.castView(view, com.quavirex.payviceforagents.R.id.selectAmountLayout, "field 'selectPinAmount'", RelativeLayout.class);
    selectAmountLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectPinAmount();
      }
    });
    // Rebinding replaces the base's optional lookup of pinAmountText with a required one, so this
    // layout must contain it.
    target.pinAmountText = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.selectableAmountText, "field 'pinAmountText'", TextView.class);
    target.pinCountText = Utils.findRequiredViewAsType(source, R.id.pinCountText, "field 'pinCountText'", EditText.class);
    // The base stored this button as proceedButton; only this class attaches a click handler,
    // which calls proceed.
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.proceedBtn, "method 'proceed'");
    proceedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.proceed();
      }
    });
  }

  @Override
  public void unbind() {
    BillPinInputFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinLayout = null;
    target.selectPinAmount = null;
    target.pinAmountText = null;
    target.pinCountText = null;

    selectAmountLayoutView.setOnClickListener(null);
    selectAmountLayoutView = null;
    proceedBtnView.setOnClickListener(null);
    proceedBtnView = null;

    // Runs last, so the base's own target is still set and its double-unbind check passes.
    super.unbind();
  }
}
