/*
 * Holds the form fields for opening an account and sends account details through
 * GTBRemoteDataSource, posting a successful response to accountCreationResponse for observers. On
 * failure it shows a dialog on the calling Activity that lets the user retry with the same details
 * or cancel, which finishes that Activity.
 */
package com.quavirex.payviceforagents.viewmodel

import android.app.Activity
import android.app.AlertDialog
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.DialogInterface

import com.quavirex.payviceforagents.callbacks.NetworkCallback
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.repository.GTBRemoteDataSource

import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException

/**
 * The only work done at construction is creating the repository in its initializer, so any of the
 * declared exceptions would come from there.
 */
class GTBAccountCreationViewModel @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() : ViewModel() {

    private val repository = GTBRemoteDataSource()

    var firstName: String = ""
    var middleName: String = ""
    var lastName: String = ""
    var dob: String = ""
    var gender: String = ""
    var requestId: String = ""
    var channel: String = ""
    var streetName: String = ""
    var city: String = ""
    var emailAddress: String = ""
    var phoneNumber: String = ""
    var customerImage: String = ""
    var customerSignature: String = ""
    var balance: String = ""
    var bvn: String = ""
    var agentUserId = ""
    var agentWalletId = ""
    val accountCreationResponse = MutableLiveData<GTBModel.AccountOpeningResponse>()
    val bvnResponse = MutableLiveData<GTBModel.BvnResponse>()

    fun createAccount(details: GTBModel.AccountOpeningDetails, context: Activity) {
        repository.createAccount(details, context, object : NetworkCallback {
            override fun onSuccess(data: Any) {
                // The cast expects an AccountOpeningResponse on success. Setting value directly is
                // only allowed on the main thread, so this callback must run there.
                accountCreationResponse.value = data as GTBModel.AccountOpeningResponse
            }

            override fun onError(data: Any) {
                val builder = AlertDialog.Builder(context)
                builder.setMessage("An error as occurred, please try again")
                builder.setTitle("Error")
                builder.setCancelable(false)

                // The dialog cannot be cancelled, so the user must choose a button. Try Again
                // resends the same details, and each further failure opens a new dialog, with no
                // limit on retries.
                builder.setPositiveButton(
                    "Try Again"
                ) { dialog: DialogInterface, _ ->
                    createAccount(details, context)
                    dialog.dismiss()
                }

                builder.setNegativeButton(
                    "Cancel"
                ) { dialog: DialogInterface, _ ->
                    dialog.dismiss()
                    context.finish()
                }

                val alert = builder.create()
                alert.show()
            }
        })
    }

}
