/*
 * Shows ChangeDeviceFragment in R.id.container under the link_device title. The fragment is added
 * only on first creation, because after a configuration change the fragment manager restores it.
 */
package com.quavirex.payviceforagents.activities

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.fragments.ChangeDeviceFragment

/** The screen of password recovery and device linking, opened from login. */
class LoginSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_settings)
        setTitle(R.string.link_device)
        if (savedInstanceState == null)
            supportFragmentManager.beginTransaction().replace(R.id.container, ChangeDeviceFragment()).commit()
    }
}
