/*
 * Fills the detail activity's view fields. The constructor looks up each id in the source view and
 * assigns the view to the matching field. unbind sets every field to null and drops the target,
 * and a second unbind throws. ButterKnife.bind(activity) finds this class by the activity's class
 * name plus "_ViewBinding", so both names and each field name must match the activity.
 */
package com.quavirex.payviceforagents.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

/**
 * Binds the detail screen's text views and share button, as ButterKnife's processor would, which
 * does not run in this build.
 */
public class TransactionHistoryDetailActivity_D_ViewBinding implements Unbinder {
  /**
   * The target is held from construction until unbind. A null target means the bindings have been
   * cleared.
   */
  private TransactionHistoryDetailActivity_D target;

  @UiThread
  public TransactionHistoryDetailActivity_D_ViewBinding(TransactionHistoryDetailActivity_D target) {
    // The window's decor view is used as the source, so an id anywhere in the window is found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransactionHistoryDetailActivity_D_ViewBinding(TransactionHistoryDetailActivity_D target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, with the quoted field name in its message, if the
    // id is missing or the view has the wrong type. One missing view stops the screen from
    // binding.
    target.historyAmountTextview = Utils.findRequiredViewAsType(source, R.id.history_amount_textview, "field 'historyAmountTextview'", TextView.class);
    target.historyDescreptionTextview = Utils.findRequiredViewAsType(source, R.id.history_description_textview, "field 'historyDescreptionTextview'", TextView.class);
    target.historyRecipientTextview = Utils.findRequiredViewAsType(source, R.id.history_recipient_textview, "field 'historyRecipientTextview'", TextView.class);
    target.historyProductTextview = Utils.findRequiredViewAsType(source, R.id.history_product_textview, "field 'historyProductTextview'", TextView.class);
    target.historyDateTextview = Utils.findRequiredViewAsType(source, R.id.history_date_textview, "field 'historyDateTextview'", TextView.class);
    target.historyCommissionTextview = Utils.findRequiredViewAsType(source, R.id.history_commission_textview, "field 'historyCommissionTextview'", TextView.class);
    target.historyBalanceTextview = Utils.findRequiredViewAsType(source, R.id.history_balance_textview, "field 'historyBalanceTextview'", TextView.class);
    target.historyCategoryTextview = Utils.findRequiredViewAsType(source, R.id.history_category_textview, "field 'historyCategoryTextview'", TextView.class);
    // The floating button is bound as shareFab, and the activity sets the print tap on it.
    target.shareFab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'shareFab'", FloatingActionButton.class);
    // This second amount view is filled with the same amount as history_amount_textview.
    target.historyhamountTextview = Utils.findRequiredViewAsType(source, R.id.history_hamount_textview, "field 'historyhamountTextview'", TextView.class);
    target.historyTranReferenceText = Utils.findRequiredViewAsType(source, R.id.history_tran_reference_text, "field 'historyTranReferenceText'", TextView.class);
    // The "orig_trans" views hold the original transaction's amount, description, category,
    // product, reference and type. Each field name must stay paired with its id.
    target.historyTransAmountTextview = Utils.findRequiredViewAsType(source, R.id.history_orig_trans_amt_textview, "field 'historyTransAmountTextview'", TextView.class);
    target.historyTransDescTextview = Utils.findRequiredViewAsType(source, R.id.history_orig_trans_desc_textview, "field 'historyTransDescTextview'", TextView.class);
    target.historyTransCatTextview = Utils.findRequiredViewAsType(source, R.id.history_orig_trans_cat_textview, "field 'historyTransCatTextview'", TextView.class);
    target.historyTransProductTextview = Utils.findRequiredViewAsType(source, R.id.history_orig_trans_product_textview, "field 'historyTransProductTextview'", TextView.class);
    target.historyTransRefTextview = Utils.findRequiredViewAsType(source, R.id.history_orig_trans_ref_textview, "field 'historyTransRefTextview'", TextView.class);
    target.historyTransTypeTextview = Utils.findRequiredViewAsType(source, R.id.history_orig_trans_type_textview, "field 'historyTransTypeTextview'", TextView.class);
  }

  /**
   * A subclass that overrides unbind must call this implementation.
   */
  @Override
  @CallSuper
  public void unbind() {
    TransactionHistoryDetailActivity_D target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later call sees null.
    this.target = null;

    // After this the activity's bound fields read null, and its non-null assertions on them would
    // throw.
    target.historyAmountTextview = null;
    target.historyDescreptionTextview = null;
    target.historyRecipientTextview = null;
    target.historyProductTextview = null;
    target.historyDateTextview = null;
    target.historyCommissionTextview = null;
    target.historyBalanceTextview = null;
    target.historyCategoryTextview = null;
    // Clearing the field does not remove the click listener set on the button view.
    target.shareFab = null;
    target.historyhamountTextview = null;
    target.historyTranReferenceText = null;
    target.historyTransAmountTextview = null;
    target.historyTransDescTextview = null;
    target.historyTransCatTextview = null;
    target.historyTransProductTextview = null;
    target.historyTransRefTextview = null;
    target.historyTransTypeTextview = null;
  }
}
