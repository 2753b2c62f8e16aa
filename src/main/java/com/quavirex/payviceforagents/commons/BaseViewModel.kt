package com.quavirex.payviceforagents.commons

import android.arch.lifecycle.ViewModel

/** A view model that reports to the screen it is set on. */
abstract class BaseViewModel<V : BaseView> : ViewModel() {
    protected var baseView: V? = null

    fun setView(view: V) {
        baseView = view
    }
}
