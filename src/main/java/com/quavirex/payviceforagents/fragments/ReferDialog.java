/*
 * Shows the refer-a-friend layout as a plain dialog and binds its promo layout, image, text and
 * three share radio buttons with ButterKnife once the dialog is created.
 */
package com.quavirex.payviceforagents.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quavirex.payviceforagents.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/** The refer-a-friend dialog: ways to share the invitation; its cancel button closes it. */
public class ReferDialog extends Dialog {
    @BindView(R.id.referPromoLayout)
    LinearLayout referPromoLayout;
    @BindView(R.id.prImageb)
    ImageView prImageb;
    @BindView(R.id.fontTextView2)
    TextView fontTextView2;
    @BindView(R.id.facebookCheckBox)
    RadioButton facebookCheckBox;
    @BindView(R.id.contactCheckBox)
    RadioButton contactCheckBox;
    @BindView(R.id.showQrCheckBox)
    RadioButton showQrCheckBox;

    public ReferDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view has to be set before ButterKnife.bind runs, because the binding looks
        // the annotated views up in this layout and fails on any it cannot find.
        setContentView(R.layout.dialog_refer);
        ButterKnife.bind(this);
    }
}
