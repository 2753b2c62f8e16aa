/*
 * Binds sixteen required views of a BillListFragment: six TextViews and ten RecyclerViews. It
 * attaches no click handlers, so unbind only has to null the fields. Any missing id or mismatched
 * type makes the constructor throw, so the layout must contain every one of them.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class BillListFragment_ViewBinding implements Unbinder {
  private BillListFragment target;

  /**
   * target is not final because no listener captures it, unlike the other bindings.
   */
  @UiThread
  public BillListFragment_ViewBinding(BillListFragment target, View source) {
    this.target = target;

    // Field names do not always match ids. Here internetServices feeds internetText,
    // bankingOptionText feeds bankingTextView, EPinRecyclerView feeds ePinRecyclerView and
    // tolls_fairsRV feeds tolls_fairRV.
    target.internetText = Utils.findRequiredViewAsType(source, R.id.internetServices, "field 'internetText'", TextView.class);
    target.subTitleText = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.subTitleText, "field 'subTitleText'", TextView.class);
    target.bankingTextView = Utils.findRequiredViewAsType(source, R.id.bankingOptionText, "field 'bankingTextView'", TextView.class);
    target.sanefText = Utils.findRequiredViewAsType(source, R.id.sanefText, "field 'sanefText'", TextView.class);
    target.gtbText = Utils.findRequiredViewAsType(source, R.id.gtbText, "field 'gtbText'", TextView.class);
    target.productOptionText = Utils.findRequiredViewAsType(source, R.id.productOptionText, "field 'productOptionText'", TextView.class);
    target.airtimeRecyclerView = Utils.findRequiredViewAsType(source, R.id.airtimeRecyclerView, "field 'airtimeRecyclerView'", RecyclerView.class);
    target.cableTvRecyclerView = Utils.findRequiredViewAsType(source, R.id.cableTvRecyclerView, "field 'cableTvRecyclerView'", RecyclerView.class);
    target.bankingRecyclerView = Utils.findRequiredViewAsType(source, R.id.bankingRecyclerView, "field 'bankingRecyclerView'", RecyclerView.class);
    target.internetServicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.internetServicesRecyclerView, "field 'internetServicesRecyclerView'", RecyclerView.class);
    target.utilitiesRecyclerView = Utils.findRequiredViewAsType(source, R.id.utilitiesRecyclerView, "field 'utilitiesRecyclerView'", RecyclerView.class);
    target.ePinRecyclerView = Utils.findRequiredViewAsType(source, R.id.EPinRecyclerView, "field 'ePinRecyclerView'", RecyclerView.class);
    target.miscRecyclerView = Utils.findRequiredViewAsType(source, R.id.miscRecyclerView, "field 'miscRecyclerView'", RecyclerView.class);
    target.sanefRecyclerView = Utils.findRequiredViewAsType(source, R.id.sanefRecyclerView, "field 'sanefRecyclerView'", RecyclerView.class);
    target.gtbRecyclerView = Utils.findRequiredViewAsType(source, R.id.gtbRecyclerView, "field 'gtbRecyclerView'", RecyclerView.class);
    // The last required lookup; a failure anywhere above leaves the fields bound so far set on the
    // fragment.
    target.tolls_fairRV = Utils.findRequiredViewAsType(source, R.id.tolls_fairsRV, "field 'tolls_fairRV'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is taken so the fields can still be cleared after this.target is nulled for the
    // repeat-call check.
    BillListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the fragment's hold on the views once the view hierarchy is
    // gone.
    target.internetText = null;
    target.subTitleText = null;
    target.bankingTextView = null;
    target.sanefText = null;
    target.gtbText = null;
    target.productOptionText = null;
    target.airtimeRecyclerView = null;
    target.cableTvRecyclerView = null;
    target.bankingRecyclerView = null;
    target.internetServicesRecyclerView = null;
    target.utilitiesRecyclerView = null;
    target.ePinRecyclerView = null;
    target.miscRecyclerView = null;
    target.sanefRecyclerView = null;
    target.gtbRecyclerView = null;
    target.tolls_fairRV = null;
  }
}
