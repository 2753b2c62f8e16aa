/*
 * Drives SANEF agent flows from Android screens: opening accounts and wallets, and validating,
 * approving and requerying cash codes, plus small UI helpers. createAccount and createWallet each
 * show a progress dialog, send the model in a coroutine on the main thread, and end in a success,
 * failed or error dialog. The failed dialog's Retry calls the same method again with the same
 * model, and every other dialog button finishes the activity. The cash-out methods instead pass
 * the response body or error to a NetworkCallback. Both service getters resolve the gateway
 * address on each access, so every request reads the property again.
 */
package com.quavirex.payviceforagents.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.callbacks.NetworkCallback
import com.quavirex.payviceforagents.models.SANEFModel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.networkrequest.SANEFApi
import com.quavirex.payviceforagents.networkrequest.SANEFService

import java.io.ByteArrayOutputStream
import java.net.SocketTimeoutException
import java.text.NumberFormat
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object SanefHelper {
    private val TAG = SanefHelper::class.java.simpleName
    private val TEST_BASE_URL = "http://192.168.0.19:8000/"
    private val CASHOUT_TEST_BASE_URL = "http://203.0.113.78:5015"
    /** The SANEF gateway: the setting payvice.sanef.url, by default the VAS server's address. */
    private val ACCOUNT_OPENING_LIVE_BASE_URL get() = System.getProperty("payvice.sanef.url", RetrofitClient.baseUrl)
    /**
     * Cash-out requests go to the same gateway as account opening, so the single property covers
     * both.
     */
    private val CASHOUT_LIVE_BASE_URL get() = ACCOUNT_OPENING_LIVE_BASE_URL
    /**
     * This is a getter and not a stored value, so createService runs on every access and a changed
     * property takes effect on the next request.
     */
    private val serviceAccountOpening: SANEFApi get() = SANEFService.createService(ACCOUNT_OPENING_LIVE_BASE_URL)
    private val serviceCashout: SANEFApi get() = SANEFService.createService(CASHOUT_LIVE_BASE_URL)


    /**
     * Maps a display name to a six-digit code by matching it against entries 1 to 23 of the
     * bank_list array, where entry n gives n zero-padded to six digits. For example, a name equal
     * to list[7] returns "000007". Entry 0 and any name that matches nothing return null. Matching
     * stops at the first hit, but an unmatched name reads every entry up to index 23, so the array
     * needs at least 24 entries.
     */
    fun getBankCode(context: Context, name: String): String? {
        var code: String? = null
        val list = context.resources.getStringArray(R.array.bank_list)
        if (name == list[1]) {
            code = "000001"
        } else if (name == list[2]) {
            code = "000002"
        } else if (name == list[3]) {
            code = "000003"
        } else if (name == list[4]) {
            code = "000004"
        } else if (name == list[5]) {
            code = "000005"
        } else if (name == list[6]) {
            code = "000006"
        } else if (name == list[7]) {
            code = "000007"
        } else if (name == list[8]) {
            code = "000008"
        } else if (name == list[9]) {
            code = "000009"
        } else if (name == list[10]) {
            code = "000010"
        } else if (name == list[11]) {
            code = "000011"
        } else if (name == list[12]) {
            code = "000012"
        } else if (name == list[13]) {
            code = "000013"
        } else if (name == list[14]) {
            code = "000014"
        } else if (name == list[15]) {
            code = "000015"
        } else if (name == list[16]) {
            code = "000016"
        } else if (name == list[17]) {
            code = "000017"
        } else if (name == list[18]) {
            code = "000018"
        } else if (name == list[19]) {
            code = "000019"
        } else if (name == list[20]) {
            code = "000020"
        } else if (name == list[21]) {
            code = "000021"
        } else if (name == list[22]) {
            code = "000022"
        } else if (name == list[23]) {
            code = "000023"
        }
        return code
    }

    /**
     * Opens an account and reports the result only through dialogs; nothing is returned to the
     * caller. The coroutine runs on Dispatchers.Main, so await suspends without blocking the UI
     * thread and the dialogs can be shown directly afterwards.
     */
    fun createAccount(account: SANEFModel.GSA, activity: Activity) {
        val progressDialog = ProgressDialog(activity)
        GlobalScope.launch(Dispatchers.Main) {
            progressDialog.setMessage("Creating Account... Please wait")
            progressDialog.show()

            // The call returns a deferred response, and the request's outcome is read only when it
            // is awaited inside the try block.
            val request = serviceAccountOpening.createAccountAsync(account)
            try {
                val response = request.await()
                Log.i(TAG, response.toString())

                if (response.isSuccessful) {
                    val body = response.body()
                    Log.i(TAG, "Create Account Success response: ${Gson().toJson(body)}")
                    progressDialog.dismiss()
                    // The success dialog's button finishes the activity, so a successful opening
                    // ends the screen.
                    displaySuccessDialog(activity, "account", body!!)
                } else {
                    // On a non-2xx response the error body is parsed for a message, with "Unknown
                    // Error" used when there is none. The account is passed on so that Retry can
                    // resend it.
                    val error = ErrorUtils.parseError(response)
                    Log.i(TAG, "Create Account Error response: ${Gson().toJson(error)}")
                    progressDialog.dismiss()
                    val message = error?.message ?: "Unknown Error"
                    displayFailedDialog(activity, "account", account, null, message)
                }
            } catch (e: SocketTimeoutException) {
                progressDialog.dismiss()
                displayErrorDialog(activity, "account", "Network Timeout")
                Log.i(TAG, "Create Account Exception: ${Gson().toJson(e)}")
            } catch (e: Exception) {
                progressDialog.dismiss()
                displayErrorDialog(activity, "account", "Error creating a Account")
                Log.i(TAG, "Create Account Exception: ${Gson().toJson(e)}")
            }
        }
    }

    /**
     * Works the same way as createAccount but for wallets. Here the progress dialog cannot be
     * cancelled, so it stays up until the request ends.
     */
    fun createWallet(wallet: SANEFModel.GSW, activity: Activity) {
        val progressDialog = ProgressDialog(activity)
        GlobalScope.launch(Dispatchers.Main) {
            progressDialog.setMessage("Creating Wallet... Please wait")
            progressDialog.setCancelable(false)
            progressDialog.show()

            val request = serviceAccountOpening.createWalletAsync(wallet)
            try {
                val response = request.await()

                if (response.isSuccessful) {
                    val body = response.body()
                    Log.i(TAG, "Create Wallet Success response: ${Gson().toJson(body)}")
                    progressDialog.dismiss()
                    displaySuccessDialog(activity, "wallet", body!!)
                } else {
                    val error = ErrorUtils.parseError(response)
                    Log.i(TAG, "Create Wallet Error response: ${Gson().toJson(error)}")
                    progressDialog.dismiss()
                    val message = error?.message ?: "Unknown Error"
                    // The account slot is null and the wallet slot is filled, which tells
                    // displayFailedDialog to retry through createWallet.
                    displayFailedDialog(activity, "wallet", null, wallet, message)
                }
            } catch (e: SocketTimeoutException) {
                progressDialog.dismiss()
                displayErrorDialog(activity, "wallet", "Network Timeout")
                Log.i(TAG, "Create Wallet Exception: ${Gson().toJson(e)}")

            } catch (e: Exception) {
                progressDialog.dismiss()
                displayErrorDialog(activity, "wallet", "Error creating a wallet")
                Log.i(TAG, "Create Wallet Exception: ${Gson().toJson(e)}")
            }
        }
    }

    /**
     * Reads the bitmap stored under the "data" extra, shows it in the view, and returns it as JPEG
     * at quality 100, Base64-encoded. Base64.DEFAULT wraps its output in lines, so every CR and LF
     * is stripped to give one unbroken string.
     */
    fun getEncodedImage(imageView: ImageView, data: Intent): String {
        val extras = data.extras
        val imageBitmap = extras?.get("data") as Bitmap
        imageView.setImageBitmap(imageBitmap)
        // The bitmap is read back from the view's drawable, which holds the one just set.
        val bitmap = (imageView.drawable as BitmapDrawable).bitmap
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
        val bts = stream.toByteArray()
        val s = Base64.encodeToString(bts, Base64.DEFAULT)
        return s.replace("\n", "").replace("\r", "")
    }

    /**
     * Any flag other than "account" is treated as the wallet case. The two branches differ only in
     * the title, and both show body.accountNumber. The dialog cannot be cancelled, so the button,
     * which finishes the activity, is the only way out.
     */
    private fun displaySuccessDialog(activity: Activity, flag: String, body: SANEFModel.AccountResponse) {
        if (flag == "account") {

            val builder = AlertDialog.Builder(activity)
            builder.setMessage("Congratulations! Here is your account number: ${body.accountNumber}")
            builder.setTitle("Create Account")
            builder.setCancelable(false)
            builder.setPositiveButton("Dismiss") { dialog, which ->
                activity.finish()
                dialog.dismiss()
            }
            val alert = builder.create()
            alert.show()
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage("Congratulations! Here is your account number: ${body.accountNumber}")
            builder.setTitle("Create Wallet")
            builder.setCancelable(false)
            builder.setPositiveButton("Dismiss") { dialog, which ->
                activity.finish()
                dialog.dismiss()
            }
            val alert = builder.create()
            alert.show()

        }
    }

    /**
     * Uses the title "Error" for accounts and "Create Wallet" for any other flag. Like the success
     * dialog, its only button finishes the activity.
     */
    private fun displayErrorDialog(activity: Activity, flag: String, message: String) {
        if (flag == "account") {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setTitle("Error")
            builder.setCancelable(false)
            builder.setPositiveButton("Dismiss") { dialog, which ->
                activity.finish()
                dialog.dismiss()
            }
            val alert = builder.create()
            alert.show()
        } else {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setTitle("Create Wallet")
            builder.setCancelable(false)
            builder.setPositiveButton("Dismiss") { dialog, which ->
                activity.finish()
                dialog.dismiss()
            }
            val alert = builder.create()
            alert.show()

        }
    }

    /**
     * Only the model that matches the flag is read. For "account" the account must be non-null,
     * and otherwise the wallet must be. Retry starts a new request, with its own progress dialog,
     * before this dialog is dismissed, while Cancel finishes the activity.
     */
    private fun displayFailedDialog(
        activity: Activity, flag: String, account: SANEFModel.GSA?,
        wallet: SANEFModel.GSW?, message: String
    ) {
        if (flag == "account") {
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setTitle("Failed")
            builder.setCancelable(false)
            builder.setPositiveButton("Retry") { dialog, which ->
                createAccount(account!!, activity)
                dialog.dismiss()
            }
            builder.setNegativeButton("Cancel") { dialog, which ->
                activity.finish()
                dialog.dismiss()
            }
            val alert = builder.create()
            alert.show()
        } else {

            val builder = AlertDialog.Builder(activity)
            builder.setMessage(message)
            builder.setTitle("Failed")
            builder.setCancelable(false)
            builder.setPositiveButton("Retry") { dialog, which ->
                createWallet(wallet!!, activity)
                dialog.dismiss()
            }
            builder.setNegativeButton("Cancel") { dialog, which ->
                activity.finish()
                dialog.dismiss()

            }
            val alert = builder.create()
            alert.show()
        }
    }

    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        var view = activity.currentFocus
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = View(activity)
        }
        // Passing 0 as the flags hides the keyboard however it was shown.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Sends the request in a coroutine on the main thread, so the callback always runs on the UI
     * thread. A 2xx body goes to onSuccess, while a parsed error body or a thrown exception goes
     * to onError. Only exceptions other than timeouts are logged.
     */
    fun validateCashCode(requestBody: SANEFModel.ValidateCashCodeRequest, callback: NetworkCallback) {
        GlobalScope.launch(Dispatchers.Main) {
            val request = serviceCashout.validateCashCodeAsync(requestBody)
            try {
                val response = request.await()
                if (response.isSuccessful){
                    val body = response.body()
                    callback.onSuccess(body!!)
                }else{
                    val error = ErrorUtils.parseError(response)
                    callback.onError(error!!)
                }
            }catch (e: SocketTimeoutException) {
                callback.onError(e)
            }catch (e: Exception){
                callback.onError(e)
                Log.i(TAG, "Cashcode validation Exception: ${Gson().toJson(e)}")
            }
        }
    }

    /**
     * Divides by 100 to turn kobo into naira, formats the result with the English currency format
     * and replaces the leading symbol with "₦". For example, 150000 becomes 1500.0, which is
     * formatted with its symbol and then becomes "₦1,500.00". A null amount is formatted as zero
     * and gives "₦0.00".
     */
    fun convertAmountToNairaKobo(amountInKobo: Long?): String {
        var amt: Double = 0.0
        if (amountInKobo != null) {
            amt = amountInKobo / 100.0
        }
        val formatter = NumberFormat.getCurrencyInstance(Locale.ENGLISH)
        val amountInNairaKoboandSymbol = formatter.format(amt.toDouble())
        // The formatter puts a single symbol character in front of the number, and substring(1)
        // drops it before the naira sign is added.
        return "₦" + amountInNairaKoboandSymbol.substring(1, amountInNairaKoboandSymbol.length)
    }

    /**
     * Follows the same request and callback pattern as validateCashCode, sent to the approval
     * endpoint.
     */
    fun appproveCashCode(requestBody: SANEFModel.ApproveCashCodeRequest, callback: NetworkCallback) {
        GlobalScope.launch(Dispatchers.Main) {
            val request = serviceCashout.approveCashCodeAsync(requestBody)
            try {
                val response = request.await()
                if (response.isSuccessful){
                    val body = response.body()
                    callback.onSuccess(body!!)
                }else{
                    val error = ErrorUtils.parseError(response)
                    callback.onError(error!!)
                }
            }catch (e: SocketTimeoutException) {
                callback.onError(e)
            }catch (e: Exception){
                callback.onError(e)
                Log.i(TAG, "Cashcode approval Exception: ${Gson().toJson(e)}")
            }
        }
    }

    /**
     * Follows the same pattern again and asks the requery endpoint for the status of an approval.
     */
    fun requeryTransaction(requestBody: SANEFModel.RequeryApprovalRequest, callback: NetworkCallback) {
        GlobalScope.launch(Dispatchers.Main) {
            val request = serviceCashout.requeryApprovalAsync(requestBody)
            try {
                val response = request.await()
                if (response.isSuccessful){
                    val body = response.body()
                    callback.onSuccess(body!!)
                }else{
                    val error = ErrorUtils.parseError(response)
                    callback.onError(error!!)
                }
            }catch (e: SocketTimeoutException) {
                callback.onError(e)
            }catch (e: Exception){
                callback.onError(e)
                Log.i(TAG, "Cashcode requery Exception: ${Gson().toJson(e)}")
            }
        }
    }
}
