/*
 * Collects an optional BVN before opening the account-opening screen. A spinner records whether
 * the user has a BVN: "Yes" shows the BVN field and any other entry hides it. The button reads
 * that visibility. When the field is hidden it goes straight to GTBAccountOpeningActivity.
 * Otherwise it checks the length, encrypts the user ID and BVN, and hands them to the view model.
 * Each value the view model's bvnValidationResponse emits is passed on to the account-opening
 * screen under BVN_RESPONSE.
 */
package com.quavirex.payviceforagents.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.Spinner

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.utils.GTBHelpers
import com.quavirex.payviceforagents.utils.SanefHelper
import com.quavirex.payviceforagents.viewmodel.BvnValidationViewModel

class BVNValidationActivity : BaseActivity(), AdapterView.OnItemSelectedListener {

    /**
     * Scoped to this activity, so one instance holds channel, userID, bvn and the response
     * LiveData across configuration changes.
     */
    private val viewModel : BvnValidationViewModel by lazy {
        ViewModelProviders.of(this).get(BvnValidationViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bvnvalidation)

        supportActionBar?.title = "GTB Account Opening"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val spinner = findViewById<Spinner>(R.id.bvnOptionSelector)

        spinner.onItemSelectedListener = this

        findViewById<Button>(R.id.moveToAccountCreation).setOnClickListener {
            SanefHelper.hideKeyboard(this)
            // The field's visibility, set only in onItemSelected, is the sole record of the
            // spinner choice; GONE means no BVN.
            if(findViewById<TextInputLayout>(R.id.bvnLayout).visibility== View.GONE) {
                startActivity(Intent(this, GTBAccountOpeningActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
            else{
                if(validateInputs()) {
                    viewModel.channel = "ITEX"
                    viewModel.userID = GTBHelpers.doEncryption("YOUR_GTB_USER_ID")
                    viewModel.bvn = GTBHelpers.doEncryption(findViewById<TextInputEditText>(R.id.bvnTextField).text.toString().trim())
                    // The result arrives asynchronously through bvnValidationResponse, observed
                    // below, not as a return value.
                    viewModel.validateBvn(GTBModel.BvnDetails(viewModel.bvn, viewModel.channel, viewModel.userID), this)
                }
            }
        }


        // Registered once in onCreate and tied to this activity's lifecycle, so every emitted
        // response opens the next screen.
        viewModel.bvnValidationResponse.observe(this, Observer {
            // The emitted value must implement Parcelable, or this cast throws ClassCastException.
            startActivity(Intent(this, GTBAccountOpeningActivity::class.java).putExtra(BVN_RESPONSE, it as Parcelable))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        })
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                // Applied after onBackPressed so the fade replaces the default animation for
                // closing this screen.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    private fun validateInputs(): Boolean {
        val bvnTextField = findViewById<TextInputEditText>(R.id.bvnTextField)
        // Only length is checked, and any characters count. For example, 10 characters set the
        // error and return false, while 11 or more pass.
        return if(bvnTextField.text.toString().length < 11){
            bvnTextField.error = "Enter a valid BVN"
            false
        }else{
            return true
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val bvnLayout = findViewById<TextInputLayout>(R.id.bvnLayout)
        when(parent!!.id) {
            // Compares the entry's display text exactly, so only the entry reading "Yes" shows the
            // BVN field.
            R.id.bvnOptionSelector -> if (parent.getItemAtPosition(position).toString() == "Yes") bvnLayout.visibility = View.VISIBLE
            else bvnLayout.visibility = View.GONE
        }
    }

    companion object {
        const val ACCOUNT_RESPONSE = "account response"
        const val BVN_RESPONSE = "BVN response"
    }
}
