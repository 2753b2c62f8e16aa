/*
 * Binds a MainFragment_server's views and six button click handlers to a laid-out view tree,
 * adding to what BaseBalanceFragment_ViewBinding binds, and undoes all of it in unbind. The
 * constructor fills the target's fields from source, puts a debounced click listener on each
 * button layout that forwards to a target method, and keeps each of those views in a field of its
 * own. unbind can run only once after construction: it clears this class's fields and listeners
 * before passing on to the superclass.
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

public final class MainFragment_server_ViewBinding extends BaseBalanceFragment_ViewBinding {
  /**
   * Held until unbind; unbind sets it to null, and a second unbind call checks for that null to
   * know the bindings are already cleared.
   */
  private MainFragment_server target;

  /**
   * Kept only so unbind can later remove the click listener from this view; the five view fields
   * below do the same for their buttons.
   */
  private View view2131362220;

  private View view2131362822;

  private View view2131362902;

  private View view2131362594;

  private View view2131361927;

  private View view2131362612;

  /**
   * Must run on the main thread. The super call comes first so the base fragment's fields are
   * bound before this class adds its own.
   */
  @UiThread
  public MainFragment_server_ViewBinding(final MainFragment_server target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Optional lookups leave the field null when source has no view with that id, so the fragment
    // must null-check these five fields and onHoldBalance before using them.
    target.walletBalanceText = Utils.findOptionalViewAsType(source, R.id.walletBalanceText, "field 'walletBalanceText'", TextView.class);
    target.ledgerBalance = Utils.findOptionalViewAsType(source, R.id.ledgerBalance, "field 'ledgerBalance'", TextView.class);
    // This id is read from the com.quavirex.newland R class, not from this app's R class.
    target.progressBar = Utils.findOptionalViewAsType(source, com.quavirex.newland.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.emptyLyt = Utils.findOptionalViewAsType(source, R.id.empty_layout, "field 'emptyLyt'", LinearLayout.class);
    target.commissionBalanceText = Utils.findOptionalViewAsType(source, R.id.commissionBalanceText, "field 'commissionBalanceText'", TextView.class);
    // A required lookup: if fundWalletBtn is missing, binding fails with an exception whose
    // message names 'fundWallet_'. The castView call on the next line also fails if the view is
    // not a LinearLayout.
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.fundWalletBtn, "method 'fundWallet_'");
    target.fundWalletLayout = Utils.castView(view, com.quavirex.payviceforagents.R.id.fundWalletBtn, "field 'fundWalletLayout'", LinearLayout.class);
    view2131362220 = view;
    // The debouncing listener drops a tap that arrives while an earlier debounced tap is still
    // pending, so a quick double tap does not run fundWallet_ twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fundWallet_();
      }
    });
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.transferBtn, "method 'doTransfer'");
    target.transferLayout = Utils.castView(view, com.quavirex.payviceforagents.R.id.transferBtn, "field 'transferLayout'", LinearLayout.class);
    view2131362822 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doTransfer();
      }
    });
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.withdrawalBtn, "method 'doWithdrawal'");
    target.withdrawalLayout = Utils.castView(view, com.quavirex.payviceforagents.R.id.withdrawalBtn, "field 'withdrawalLayout'", LinearLayout.class);
    view2131362902 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doWithdrawal();
      }
    });
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.rateBtn, "method 'rateApp'");
    target.rateLayout = Utils.castView(view, com.quavirex.payviceforagents.R.id.rateBtn, "field 'rateLayout'", LinearLayout.class);
    view2131362594 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.rateApp();
      }
    });
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.bonusBtn, "method 'showPromo'");
    target.bonusLayout = Utils.castView(view, com.quavirex.payviceforagents.R.id.bonusBtn, "field 'bonusLayout'", LinearLayout.class);
    view2131361927 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showPromo();
      }
    });
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.referBtn, "method 'showReferral'");
    target.refereLayout = Utils.castView(view, com.quavirex.payviceforagents.R.id.referBtn, "field 'refereLayout'", LinearLayout.class);
    view2131362612 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showReferral();
      }
    });
    // Bound after the buttons, but it is optional like the fields at the top and can stay null.
    target.onHoldBalance = Utils.findOptionalViewAsType(source, R.id.onHoldBalance, "field 'onHoldBalance'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copy to a local first, so this.target can be set to null before the fields are cleared.
    MainFragment_server target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fragment's view fields to null lets the views be collected even while the
    // fragment object stays alive.
    target.walletBalanceText = null;
    target.ledgerBalance = null;
    target.progressBar = null;
    target.emptyLyt = null;
    target.commissionBalanceText = null;
    target.fundWalletLayout = null;
    target.transferLayout = null;
    target.withdrawalLayout = null;
    target.rateLayout = null;
    target.bonusLayout = null;
    target.refereLayout = null;
    target.onHoldBalance = null;

    // Listeners have to be removed separately. Each anonymous listener captured target directly,
    // so setting this.target to null would still leave these views pointing at the fragment.
    view2131362220.setOnClickListener(null);
    view2131362220 = null;
    view2131362822.setOnClickListener(null);
    view2131362822 = null;
    view2131362902.setOnClickListener(null);
    view2131362902 = null;
    view2131362594.setOnClickListener(null);
    view2131362594 = null;
    view2131361927.setOnClickListener(null);
    view2131361927 = null;
    view2131362612.setOnClickListener(null);
    view2131362612 = null;

    // Base bindings are cleared last, the reverse of the constructor, where they were made first.
    super.unbind();
  }
}
