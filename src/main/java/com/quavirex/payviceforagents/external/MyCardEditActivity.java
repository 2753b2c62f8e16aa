/*
 * Runs the card form. One shared TextWatcher redraws the whole CreditCardView after any edit, and
 * the save button returns the fields only when isValid passes. Otherwise the activity stays open
 * with an error on the first bad field. The number is checked first, then the expiry, then the
 * CVV; the name is not checked and is returned trimmed.
 */
package com.quavirex.payviceforagents.external;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.quavirex.payviceforagents.R;

import java.util.Calendar;

/**
 * Card entry: number, expiry (MM/YY), CVV and the name on the card, drawn on a card as typed. A
 * valid card comes back as card_number, card_expiry, card_cvv and card_holder_name.
 */
public class MyCardEditActivity extends AppCompatActivity {
    private EditText number, expiry, cvv, holder;
    private CreditCardView card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_card_edit);
        setTitle("Card details");
        card = findViewById(R.id.credit_card_view);
        number = findViewById(R.id.cardNumberEdit);
        expiry = findViewById(R.id.cardExpiryEdit);
        cvv = findViewById(R.id.cardCvvEdit);
        holder = findViewById(R.id.cardHolderEdit);
        TextWatcher preview = new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            public void afterTextChanged(Editable s) {
                // All four fields are copied each time because the watcher can't tell which one
                // changed.
                card.setCardNumber(number.getText().toString());
                card.setCardExpiry(expiry.getText().toString());
                card.setCVV(cvv.getText().toString());
                card.setCardHolderName(holder.getText().toString());
            }
        };
        for (EditText field : new EditText[]{number, expiry, cvv, holder}) field.addTextChangedListener(preview);
        findViewById(R.id.saveCardButton).setOnClickListener(v -> {
            if (!isValid()) return;
            setResult(RESULT_OK, new Intent()
                    .putExtra("card_number", number.getText().toString())
                    .putExtra("card_expiry", expiry.getText().toString())
                    .putExtra("card_cvv", cvv.getText().toString())
                    .putExtra("card_holder_name", holder.getText().toString().trim()));
            finish();
        });
    }

    private boolean isValid() {
        String pan = number.getText().toString(), date = expiry.getText().toString();
        Calendar now = Calendar.getInstance();
        // Anything other than 16 to 19 plain digits, such as a number typed with spaces, fails
        // before luhn runs.
        if (!pan.matches("\\d{16,19}") || !luhn(pan)) {
            number.setError("Enter a valid card number");
        } else if (!date.matches("(0[1-9]|1[0-2])/\\d\\d")
                || Integer.parseInt(date.substring(3)) * 100 + Integer.parseInt(date.substring(0, 2))
                < (now.get(Calendar.YEAR) % 100) * 100 + now.get(Calendar.MONTH) + 1) {
            // Reached when the expiry isn't MM/YY or its year*100+month value is below the current
            // one. The pattern is checked first, so parseInt only sees digits. Calendar.MONTH
            // counts from 0, hence the +1. If the current month is 06/30 the bound is 3006, so
            // 05/30 (3005) fails and 06/30 passes.
            expiry.setError("Enter an expiry date (MM/YY) not past");
        } else if (!cvv.getText().toString().matches("\\d{3}")) {
            // Exactly three digits; a four-digit code is refused.
            cvv.setError("Enter the 3-digit CVV");
        } else {
            return true;
        }
        return false;
    }

    /** The Luhn check digit of a card number holds. */
    static boolean luhn(String pan) {
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            // Walking from the last digit, every second digit is doubled, and 9 is taken off when
            // the double exceeds 9. For 79927398713 the digits sum to 70, so it passes.
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
