package com.quavirex.payviceforagents.activities

import android.support.v7.app.AppCompatActivity

/** The home screen that login opens. */
class MainActivity : AppCompatActivity() {
    companion object {
        /** Request code of the app settings screen opened to grant location and phone state. */
        const val LOCATION_IMEI_REQUEST = 1010
    }
}
