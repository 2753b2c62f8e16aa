/*
 * Connects a MainFragment to its home layout: the parent BaseBalanceFragment_ViewBinding runs
 * first, then the wallet and ledger balance texts, progress bar and empty-state layout are stored
 * as required views. The commission and on-hold texts are optional and may stay null. The refer,
 * bonus and rate buttons get debounced clicks calling the fragment's matching methods. Unbind may
 * run only once; it clears the fields, detaches the three listeners, then calls the parent's
 * unbind.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class MainFragment_ViewBinding extends BaseBalanceFragment_ViewBinding {
  private MainFragment target;

  private View referBtnView;

  private View bonusBtnView;

  private View rateBtnView;

  @UiThread
  public MainFragment_ViewBinding(final MainFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.walletBalanceText = Utils.findRequiredViewAsType(source, R.id.walletBalanceText, "field 'walletBalanceText'", TextView.class);
    target.ledgerBalance = Utils.findRequiredViewAsType(source, R.id.ledgerBalance, "field 'ledgerBalance'", TextView.class);
    // The progress bar id comes from the com.quavirex.newland resource class rather than this
    // app's, so the layout must use that module's id.
    target.progressBar = Utils.findRequiredViewAsType(source, com.quavirex.newland.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.emptyLyt = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLyt'", LinearLayout.class);
    // Optional lookups return null instead of throwing when the view is absent, matching the
    // @Nullable fields, so layouts without these texts still bind.
    target.commissionBalanceText = Utils.findOptionalViewAsType(source, R.id.commissionBalanceText, "field 'commissionBalanceText'", TextView.class);
    target.onHoldBalance = Utils.findOptionalViewAsType(source, R.id.onHoldBalance, "field 'onHoldBalance'", TextView.class);
    // The three buttons bind only methods, so these views are kept solely to remove their
    // listeners in unbind.
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.referBtn, "method 'showReferral'");
    referBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReferral();
      }
    });
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.bonusBtn, "method 'showPromo'");
    bonusBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPromo();
      }
    });
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.rateBtn, "method 'rateApp'");
    rateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateApp();
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // The first unbind nulls this.target, so any later call stops here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.walletBalanceText = null;
    target.ledgerBalance = null;
    target.progressBar = null;
    target.emptyLyt = null;
    target.commissionBalanceText = null;
    target.onHoldBalance = null;

    referBtnView.setOnClickListener(null);
    referBtnView = null;
    bonusBtnView.setOnClickListener(null);
    bonusBtnView = null;
    rateBtnView.setOnClickListener(null);
    rateBtnView = null;

    // Runs after this level is cleared so the parent releases its own bindings last.
    super.unbind();
  }
}
