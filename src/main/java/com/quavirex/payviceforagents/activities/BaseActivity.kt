package com.quavirex.payviceforagents.activities

import android.support.v7.app.AppCompatActivity

/** Base of the app's plain screens. */
open class BaseActivity : AppCompatActivity()
