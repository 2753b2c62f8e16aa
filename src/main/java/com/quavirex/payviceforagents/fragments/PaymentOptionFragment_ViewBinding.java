/*
 * Binds a PaymentOptionFragment's summary text views, five payment-method radio buttons, five
 * matching row layouts and a proceed button, adding to the base balance bindings. Each radio
 * button forwards any change in its checked state to a select… method on the target. Each row
 * layout and the proceed button forward a debounced click to their own methods. Every view that
 * gets a listener is also kept in a field, so unbind can remove the listeners before it clears the
 * target's fields and calls the superclass.
 */
package com.quavirex.payviceforagents.fragments;

import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavirex.payviceforagents.R;

/**
 * Not final, unlike MainFragment_server_ViewBinding, so a subclass binding may extend it.
 */
public class PaymentOptionFragment_ViewBinding extends BaseBalanceFragment_ViewBinding {
  /**
   * Set to null by unbind; a later unbind call sees the null and throws.
   */
  private PaymentOptionFragment target;

  private View view2131362576;

  private View view2131362575;

  private View view2131362572;

  private View view2131362571;

  private View view2131362574;

  private View view2131362541;

  private View view2131362578;

  private View view2131362566;

  private View view2131362567;

  private View view2131362569;

  private View view2131362570;

  /**
   * Must run on the main thread. Base bindings are made first through super; the listeners below
   * capture the target parameter rather than reading this.target.
   */
  @UiThread
  public PaymentOptionFragment_ViewBinding(final PaymentOptionFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Unlike in MainFragment_server_ViewBinding, walletBalanceText and progressBar are required
    // here, so a layout without them makes binding throw.
    target.walletBalanceText = Utils.findRequiredViewAsType(source, R.id.walletBalanceText, "field 'walletBalanceText'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.quavirex.newland.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // fundButton is the only optional lookup in this class and stays null if the layout lacks it.
    target.fundButton = Utils.findOptionalViewAsType(source, com.quavirex.payviceforagents.R.id.fundButton, "field 'fundButton'", CardView.class);
    target.phoneText = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.phoneText, "field 'phoneText'", TextView.class);
    target.recipientText = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.recipientText, "field 'recipientText'", TextView.class);
    target.productOptionText = Utils.findRequiredViewAsType(source, com.quavirex.payviceforagents.R.id.productOptionText, "field 'productOptionText'", TextView.class);
    target.amountText = Utils.findRequiredViewAsType(source, R.id.amountText, "field 'amountText'", TextView.class);
    target.convenienceFeeText = Utils.findRequiredViewAsType(source, R.id.convenienceFeeText, "field 'convenienceFeeText'", TextView.class);
    // The description string names both the field and the method, so an error for a missing view
    // says which of the two needed it.
    view = Utils.findRequiredView(source, R.id.radPayWithWallet, "field 'radPayWithWallet' and method 'selectPayWithWallet'");
    // castView throws if the view is not a RadioButton, and that check is what allows the later
    // (CompoundButton) casts in this constructor and in unbind.
    target.radPayWithWallet = Utils.castView(view, R.id.radPayWithWallet, "field 'radPayWithWallet'", RadioButton.class);
    view2131362576 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Runs on every change of checked state, both checking and unchecking, because p1 is not
      // passed on. So selectPayWithWallet also runs when another choice clears this radio button.
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.selectPayWithWallet();
      }
    });
    view = Utils.findRequiredView(source, R.id.radPayWithNQR, "field 'radPayWithNQR' and method 'selectPayWithNQR'");
    target.radPayWithNQR = Utils.castView(view, R.id.radPayWithNQR, "field 'radPayWithNQR'", RadioButton.class);
    view2131362575 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.selectPayWithNQR();
      }
    });
    view = Utils.findRequiredView(source, R.id.radPayWithLinkedCard, "field 'radPayWithLinkedCard' and method 'selectPayWithLinkedCard'");
    target.radPayWithLinkedCard = Utils.castView(view, R.id.radPayWithLinkedCard, "field 'radPayWithLinkedCard'", RadioButton.class);
    view2131362572 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.selectPayWithLinkedCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.radPayWithDebitCard, "field 'radPayWithDebitCard' and method 'selectPayWithDebitCard'");
    target.radPayWithDebitCard = Utils.castView(view, R.id.radPayWithDebitCard, "field 'radPayWithDebitCard'", RadioButton.class);
    view2131362571 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.selectPayWithDebitCard();
      }
    });
    // The id here is radPayWithMPOS_, but the field and method use the name Mpos. Error messages
    // use the names given in the description string.
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.radPayWithMPOS_, "field 'radPayWithMpos' and method 'selectPayWithMpos'");
    target.radPayWithMpos = Utils.castView(view, com.quavirex.payviceforagents.R.id.radPayWithMPOS_, "field 'radPayWithMpos'", RadioButton.class);
    view2131362574 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.selectPayWithMpos();
      }
    });
    // Proceed is a plain click, so it goes through the debouncing listener rather than the
    // checked-change path used by the radio buttons.
    view = Utils.findRequiredView(source, R.id.proceedBtn, "field 'proceedButton' and method 'proceed'");
    target.proceedButton = Utils.castView(view, R.id.proceedBtn, "field 'proceedButton'", Button.class);
    view2131362541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.proceed();
      }
    });
    // modeTextView is bound between the proceed button and the row layouts; the order of lookups
    // does not matter, because each lookup reads only source.
    target.modeTextView = Utils.findRequiredViewAsType(source, R.id.modeTextView, "field 'modeTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.radWalletLayout, "field 'walletLayout' and method 'walletLayoutSelected'");
    // Assigned without castView, so the field takes whatever View the lookup returns, with no type
    // check.
    target.walletLayout = view;
    view2131362578 = view;
    // A debounced tap on the row calls walletLayoutSelected, separately from the radio button's
    // own checked-change listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.walletLayoutSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.radDebitCardLayout, "field 'debitCardLayout' and method 'debitCardLayoutSelected'");
    target.debitCardLayout = view;
    view2131362566 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.debitCardLayoutSelected();
      }
    });
    view = Utils.findRequiredView(source, R.id.radLinkedCardLayout, "field 'linkedCardLayout' and method 'linkedCardLayoutSelected'");
    target.linkedCardLayout = view;
    view2131362567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.linkedCardLayoutSelected();
      }
    });
    // This id comes from the app's R class and ends in an underscore; the field and method are
    // named mposLayout and mposCardLayoutSelected.
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.radLinkedMposLayout_, "field 'mposLayout' and method 'mposCardLayoutSelected'");
    target.mposLayout = view;
    view2131362569 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mposCardLayoutSelected();
      }
    });
    view = Utils.findRequiredView(source, com.quavirex.payviceforagents.R.id.radNQRLayout, "field 'nqrLayout' and method 'NQRLayoutSelected'");
    target.nqrLayout = view;
    view2131362570 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.NQRLayoutSelected();
      }
    });
  }

  @Override
  public void unbind() {
    // Copy to a local first, so this.target can be set to null before the fields are cleared.
    PaymentOptionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, including the optional fundButton.
    target.walletBalanceText = null;
    target.progressBar = null;
    target.fundButton = null;
    target.phoneText = null;
    target.recipientText = null;
    target.productOptionText = null;
    target.amountText = null;
    target.convenienceFeeText = null;
    target.radPayWithWallet = null;
    target.radPayWithNQR = null;
    target.radPayWithLinkedCard = null;
    target.radPayWithDebitCard = null;
    target.radPayWithMpos = null;
    target.proceedButton = null;
    target.modeTextView = null;
    target.walletLayout = null;
    target.debitCardLayout = null;
    target.linkedCardLayout = null;
    target.mposLayout = null;
    target.nqrLayout = null;

    ((CompoundButton) view2131362576).setOnCheckedChangeListener(null);
    // The field is typed View, so removing the checked-change listener needs the CompoundButton
    // cast; castView has already guaranteed that it holds a RadioButton.
    view2131362576 = null;
    ((CompoundButton) view2131362575).setOnCheckedChangeListener(null);
    view2131362575 = null;
    ((CompoundButton) view2131362572).setOnCheckedChangeListener(null);
    view2131362572 = null;
    ((CompoundButton) view2131362571).setOnCheckedChangeListener(null);
    view2131362571 = null;
    ((CompoundButton) view2131362574).setOnCheckedChangeListener(null);
    view2131362574 = null;
    // Click listeners are removed with setOnClickListener(null); each one captured target, so
    // leaving it in place would keep the fragment reachable from the view.
    view2131362541.setOnClickListener(null);
    view2131362541 = null;
    view2131362578.setOnClickListener(null);
    view2131362578 = null;
    view2131362566.setOnClickListener(null);
    view2131362566 = null;
    view2131362567.setOnClickListener(null);
    view2131362567 = null;
    view2131362569.setOnClickListener(null);
    view2131362569 = null;
    view2131362570.setOnClickListener(null);
    view2131362570 = null;

    // Base bindings are cleared last, the reverse of the constructor.
    super.unbind();
  }
}
