package com.quavirex.payviceforagents.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.fragments.AuthorizePinFragment
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils
import com.quavirex.payviceforagents.util.Helper

/**
 * Asks for the user's PIN before a payment (request 1009 of showPinEntry). The PIN is hashed under
 * the stored password hash, as registration stored it, and must equal the stored PIN hash; that
 * hash goes back as "pin_data".
 */
class UserPinEntryActivity : AppCompatActivity(), AuthorizePinFragment.OnFragmentInteractionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_pin_entry)
        title = "Enter PIN"
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.pinContainer, AuthorizePinFragment()).commit()
        }
    }

    override fun onAuthorizePinFragmentInteraction(pin: String) {
        val storedPassword = SecureStorage.retrieve(Helper.STORED_PASSWORD, "")
        val pinData = SecureStorageUtils.hashIt(pin, storedPassword)
        if (pinData == null || pinData != SecureStorage.retrieve(Helper.PIN, "")) {
            Helper.showInfoDialog(this, "Error", "Incorrect PIN")
            return
        }
        setResult(Activity.RESULT_OK, Intent().putExtra("pin_data", pinData))
        finish()
    }
}
