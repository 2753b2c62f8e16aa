/*
 * Binds a ReferDialog's promo layout, image, text and three radio buttons, and makes a debounced
 * tap on cancel_button call cancel. unbind clears those fields and the listener and can run only
 * once.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

/**
 * Implements Unbinder directly, with no base binding, so there is no super call on either the bind
 * side or the unbind side.
 */
public class ReferDialog_ViewBinding implements Unbinder {
  private ReferDialog target;

  private View view2131361979;

  @UiThread
  public ReferDialog_ViewBinding(final ReferDialog target, View source) {
    this.target = target;

    View view;
    target.referPromoLayout = Utils.findRequiredViewAsType(source, R.id.referPromoLayout, "field 'referPromoLayout'", LinearLayout.class);
    target.prImageb = Utils.findRequiredViewAsType(source, R.id.prImageb, "field 'prImageb'", ImageView.class);
    target.fontTextView2 = Utils.findRequiredViewAsType(source, R.id.fontTextView2, "field 'fontTextView2'", TextView.class);
    target.facebookCheckBox = Utils.findRequiredViewAsType(source, R.id.facebookCheckBox, "field 'facebookCheckBox'", RadioButton.class);
    target.contactCheckBox = Utils.findRequiredViewAsType(source, R.id.contactCheckBox, "field 'contactCheckBox'", RadioButton.class);
    target.showQrCheckBox = Utils.findRequiredViewAsType(source, R.id.showQrCheckBox, "field 'showQrCheckBox'", RadioButton.class);
    // cancel_button gets a click handler but no field; the view is kept only in the field below,
    // so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.cancel_button, "method 'cancel'");
    view2131361979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.referPromoLayout = null;
    target.prImageb = null;
    target.fontTextView2 = null;
    target.facebookCheckBox = null;
    target.contactCheckBox = null;
    target.showQrCheckBox = null;

    // Removing the listener matters because it captured target; setting this.target to null does
    // not release that reference.
    view2131361979.setOnClickListener(null);
    view2131361979 = null;
  }
}
