/*
 * Binds an AuthorizePinFragment to its layout. The constructor looks up four required PIN
 * EditTexts and the proceed button, stores the EditTexts on the fragment, and wires the button to
 * authorizePin. unbind reverses all of this and may run only once per binding.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class AuthorizePinFragment_ViewBinding implements Unbinder {
  private AuthorizePinFragment target;

  private View proceedBtnView;

  @UiThread
  public AuthorizePinFragment_ViewBinding(final AuthorizePinFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent from the layout or the view is not an EditText,
    // so the layout must contain all four PIN fields.
    target.pinEdit = Utils.findRequiredViewAsType(source, R.id.pinEdit, "field 'pinEdit'", EditText.class);
    target.pinEdit2 = Utils.findRequiredViewAsType(source, R.id.pinEdit2, "field 'pinEdit2'", EditText.class);
    target.pinEdit3 = Utils.findRequiredViewAsType(source, R.id.pinEdit3, "field 'pinEdit3'", EditText.class);
    target.pinEdit4 = Utils.findRequiredViewAsType(source, R.id.pinEdit4, "field 'pinEdit4'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.proceedBtn, "method 'authorizePin'");
    // The button is kept here, not on the fragment, solely so unbind can detach its listener.
    proceedBtnView = view;
    // The debouncing listener drops rapid repeat clicks, so one burst of taps triggers
    // authorizePin only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.authorizePin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorizePinFragment target = this.target;
    // A second unbind fails here because target was nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinEdit = null;
    target.pinEdit2 = null;
    target.pinEdit3 = null;
    target.pinEdit4 = null;

    // Detaching the listener drops the anonymous class's reference to the fragment.
    proceedBtnView.setOnClickListener(null);
    proceedBtnView = null;
  }
}
