/*
 * Binds a RepeatTransactionFragment's title, layout containers, product, phone and beneficiary
 * text views, and an amount input with its wrapping TextInputLayout. It wires a debounced tap on
 * proceedBtn to proceed. unbind clears every field and the listener once, and fails if it is
 * called again.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class RepeatTransactionFragment_ViewBinding implements Unbinder {
  private RepeatTransactionFragment target;

  /**
   * Kept only so unbind can remove the proceed listener.
   */
  private View view2131362541;

  /**
   * Must run on the main thread. Every lookup is required, so any missing id makes construction
   * throw.
   */
  @UiThread
  public RepeatTransactionFragment_ViewBinding(final RepeatTransactionFragment target, View source) {
    this.target = target;

    View view;
    target.subTitleText = Utils.findRequiredViewAsType(source, R.id.subTitleText, "field 'subTitleText'", TextView.class);
    // mainLayout must be a NestedScrollView and mainLayout2 a LinearLayout; a view of any other
    // type makes the lookup throw.
    target.mainLayout = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.main_layout, "field 'mainLayout'", NestedScrollView.class);
    target.mainLayout2 = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.main_layout2, "field 'mainLayout2'", LinearLayout.class);
    target.productOptionText = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.productOptionText, "field 'productOptionText'", TextView.class);
    target.productOption = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.productOption, "field 'productOption'", TextView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.phoneText, "field 'phoneText'", TextView.class);
    target.beneficiaryText = Utils.findRequiredViewAsType(source, R.id.beneficiaryText, "field 'beneficiaryText'", TextView.class);
    // amountTIL and amountEdit are bound as separate fields, so the fragment can use each of them
    // directly.
    target.amountTIL = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.amountTIL, "field 'amountTIL'", TextInputLayout.class);
    target.amountEdit = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.amountEdit, "field 'amountEdit'", EditText.class);
    view = Utils.findRequiredView(source, R.id.proceedBtn, "field 'proceedButton' and method 'proceed'");
    // castView requires the view to be an AppCompatButton here, a narrower type than the Button
    // used for the same id in PaymentOptionFragment_ViewBinding.
    target.proceedButton = Utils.castView(view, R.id.proceedBtn, "field 'proceedButton'", AppCompatButton.class);
    view2131362541 = view;
    // Debounced, so a quick double tap on proceed runs proceed only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceed();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copy to a local first, so this.target can be set to null before the fields are cleared; a
    // second call finds null and throws.
    RepeatTransactionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.subTitleText = null;
    target.mainLayout = null;
    target.mainLayout2 = null;
    target.productOptionText = null;
    target.productOption = null;
    target.phoneText = null;
    target.beneficiaryText = null;
    target.amountTIL = null;
    target.amountEdit = null;
    target.proceedButton = null;

    // The listener captured target, so it is removed explicitly to stop the button from keeping
    // the fragment reachable.
    view2131362541.setOnClickListener(null);
    view2131362541 = null;
  }
}
