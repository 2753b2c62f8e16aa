/*
 * Wires LoginOTPFragment's six OTP EditTexts and the authorize view when constructed on a view
 * tree, and releases them again in unbind. A tap on the authorize view calls target.authorizeotp.
 */
package com.quavirex.payviceforagents.login.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

/**
 * Binds LoginOTPFragment's six code boxes and its authorize button, as ButterKnife's processor
 * would, which does not run in this build.
 */
public class LoginOTPFragment_ViewBinding implements Unbinder {
  private LoginOTPFragment target;

  private View authorizeView;

  @UiThread
  public LoginOTPFragment_ViewBinding(final LoginOTPFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not an
    // EditText, naming the field in the message.
    target.otpEdit = Utils.findRequiredViewAsType(source, R.id.otpEdit, "field 'otpEdit'", EditText.class);
    target.otpEdit2 = Utils.findRequiredViewAsType(source, R.id.otpEdit2, "field 'otpEdit2'", EditText.class);
    target.otpEdit3 = Utils.findRequiredViewAsType(source, R.id.otpEdit3, "field 'otpEdit3'", EditText.class);
    target.otpEdit4 = Utils.findRequiredViewAsType(source, R.id.otpEdit4, "field 'otpEdit4'", EditText.class);
    target.otpEdit5 = Utils.findRequiredViewAsType(source, R.id.otpEdit5, "field 'otpEdit5'", EditText.class);
    target.otpEdit6 = Utils.findRequiredViewAsType(source, R.id.otpEdit6, "field 'otpEdit6'", EditText.class);
    authorizeView = Utils.findRequiredView(source, R.id.authorizeotp, "method 'authorizeotp'");
    // DebouncingOnClickListener ignores further clicks that come in before the first one has been
    // handled, so a double tap authorizes once.
    authorizeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authorizeotp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginOTPFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.otpEdit = null;
    target.otpEdit2 = null;
    target.otpEdit3 = null;
    target.otpEdit4 = null;
    target.otpEdit5 = null;
    target.otpEdit6 = null;

    // The listener is removed so the view no longer refers to the fragment once the bindings are
    // cleared.
    authorizeView.setOnClickListener(null);
    authorizeView = null;
  }
}
