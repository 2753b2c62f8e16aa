/*
 * Sends BVN details to GTBRemoteDataSource and handles the result in a NetworkCallback. A reply
 * with response code 00 is published on bvnValidationResponse. Any other code, or a network error,
 * shows an alert dialog on the given activity instead and publishes nothing. channel, userID and
 * bvn are public holders that nothing in this class reads.
 */
package com.quavirex.payviceforagents.viewmodel

import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.quavirex.payviceforagents.callbacks.NetworkCallback
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.repository.GTBRemoteDataSource

/** Looks a BVN up at GTB; a found holder is handed on to prefill account opening. */
class BvnValidationViewModel : ViewModel() {

    private val repository = GTBRemoteDataSource()

    var channel: String = ""
    var userID: String = ""
    var bvn: String = ""
    private val response = MutableLiveData<GTBModel.BvnResponse>()
    val bvnValidationResponse: LiveData<GTBModel.BvnResponse> get() = response

    fun validateBvn(details: GTBModel.BvnDetails, activity: Activity) {
        repository.validateBvn(details, activity, object : NetworkCallback {
            override fun onSuccess(data: Any) {
                val found = data as GTBModel.BvnResponse
                // Only code 00 reaches observers. A failure shows the host's description, or a
                // generic text when that description is null.
                if (found.responseCode == "00") response.value = found
                else showError(activity, found.responseDescription ?: "BVN could not be verified")
            }

            override fun onError(data: Any) = showError(activity, "BVN could not be verified, please try again")
        })
    }

    private fun showError(activity: Activity, message: String) {
        // No dialog is shown once the activity is finishing, so a late callback does not try to
        // attach a dialog to a closing window.
        if (!activity.isFinishing) AlertDialog.Builder(activity).setTitle("BVN Validation").setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show()
    }
}
