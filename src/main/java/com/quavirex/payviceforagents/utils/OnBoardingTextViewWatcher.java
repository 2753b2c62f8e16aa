/*
 * Clears or sets the error text on a TextInputLayout as the user types into an onboarding field,
 * choosing the rule from the watched view's id. A watcher is bound to either a TextInputEditText
 * or an AutoCompleteTextView, and the isEditText flag set by the constructor decides which of the
 * two fields onTextChanged reads. Most ids only clear a shown error once the text is non-empty,
 * while the phone and email ids run a regex check on the trimmed text and pass a boolean to the
 * OnTextFieldSelected callback. The before and after hooks do nothing.
 */
package com.quavirex.payviceforagents.utils;

import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.AutoCompleteTextView;

import com.quavirex.payviceforagents.R;
import com.quavirex.payviceforagents.callbacks.OnTextFieldSelected;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnBoardingTextViewWatcher implements TextWatcher {

    private TextInputEditText editText;
    private AutoCompleteTextView textView;
    private TextInputLayout layout;
    private OnTextFieldSelected callback;
    /**
     * True for the two TextInputEditText constructors and false for the AutoCompleteTextView one;
     * it decides whether editText or textView is read, the other staying null.
     */
    private boolean isEditText;

    public OnBoardingTextViewWatcher (TextInputEditText editText, TextInputLayout layout){
        this.editText = editText;
        this.layout = layout;
        this.isEditText = true;
    }

    /**
     * The only constructor that sets callback; the phone and email cases call it, so watchers on
     * those fields need this form.
     */
    public OnBoardingTextViewWatcher (TextInputEditText editText, TextInputLayout layout, OnTextFieldSelected onTextFieldSelected){
        this.editText = editText;
        this.layout = layout;
        this.callback = onTextFieldSelected;
        this.isEditText = true;
    }

    public OnBoardingTextViewWatcher (AutoCompleteTextView textView, TextInputLayout layout){
        this.textView = textView;
        this.layout = layout;
        this.isEditText = false;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (isEditText) {

            switch (editText.getId()) {

                // These cases fall through to one shared body: a non-empty value clears the error,
                // while empty text leaves any existing error in place.
                case R.id.firstName:

                case R.id.lastName:

                case R.id.bvn:

                case R.id.streetName:

                case R.id.city:
                case R.id.openingBalance:
                    if (s.toString().length() > 0) {
                        layout.setError(null);
                    }

                    break;

                case R.id.phoneNumber:

                    // Trimmed so surrounding spaces neither count as input nor fail the pattern;
                    // blank text ends with no error set.
                    String phone = s.toString().trim();

                    if (phone.length() > 0) {
                        layout.setError(null);
                    }

                    if (phone.length() > 0 && !isPhoneNumber(phone)) {
                        layout.setError("Incorrect phone number");
                    } else
                        layout.setError(null);

                    // The callback receives the state of layout after the check above: true when
                    // no error is set and false otherwise.
                    if (layout.getError() == null) {
                        callback.editTextContainsError(true);
                    } else{
                        callback.editTextContainsError(false);

                    }

                    break;


                case R.id.email:

                    // Trimmed like the phone case, so whitespace-only input counts as empty and
                    // ends with no error set.
                    String email = s.toString().trim();

                    if (email.length() > 0) {
                        layout.setError(null);
                    }

                    if (email.length() > 0 && !isValidEmail(email)) {
                        layout.setError("Invalid email address");
                    } else
                        layout.setError(null);

                    if (layout.getError() == null) {

                        callback.editTextContainsError(true);

                    } else {
                        callback.editTextContainsError(false);
                    }

                    break;

                default:
                    break;

            }

        }else{


            switch (textView.getId()){

                // Both ids share one rule: an error is cleared only once some text is present.
                case R.id.personal_info_lgaEDT:
                case R.id.lga:

                    if (s.toString().length() > 0) {

                        layout.setError(null);
                    }
                    break;

                    default:
                        break;
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean isPhoneNumber(String phoneNumber) {

        // Matches exactly eleven digits starting with 0: "08012345678" passes, while "8012345678"
        // (ten digits) and "+2348012345678" fail.
        String regularExpression = "^[0]\\d{10}$";

        Pattern pattern = Pattern.compile(regularExpression);

        Matcher matcher = pattern.matcher(phoneNumber);

        return matcher.matches();
    }

    private boolean isValidEmail(String email) {

        String regularExpression = "^[\\w!#$%&'*+/=?`{|}~^-]+(?:\\.[\\w!#$%&'*+/=?`{|}~^-]+)*@(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,6}$";

        Pattern pattern = Pattern.compile(regularExpression);

        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }


}
