/*
 * Wires the wallet-balance layout to redownloadBalance and the fund button to fundWallet. Both
 * views are optional, so layouts lacking either still bind. unbind detaches only the listeners
 * that were actually attached.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import com.quavirex.payviceforagents.R;

public class BaseBalanceFragment_ViewBinding implements Unbinder {
  private BaseBalanceFragment target;

  private View walletBalanceLayoutView;

  private View fundButtonView;

  @UiThread
  public BaseBalanceFragment_ViewBinding(final BaseBalanceFragment target, View source) {
    this.target = target;

    View view;
    // A plain findViewById returns null when the id is missing, so the step is skipped instead of
    // failing.
    view = source.findViewById(R.id.walletBalanceLayout);
    if (view != null) {
      walletBalanceLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.redownloadBalance();
        }
      });
    }
    view = source.findViewById(R.id.fundButton);
    if (view != null) {
      fundButtonView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.fundWallet();
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    // Guards against unbinding twice; target is cleared right after so a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The null check is needed because the view may never have been found in the constructor.
    if (walletBalanceLayoutView != null) {
      walletBalanceLayoutView.setOnClickListener(null);
      walletBalanceLayoutView = null;
    }
    if (fundButtonView != null) {
      fundButtonView.setOnClickListener(null);
      fundButtonView = null;
    }
  }
}
