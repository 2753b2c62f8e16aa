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
 * the stored password hash that sign-in keeps and goes back as "pin_data"; the VAS server checks it.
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
        val pinData = SecureStorageUtils.hashIt(pin, SecureStorage.retrieve(Helper.STORED_PASSWORD, ""))
        setResult(Activity.RESULT_OK, Intent().putExtra("pin_data", pinData))
        finish()
    }
}
