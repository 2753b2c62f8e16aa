/*
 * Wires the views of a GenesisMovieListActivity to its fields and handlers in the ButterKnife
 * style. The constructor looks up six radio buttons and one button by id under a root view. It
 * stores each in the activity's field, keeps its own reference and attaches a listener that
 * forwards to a no-argument method on the activity. unbind reverses this by clearing the
 * activity's fields, the listeners and the kept references, and it may run only once per binding.
 */
package com.quavirex.payviceforagents.vas.genesis;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public final class GenesisMovieListActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, which is how a second unbind is detected.
   */
  private GenesisMovieListActivity target;

  /**
   * The per-view fields keep each view reachable after the activity's own fields are cleared, so
   * unbind can still detach the listeners.
   */
  private View rdRegularView;

  private View rdPremiumView;

  private View rdComboView;

  private View rdVipView;

  private View rd3DwithGlassesView;

  private View rd3DwithoutGlassesView;

  private View btnBuyView;

  @UiThread
  public GenesisMovieListActivity_ViewBinding(GenesisMovieListActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's layout must already be in
    // place when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GenesisMovieListActivity_ViewBinding(final GenesisMovieListActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws when no view under source has this id; the quoted text names the
    // field and method for that error message.
    view = Utils.findRequiredView(source, R.id.d_radio_regular, "field 'rdRegular' and method 'regularPriceChecked'");
    target.rdRegular = Utils.castView(view, R.id.d_radio_regular, "field 'rdRegular'", RadioButton.class);
    rdRegularView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // The checked flag p1 is ignored, so the handler runs both when this button becomes
        // checked and when it becomes unchecked.
        target.regularPriceChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.d_radio_premium, "field 'rdPremium' and method 'premiumPriceChecked'");
    target.rdPremium = Utils.castView(view, R.id.d_radio_premium, "field 'rdPremium'", RadioButton.class);
    rdPremiumView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.premiumPriceChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.d_radio_combo, "field 'rdCombo' and method 'comboPriceChecked'");
    target.rdCombo = Utils.castView(view, R.id.d_radio_combo, "field 'rdCombo'", RadioButton.class);
    rdComboView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.comboPriceChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.d_radio_vip, "field 'rdVip' and method 'vipPriceChecked'");
    target.rdVip = Utils.castView(view, R.id.d_radio_vip, "field 'rdVip'", RadioButton.class);
    rdVipView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.vipPriceChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id._3d_with_glasses_radio, "field 'rd3DwithGlasses' and method 'with3DGlassesPriceChecked'");
    target.rd3DwithGlasses = Utils.castView(view, R.id._3d_with_glasses_radio, "field 'rd3DwithGlasses'", RadioButton.class);
    rd3DwithGlassesView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.with3DGlassesPriceChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id._3d_without_glasses_radio, "field 'rd3DwithoutGlasses' and method 'without3DGlassesPriceChecked'");
    target.rd3DwithoutGlasses = Utils.castView(view, R.id._3d_without_glasses_radio, "field 'rd3DwithoutGlasses'", RadioButton.class);
    rd3DwithoutGlassesView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.without3DGlassesPriceChecked();
      }
    });
    view = Utils.findRequiredView(source, R.id.d_btn_buy, "field 'btnBuy' and method 'buyClicked'");
    target.btnBuy = Utils.castView(view, R.id.d_btn_buy, "field 'btnBuy'", Button.class);
    btnBuyView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // debounced, so a quick double tap calls buyClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyClicked();
      }
    });
  }

  @Override
  public void unbind() {
    GenesisMovieListActivity target = this.target;
    // A second call throws, since the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these lets the activity drop its view references; the listeners are removed below
    // as well because each anonymous listener captures target.
    target.rdRegular = null;
    target.rdPremium = null;
    target.rdCombo = null;
    target.rdVip = null;
    target.rd3DwithGlasses = null;
    target.rd3DwithoutGlasses = null;
    target.btnBuy = null;

    ((CompoundButton) rdRegularView).setOnCheckedChangeListener(null);
    rdRegularView = null;
    ((CompoundButton) rdPremiumView).setOnCheckedChangeListener(null);
    rdPremiumView = null;
    ((CompoundButton) rdComboView).setOnCheckedChangeListener(null);
    rdComboView = null;
    ((CompoundButton) rdVipView).setOnCheckedChangeListener(null);
    rdVipView = null;
    ((CompoundButton) rd3DwithGlassesView).setOnCheckedChangeListener(null);
    rd3DwithGlassesView = null;
    ((CompoundButton) rd3DwithoutGlassesView).setOnCheckedChangeListener(null);
    rd3DwithoutGlassesView = null;
    btnBuyView.setOnClickListener(null);
    btnBuyView = null;
  }
}
