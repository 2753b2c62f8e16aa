/*
 * Fetches an API token using stored credentials. Only after a token arrives does it fetch
 * whichever of the bank list, product list and wallet product list has no cached entry yet. Every
 * network call is enqueued through Retrofit, so results arrive in callbacks rather than being
 * returned. The token is handed to MyApplication, and outcomes are reported through the caller's
 * BaseView.showError. Both product lists are sorted before being kept: wallet products go to
 * SecureStorage and product names go to MyApplication.
 */
package com.quavirex.payviceforagents.auth.token

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.quavirex.payviceforagents.account.balance.model.BalanceModel
import com.quavirex.payviceforagents.account.history.model.WalletProduct
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.auth.banklist.worker.BankListResponse
import com.quavirex.payviceforagents.auth.token.model.Token
import com.quavirex.payviceforagents.commons.BaseView
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.TokenService
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import java.io.IOException
import java.util.Collections

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RemoteTokenandBankList {

    companion object {

        private val job = SupervisorJob()
        private val viewmodelScope = CoroutineScope(job + Dispatchers.Main)


        /**
         * Fetches the wallet products. When the response is successful and has a body, it sorts
         * them by WalletProduct's natural order and stores the list under Helper.WALLET_PRODUCTS,
         * the same key getToken checks before calling this.
         */
        fun getWalletProductList() {
            val request = RetrofitClient.buildRetrofitTransactionHistoryRequest(true, "", false)
                    .create(TokenService::class.java)
            // The try only catches errors thrown while enqueueing; failures of the call itself
            // arrive later in onFailure, outside this block.
            try {
                request.getWalletProducts().enqueue(object : Callback<List<WalletProduct>> {
                    override fun onResponse(
                            call: Call<List<WalletProduct>>,
                            response: Response<List<WalletProduct>>

                    ) {

                        val result = response.body()

                        // A null body skips storing, so an error status leaves any earlier stored
                        // list untouched.
                        if (result != null) {

                            if (response.isSuccessful) {

                                Collections.sort(result)
                                SecureStorage.store(Helper.WALLET_PRODUCTS, result)
                            }}
                    }

                    override fun onFailure(call: Call<List<WalletProduct>>, t: Throwable) {
                    }
                })


            } catch (t: Throwable) {


                Log.e("error", t.message ?: t.toString())
            }
        }

        /**
         * Follows the same flow as getWalletProductList for the plain product names, but the
         * sorted list goes to MyApplication.setProducts instead of SecureStorage.
         */
        fun getProductList() {


            val request = RetrofitClient.buildRetrofitTransactionHistoryRequest(true, "", false)
                    .create(TokenService::class.java)


            try {
                request.getProducts().enqueue(object : Callback<List<String>> {
                    override fun onResponse(call: Call<List<String>>, response: Response<List<String>>) {

                        val result = response.body()

                        if (result != null) {

                            if (response.isSuccessful) {
                                // Uses String's case-sensitive natural order, so "Zed" sorts
                                // before "apple".
                                Collections.sort(result)

                                MyApplication.setProducts(result)
                            }


                        }





                    }

                    override fun onFailure(call: Call<List<String>>, t: Throwable) {




                    }
                })

            } catch (t: Throwable) {


                Log.e("error", t.message ?: t.toString())

            }
        }

        @JvmStatic
        fun getToken(baseView: BaseView) {
            // A missing value comes back as the empty default, so the request is still sent with
            // empty fields rather than failing here.
            val terminal = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
            val creditAccountTerminal = SecureStorage.retrieve(Helper.DEFAULT_TID, "")
            val usernames = SecureStorage.retrieve(Helper.USER_ID, "")
            val passwords = SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "")

            val identifier = "YOUR_IDENTIFIER"
            Log.e("THE idENtifier", "$identifier ==>sadf")

            // The arguments are positional: TERMINAL_ID fills the wallet field and DEFAULT_TID
            // fills terminal, while version and channel keep their defaults.
            val request = Token.Request(terminal, usernames, passwords, identifier, creditAccountTerminal)


            val retro = RetrofitClient.buildRetrofitRequest(true, "", false)
                    .create(TokenService::class.java)
            try {
                retro.getApiToken(request).enqueue(object : Callback<Token.Response> {
                    override fun onResponse(call: Call<Token.Response>, response: Response<Token.Response>) {
                        val result = response.body()


                        // run makes result the receiver, so data below is result.data; a null body
                        // skips this whole block, and only the error-body parsing further down
                        // runs.
                        result?.run {
                            if (response.isSuccessful) {


                                MyApplication.setToken(data.apiToken)
                                baseView.showError("TOKENDOWNLOADED")

                                // Each list is fetched only when retrieving its key gives null or
                                // an empty string; these fetches start only after the token has
                                // been set.
                                val bankCodeResponse: String? = SecureStorage.retrieve(Helper.BANK_LIST_RESPONSE,"")
                                if(bankCodeResponse.isNullOrEmpty()) {
                                    getBankList()

                                }

                                val productResponse: String? = SecureStorage.retrieve(Helper.PRODUCTS,"")
                                if(productResponse.isNullOrEmpty()) {
                                    getProductList()

                                }

                                val walletProductResponse: String? = SecureStorage.retrieve(Helper.WALLET_PRODUCTS,"")
                                    if(walletProductResponse.isNullOrEmpty()) {
                                    getWalletProductList()

                               }

                            } else {
                                baseView.showError(Helper.FAILED_TO_GET_TOKEN_MESSAGE)
                            }
                        }

                        // The error body is read whatever the outcome. On a successful response it
                        // is null, so the !! throws, the generic catch swallows the error, and no
                        // extra message appears.
                        response.errorBody()
                        try {
                            val mGson: Gson = Gson()
                            val mParser: JsonParser = JsonParser()
                            val mJson: JsonElement = mParser.parse(response.errorBody()!!.string())
                            // The error JSON is read into BalanceModel.AccountStatementResponse
                            // only for its message field, which is then shown.
                            val mError = mGson.fromJson(mJson, BalanceModel.AccountStatementResponse::class.java)
                            baseView.showError(mError.message)

                        } catch (exception: IOException) {
                            exception.printStackTrace()



                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            // An IOException only prints its trace. Only a failed response whose
                            // error body cannot be parsed falls back to the fixed failure message.
                            if (!response.isSuccessful) {
                                baseView.showError(Helper.FAILED_TO_GET_TOKEN_MESSAGE)
                            }



                        }
                    }

                    // Network or conversion failures show the fixed failure message.
                    override fun onFailure(call: Call<Token.Response>, t: Throwable) {
                        baseView.showError(Helper.FAILED_TO_GET_TOKEN_MESSAGE)
                    }
                })

            } catch (t: Throwable) {
                Log.e("error", t.message ?: t.toString())
                baseView.showError(Helper.FAILED_TO_GET_TOKEN_MESSAGE)

            }
        }
        /**
         * Calls fetchBankList on a new BankListResponse; any exception thrown synchronously is
         * printed and otherwise ignored.
         */
        fun getBankList(){
            val authApi = BankListResponse()
            try{
                authApi .fetchBankList()

            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }
}
