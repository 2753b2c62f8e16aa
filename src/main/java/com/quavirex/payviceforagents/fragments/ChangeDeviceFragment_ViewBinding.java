/*
 * Connects a ChangeDeviceFragment to its layout: the user id and password fields and their
 * TextInputLayouts are stored in the fragment's fields, and the change-device button gets a
 * debounced click that calls OnChangeDevice. Unlike the bill bindings it has no parent binding and
 * implements Unbinder directly. Unbind may run only once; it clears the four fields and removes
 * the button's listener.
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

public class ChangeDeviceFragment_ViewBinding implements Unbinder {
  private ChangeDeviceFragment target;

  private View changeDeviceButtonView;

  @UiThread
  public ChangeDeviceFragment_ViewBinding(final ChangeDeviceFragment target, View source) {
    this.target = target;

    View view;
    target.userIdEdit = Utils.findRequiredViewAsType(source, R.id.userIdEdit, "field 'userIdEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.passwordEdit, "field 'passwordEdit'", EditText.class);
    target.passwordTIL = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.passwordTIL, "field 'passwordTIL'", TextInputLayout.class);
    target.userIdTIL = Utils.findRequiredViewAsType(source, R.id.userIdTIL, "field 'userIdTIL'", TextInputLayout.class);
    // Only the method is bound here, no field, so the button is kept in changeDeviceButtonView
    // solely for removing its listener in unbind.
    view = Utils.findRequiredView(source, R.id.change_device_button, "method 'OnChangeDevice'");
    changeDeviceButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnChangeDevice();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeDeviceFragment target = this.target;
    // Guards against a double unbind; target is nulled first, so the second call finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userIdEdit = null;
    target.passwordEdit = null;
    target.passwordTIL = null;
    target.userIdTIL = null;

    changeDeviceButtonView.setOnClickListener(null);
    changeDeviceButtonView = null;
  }
}
