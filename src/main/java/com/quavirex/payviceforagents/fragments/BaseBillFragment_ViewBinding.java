/*
 * Binds a BaseBillFragment to its layout. Required views must exist or binding fails. The amount
 * views are optional and stay null when absent. One view serves both as the selectServiceLayout
 * field and as the click target for selectProduct. Subclass bindings call this constructor first,
 * so these fields are set before theirs, and call this unbind last.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class BaseBillFragment_ViewBinding implements Unbinder {
  private BaseBillFragment target;

  private View selectProductBtnView;

  @UiThread
  public BaseBillFragment_ViewBinding(final BaseBillFragment target, View source) {
    this.target = target;

    target.serviceImage = Utils.findRequiredViewAsType(source, R.id.serviceImage, "field 'serviceImage'", ImageView.class);
    target.subTitleText = Utils.findRequiredViewAsType(source, R.id.subTitleText, "field 'subTitleText'", TextView.class);
    // The productText id is stored in the serviceText field, so renaming either side requires
    // updating both.
    target.serviceText = Utils.findRequiredViewAsType(source, R.id.productText, "field 'serviceText'", TextView.class);
    View view;
    // A single lookup both fills the field and registers the click handler, so both share one view
    // instance.
    view = Utils.findRequiredView(source, R.id.selectProductBtn, "field 'selectServiceLayout' and method 'selectProduct'");
    target.selectServiceLayout = view;
    selectProductBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.selectProduct();
      }
    });
    target.proceedButton = Utils.findRequiredViewAsType(source, R.id.proceedBtn, "field 'proceedButton'", Button.class);
    // Optional lookups return null when the id is missing but still throw if the view has the
    // wrong type.
    target.amountTIL = Utils.findOptionalViewAsType(source, com.quavirex.payviceforagents.R.id.amountTIL, "field 'amountTIL'", TextInputLayout.class);
    target.amountEdit = Utils.findOptionalViewAsType(source, R.id.amountEdit, "field 'amountEdit'", EditText.class);
    // Unlike the neighbouring lookups, this has no type check. A subclass may bind the same
    // selectAmountLayout view again under another field.
    target.selectPlanLayout = source.findViewById(R.id.selectAmountLayout);
    // Optional here, while BillPinInputFragment_ViewBinding binds this same field again as
    // required.
    target.pinAmountText = Utils.findOptionalViewAsType(source, R.id.selectableAmountText, "field 'pinAmountText'", TextView.class);
    target.historyLayout = Utils.findRequiredViewAsType(source, R.id.historyLayout, "field 'historyLayout'", LinearLayout.class);
    // Uses the framework list id, not one from the app's own resources.
    target.list = Utils.findRequiredViewAsType(source, android.R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseBillFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a later repeat call is caught by the check above.
    this.target = null;

    target.serviceImage = null;
    target.subTitleText = null;
    target.serviceText = null;
    target.selectServiceLayout = null;
    target.proceedButton = null;
    target.amountTIL = null;
    target.amountEdit = null;
    target.selectPlanLayout = null;
    target.pinAmountText = null;
    target.historyLayout = null;
    target.list = null;

    // Removing the listener drops the captured fragment reference held by the anonymous class.
    selectProductBtnView.setOnClickListener(null);
    selectProductBtnView = null;
  }
}
