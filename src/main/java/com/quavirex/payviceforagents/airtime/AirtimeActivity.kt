package com.quavirex.payviceforagents.airtime

import android.support.v7.app.AppCompatActivity

/** The screen of J24 airtime purchase; its issue fills it. */
class AirtimeActivity : AppCompatActivity()
