/*
 * Wraps a remote API for debit-card linking, OTP generation, BVN validation and bank-account
 * creation, all through one service built from ITEX_BASE_URL when the object is constructed. The
 * two suspend methods await a deferred call and fold every outcome into Response.Success or
 * Response.Error. For a non-2xx reply, they parse the error body with the Retrofit converter for
 * the same base URL. The two callback methods launch in GlobalScope on the main dispatcher. They
 * hold a non-cancelable progress dialog while the call runs, and they report through
 * NetworkCallback instead of returning a value.
 */
package com.quavirex.payviceforagents.repository

import android.app.ProgressDialog
import android.content.Context
import android.util.Log
import com.google.gson.Gson
import com.quavirex.payviceforagents.callbacks.NetworkCallback
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.networkrequest.GTBApi
import com.quavirex.payviceforagents.networkrequest.GTBService
import com.quavirex.payviceforagents.vas.card_issurance.gtb.model.Response
import java.io.IOException
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import retrofit2.Converter

class GTBRemoteDataSource @Throws(KeyManagementException::class, NoSuchAlgorithmException::class) constructor() {
    private val TAG = javaClass.simpleName
    private val service = GTBService.createService(ITEX_BASE_URL, GTBApi::class.java)
    /**
     * A 2xx reply with responseCode "00" becomes Success. Any other code, for example "51",
     * becomes Error carrying the same body. A 2xx reply with a null body leaves result null, so
     * the final fallback supplies the error.
     */
    suspend fun linkDebitCard(body: GTBModel.CardLinking): Response<GTBModel.CardLinkingResponse> {
        val request = service.linkCardAsync(body)
        var result: Response<GTBModel.CardLinkingResponse>? = null
        try {
            val response = request.await()
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.responseCode == "00")
                        result = Response.Success(it)
                    else
                        result = Response.Error(it)
                }
            } else {
                Log.e(TAG, "Not successful: ${Gson().toJson(response.errorBody())}")
                response.errorBody()?.let {
                    // Parse the error body into the response model
                    val converter: Converter<ResponseBody, GTBModel.CardLinkingResponse> = GTBService
                            .getRetrofitService(ITEX_BASE_URL).responseBodyConverter(
                                    GTBModel.CardLinkingResponse::class.java, arrayOfNulls(0))
                    // Only IOException is caught here. Any other exception thrown by the converter
                    // falls to the outer catch and yields "Error From Server".
                    val pharsedResponse = try {
                        converter.convert(response.errorBody()!!)
                    } catch (e: IOException) {
                        null
                    }
                    Log.e(TAG, "Not successful  pharsedResponse: ${Gson().toJson(pharsedResponse)}")
                    Log.e(TAG, "Not successful  pharsedResponse check : ${pharsedResponse != null}")


                    // A parsed error model is returned only if it has a responseDescription. A
                    // body that parses but lacks one is reported as "Internal Server Error".
                    if (pharsedResponse?.responseDescription != null)
                        result = Response.Error(pharsedResponse)
                    else result = Response.Error<Nothing>(message = "Internal Server Error")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error: ${e.printStackTrace()}")
            result = Response.Error<Nothing>(message = "Error From Server")
        }
        // result is still null when the reply body or error body was null, so callers always
        // receive a non-null Response.
        return result ?: Response.Error<Nothing>(message = "Error From Server")
    }

    /**
     * Follows the same flow as linkDebitCard. The difference is that any successfully parsed error
     * body is returned as Error, whether or not it has a description.
     */
    suspend fun generateOTP(body: GTBModel.GenereteOTP): Response<GTBModel.OPGenerationResponse> {
        val request = service.genenereteOTP(body)
        var result: Response<GTBModel.OPGenerationResponse>? = null
        try {
            val response = request.await()
            if (response.isSuccessful) {
                response.body()?.let {
                    if (it.responseCode == "00")
                        result = Response.Success(it)
                    else
                        result = Response.Error(it)
                }
            } else {
                Log.e(TAG, "Not successful: ${response.errorBody()}")
                response.errorBody()?.let {
                    // Parse the error body into the response model
                    val converter: Converter<ResponseBody, GTBModel.OPGenerationResponse> = GTBService
                            .getRetrofitService(ITEX_BASE_URL).responseBodyConverter(GTBModel
                                    .OPGenerationResponse::class.java, arrayOfNulls(0))
                    val pharsedResponse:GTBModel.OPGenerationResponse? = try {
                        converter.convert(response.errorBody()!!)
                    } catch (e: IOException) {
                        null
                    }
                    if (pharsedResponse != null)
                        result = Response.Error(pharsedResponse)
                    else result = Response.Error<Nothing>(message = "Error parsing response from Server")
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error: ${e.printStackTrace()}")
            result = Response.Error<Nothing>(message = "Error From Server")
        }
        return result ?: Response.Error<Nothing>(message = "Error From Server")
    }


    /**
     * Returns at once, and the outcome arrives later on the main thread. A 2xx reply goes to
     * onSuccess, while a non-2xx reply passes the raw ResponseBody to onError. A thrown exception
     * goes to onError as well. If a 2xx reply has a null body, the dialog closes and no callback
     * runs.
     */
    fun validateBvn(body: GTBModel.BvnDetails, context: Context, callback: NetworkCallback) {
        val dialog = ProgressDialog(context)
        GlobalScope.launch(Dispatchers.Main) {
            dialog.setMessage("Verifying BVN... Please wait")
            dialog.setCancelable(false)
            dialog.show()
            // The request is started only after the dialog is shown, inside the coroutine, so the
            // dialog covers the whole call.
            val request = service.validateBVNAsync(body)
            try {
                val response = request.await()
                if (response.isSuccessful) {
                    dialog.dismiss()
                    response.body()?.let {
                        callback.onSuccess(it)
                    }
                } else {
                    dialog.dismiss()
                    response.errorBody()?.let {
                        callback.onError(it)
                    }
                    Log.e(TAG, "Not successful: ${response.errorBody()}")
                }
            } catch (e: Exception) {
                // In this branch, the callback runs before the dialog is dismissed, whereas the
                // other branches dismiss first.
                callback.onError(e)
                dialog.dismiss()
                Log.e(TAG, "Error: ${e.printStackTrace()}")
            }
        }

    }

    /**
     * Uses the same dialog-and-callback flow as validateBvn, aimed at the account-creation
     * endpoint.
     */
    fun createAccount(body: GTBModel.AccountOpeningDetails, context: Context, callback: NetworkCallback) {
        val dialog = ProgressDialog(context)
        GlobalScope.launch(Dispatchers.Main) {
            dialog.setMessage("Creating Account... Please wait")
            dialog.setCancelable(false)
            dialog.show()
            val request = service.createBankAccountAsync(body)
            try {
                val response = request.await()
                if (response.isSuccessful) {
                    dialog.dismiss()
                    response.body()?.let {
                        callback.onSuccess(it)
                    }
                } else {
                    dialog.dismiss()
                    response.errorBody()?.let {
                        callback.onError(it)
                    }
                    Log.e(TAG, "Not successful: ${response.errorBody()}")
                }
            } catch (e: Exception) {
                callback.onError(e)
                dialog.dismiss()
                Log.e(TAG, "Error: ${e.printStackTrace()}")
            }
        }

    }

    /**
     * ITEX_BASE_URL is a getter, so every access reads the system property anew. The service field
     * and each error converter can therefore see different URLs if the property changes after
     * construction.
     */
    companion object {
        /** The GTB gateway: the setting payvice.gtb.url, by default the VAS server's address. */
        val ITEX_BASE_URL: String
            get() = System.getProperty("payvice.gtb.url", RetrofitClient.baseUrl)
    }
}
