package com.quavirex.payviceforagents.commons

import android.support.design.widget.BottomSheetDialogFragment

/**
 * Base abstraction that centralizes view creation in Fragment.
 */
abstract class BaseBottomSheetDialogFragment<V : BaseView>: BottomSheetDialogFragment() {

    /**
     * Each subclass builds and returns its own view, typed by V.
     */
    abstract fun createView(): V
}
