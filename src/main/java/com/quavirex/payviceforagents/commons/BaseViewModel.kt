package com.quavirex.payviceforagents.commons

import android.arch.lifecycle.ViewModel

/** A view model that reports to a view; the view is let go when the model is cleared. */
abstract class BaseViewModel<V : BaseView> : ViewModel() {
    private var view: V? = null

    fun setView(view: V) {
        this.view = view
    }

    fun getView(): V? = view

    override fun onCleared() {
        view = null
    }
}
