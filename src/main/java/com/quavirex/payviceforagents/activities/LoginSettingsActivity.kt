package com.quavirex.payviceforagents.activities

import android.support.v7.app.AppCompatActivity

/** The screen of J4 password recovery and device linking; its issue fills it. */
class LoginSettingsActivity : AppCompatActivity()
