/*
 * Registration runs as a loop between this screen, a presenter and a view model. The register
 * button reads six fields into RegistrationData and hands it to presenter.validateData. The view
 * model's live data then drives everything the user sees: the progress bar, a single field error,
 * the referral text, an error dialog, or a toast and close on success. The presenter gets the view
 * model when it is built, and this screen only observes.
 */
package com.quavirex.payviceforagents.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.baseimpl.interactor.RegistrationInteractorImpl
import com.quavirex.payviceforagents.baseimpl.presenter.RegistrationPresenterImpl
import com.quavirex.payviceforagents.baseimpl.viewmodel.RegistrationActivityViewModel
import com.quavirex.payviceforagents.baseimpl.viewmodel.RegistrationActivityViewModel.ValidationType
import com.quavirex.payviceforagents.commons.RegistrationData
import com.quavirex.payviceforagents.util.Helper

/** Self-registration of a user; a referral code may come with the "referral" extra. */
class RegisterActivity : AppCompatActivity() {

    /**
     * Returns the raw field text, untrimmed, so surrounding spaces reach the presenter.
     */
    private fun edit(id: Int) = findViewById<EditText>(id).text.toString()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)
        // The view model outlives rotation, but the presenter and every observer are created again
        // on each onCreate.
        val viewModel = ViewModelProviders.of(this).get(RegistrationActivityViewModel::class.java)
        val presenter = RegistrationPresenterImpl(RegistrationInteractorImpl(), viewModel)
        // Pairs each validation type with its text input layout and error message. Only types
        // listed here can ever show an error.
        val fields = mapOf(ValidationType.USERNAME to Pair(R.id.nameTIL, R.string.invalid_name),
                ValidationType.PHONE to Pair(R.id.phoneTIL, R.string.invalid_phone),
                ValidationType.EMAIL to Pair(R.id.emailTIL, R.string.invalid_email),
                ValidationType.PASSWORD to Pair(R.id.passwordTIL, R.string.invalid_password),
                ValidationType.PIN to Pair(R.id.pinTIL, R.string.invalid_pin))

        viewModel.getOnProgressUpdate().observe(this, Observer {
            findViewById<View>(R.id.progressBar).visibility = if (it == true) View.VISIBLE else View.GONE
        })
        // Each error sets the message on the matching field and clears it on the other four. A
        // type that is not in the map, or a null one, clears all five.
        viewModel.getOnValidationError().observe(this, Observer { type ->
            fields.forEach { (key, field) ->
                findViewById<TextInputLayout>(field.first).error = if (key == type) getString(field.second) else null
            }
        })
        viewModel.getOnSetReferral().observe(this, Observer { findViewById<EditText>(R.id.referralEdit).setText(it) })
        // If the error is null or has no message, the dialog falls back to
        // Helper.FAILED_TO_GET_TOKEN_MESSAGE.
        viewModel.getOnRegistrationError().observe(this, Observer {
            Helper.showInfoDialog(this, getString(R.string.register), it?.message ?: Helper.FAILED_TO_GET_TOKEN_MESSAGE)
        })
        viewModel.getOnRegistrationSuccessful().observe(this, Observer {
            Toast.makeText(this, R.string.registered, Toast.LENGTH_LONG).show()
            finish()
        })
        // The referral code goes to the presenter. The referral field is filled only by the
        // onSetReferral observer above.
        intent.getStringExtra("referral")?.let { presenter.setReferralCode(it) }

        findViewById<View>(R.id.registerButton).setOnClickListener {
            // The argument order is name, email, phone, referral, password, PIN. Email comes
            // before phone here, unlike the fields map, so keep this order in line with the
            // RegistrationData constructor.
            presenter.validateData(RegistrationData(edit(R.id.nameEdit), edit(R.id.emailEdit), edit(R.id.phoneEdit),
                    edit(R.id.referralEdit), edit(R.id.passwordEdit), edit(R.id.pinEdit)))
        }
    }
}
