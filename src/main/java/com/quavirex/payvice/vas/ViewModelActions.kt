/*
 * Interface for view models that report a failure as a Throwable.
 */
package com.quavirex.payvice.vas

interface ViewModelActions {

    fun setError(throwable: Throwable)
}
