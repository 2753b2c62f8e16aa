/*
 * Shows ticket-type radio buttons and a Buy button. Each price handler passes its button to
 * checked, which records it when it is checked. buyClicked then reports the chosen ticket in an
 * info dialog, or asks for a choice. ButterKnife.bind(this) runs after setContentView.
 */
package com.quavirex.payviceforagents.vas.genesis;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.RadioButton;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.util.Helper;

import butterknife.ButterKnife;

/** Genesis cinema ticket: the user picks a ticket type and taps Buy. */
public class GenesisMovieListActivity extends AppCompatActivity {
    RadioButton rdRegular, rdPremium, rdCombo, rdVip, rd3DwithGlasses, rd3DwithoutGlasses;
    Button btnBuy;
    /**
     * Null until a handler sees a checked button. After that it holds the most recent checked one.
     */
    RadioButton selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_genesis_movie_list);
        ButterKnife.bind(this);
    }

    private void checked(RadioButton button) {
        // An unchecked button leaves the earlier selection in place.
        if (button.isChecked()) selected = button;
    }

    void regularPriceChecked() { checked(rdRegular); }

    void premiumPriceChecked() { checked(rdPremium); }

    void comboPriceChecked() { checked(rdCombo); }

    void vipPriceChecked() { checked(rdVip); }

    void with3DGlassesPriceChecked() { checked(rd3DwithGlasses); }

    void without3DGlassesPriceChecked() { checked(rd3DwithoutGlasses); }

    void buyClicked() {
        // Both branches only show a dialog: with no selection it asks for a ticket type, otherwise
        // it shows the selected button's text.
        if (selected == null) Helper.showInfoDialog(this, "Genesis", "Select a ticket type");
        else Helper.showInfoDialog(this, "Genesis", "Ticket: " + selected.getText());
    }
}
