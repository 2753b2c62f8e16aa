/*
 * Connects a ChangePinFragment to its layout for a current, new and confirm PIN entry. Each of the
 * three EditTexts and its TextInputLayout is stored in the fragment. The update button gets a
 * debounced click that calls onPinUpdate. It implements Unbinder directly with no parent binding.
 * Unbind may run only once, clearing all six fields and removing the button's listener.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

public class ChangePinFragment_ViewBinding implements Unbinder {
  private ChangePinFragment target;

  private View updatePinButtonView;

  @UiThread
  public ChangePinFragment_ViewBinding(final ChangePinFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException if its id is absent or of the wrong type, so every
    // one of these six views must exist in the inflated layout.
    target.pinTIL = Utils.findRequiredViewAsType(source, R.id.pinTIL, "field 'pinTIL'", TextInputLayout.class);
    target.newPinTIL = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.newPinTIL, "field 'newPinTIL'", TextInputLayout.class);
    target.confirmPinTIL = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.confirmPinTIL, "field 'confirmPinTIL'", TextInputLayout.class);
    target.pinEdit = Utils.findRequiredViewAsType(source, R.id.pinEdit, "field 'pinEdit'", EditText.class);
    target.newPinEdit = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.newPinEdit, "field 'newPinEdit'", EditText.class);
    target.confirmPinEdit = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.confirmPinEdit, "field 'confirmPinEdit'", EditText.class);
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.update_pin_button, "method 'onPinUpdate'");
    updatePinButtonView = view;
    // The debouncing listener drops a second tap that lands before the first has been handled, so
    // a double tap does not submit the PIN change twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPinUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePinFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pinTIL = null;
    target.newPinTIL = null;
    target.confirmPinTIL = null;
    target.pinEdit = null;
    target.newPinEdit = null;
    target.confirmPinEdit = null;

    // The button view is referenced only by this binding, so clearing its listener here releases
    // the last link from the layout back to the fragment.
    updatePinButtonView.setOnClickListener(null);
    updatePinButtonView = null;
  }
}
