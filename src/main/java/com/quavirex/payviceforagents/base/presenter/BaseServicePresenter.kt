/*
 * Shared presenter contract. Progress, errors and the chosen product are pushed in through setters
 * and observed as LiveData, with progress as a shown flag paired with its message.
 */
package com.quavirex.payviceforagents.base.presenter

import android.arch.lifecycle.LiveData
import com.quavirex.payviceforagents.commons.Service
import kotlin.Pair

interface BaseServicePresenter {

    fun showProgress(show: Boolean, message: String = "Processing...")

    fun setError(throwable: Throwable)

    fun setProduct(product: Service.Product)

    fun onSetProduct(): LiveData<Service.Product>

    fun onError(): LiveData<Throwable>

    fun onProgressUpdate(): LiveData<Pair<Boolean, String>>
}
