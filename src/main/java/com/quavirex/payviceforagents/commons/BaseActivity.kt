package com.quavirex.payviceforagents.commons

import android.support.v7.app.AppCompatActivity

/** A screen that is its own view V of a BaseViewModel. */
abstract class BaseActivity<V : BaseView> : AppCompatActivity() {

    abstract fun createView(): V

    /** Titles the action bar, with an up arrow. */
    fun initBar(title: String) {
        supportActionBar?.let {
            it.title = title
            it.setDisplayHomeAsUpEnabled(true)
        }
    }
}
