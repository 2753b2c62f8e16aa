/*
 * Builds its content in code with no layout: a rounded dark-blue card holding a logo box and four
 * white text lines. Getters return the text as displayed, so getCardExpiry gives MM/YY and getCVV
 * gives the masked text, not the entered digits.
 */
package com.quavirex.payviceforagents.external;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A card drawn as the card looks: its brand logo (from the BIN), number, holder's name, expiry
 * and CVV.
 */
public class CreditCardView extends LinearLayout {
    private final ImageView logo;
    private final TextView number, holder, expiry, cvv;

    public CreditCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 16dp in pixels. The padding, the corner radius (half of it) and the logo box (3 by 2
        // times it) all follow from it, so at density 2 that is 32px padding, 16px corners and a
        // 96x64 logo.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.rgb(0x1E, 0x3A, 0x5F));
        background.setCornerRadius(padding / 2f);
        setBackground(background);
        logo = new ImageView(context);
        addView(logo, new LayoutParams(padding * 3, padding * 2));
        number = line(20);
        holder = line(14);
        expiry = line(14);
        cvv = line(14);
    }

    private TextView line(int size) {
        TextView text = new TextView(getContext());
        text.setTextColor(Color.WHITE);
        text.setTextSize(size);
        addView(text);
        return text;
    }

    public String getCardNumber() {
        return number.getText().toString();
    }

    public void setCardNumber(String pan) {
        number.setText(pan);
        int logoId = pan == null ? -1 : CardUtils.getCardLogo(pan);
        // getCardLogo returns -1 when the brand is unknown. The image is then cleared, so a logo
        // from an earlier number doesn't linger.
        if (logoId != -1) logo.setImageResource(logoId); else logo.setImageDrawable(null);
    }

    public String getCardHolderName() {
        return holder.getText().toString();
    }

    public void setCardHolderName(String name) {
        holder.setText(name);
    }

    public String getCardExpiry() {
        return expiry.getText().toString();
    }

    /** MMYY or MM/YY; shown as MM/YY. */
    public void setCardExpiry(String value) {
        String digits = value == null ? "" : value.replace("/", "");
        // "0525" and "05/25" both show as 05/25. Any other length shows the digits with slashes
        // removed, so "5/2" shows as 52.
        expiry.setText(digits.length() == 4 ? digits.substring(0, 2) + "/" + digits.substring(2) : digits);
    }

    public String getCVV() {
        return cvv.getText().toString();
    }

    public void setCVV(String value) {
        // Each character becomes *, so "123" shows as "CVV ***"; null leaves the line blank with
        // no label.
        cvv.setText(value == null ? "" : "CVV " + value.replaceAll(".", "*"));
    }
}
