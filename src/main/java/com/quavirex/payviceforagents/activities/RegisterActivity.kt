package com.quavirex.payviceforagents.activities

import android.support.v7.app.AppCompatActivity

/** The screen of J5 self-registration; its issue fills it. */
class RegisterActivity : AppCompatActivity()
