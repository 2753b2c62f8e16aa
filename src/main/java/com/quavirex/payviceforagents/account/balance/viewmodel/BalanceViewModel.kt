/*
 * Fetches a wallet commission balance on a main-thread coroutine scope and publishes the outcome
 * through LiveData for an observing screen. getWalletBalanceCommission serializes the request,
 * signs it with Util.encode and attaches the application token. It passes these to a repository
 * built lazily over a Retrofit service and a remote data source. A success lands in
 * balanceResponse, failures surface as message strings on errorWatcher, and isLoading tracks the
 * call. onCleared cancels the scope, ending any call still running.
 */
package com.quavirex.payviceforagents.account.balance.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.quavirex.payviceforagents.account.balance.model.BalanceModel
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.data.repository.account.balance.DefaultBalanceRepository
import com.quavirex.payviceforagents.data.source.remote.account.balance.DefaultBalanceRemoteDataSource
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.BalanceService
import com.quavirex.payviceforagents.util.StringUtils

import java.io.IOException

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import retrofit2.Retrofit

class BalanceViewModel(context: Context): ViewModel() {

    /**
     * A SupervisorJob keeps one failed launch from cancelling other coroutines started in this
     * scope.
     */
    val job: CompletableJob = SupervisorJob()
    /**
     * The Main dispatcher lets the coroutine assign LiveData.value directly, which must happen on
     * the main thread.
     */
    val viewModelScope: CoroutineScope = CoroutineScope(job + Dispatchers.Main)
    private val clientReference by lazy {
        StringUtils.getClientRef(context,"")
    }
    var isLoading:MutableLiveData<Boolean> = MutableLiveData()

    init{
        // Starting at false gives observers a defined state before any request is made.
        isLoading.value = false
    }

    private var errorResponse:MutableLiveData<String> = MutableLiveData()
    val errorWatcher:LiveData<String> get() = errorResponse
    var _balanceResponse: MutableLiveData<BalanceModel.AccountStatementResponse> = MutableLiveData()
    val balanceResponse: LiveData<BalanceModel.AccountStatementResponse> get() = _balanceResponse

    private val retrofitInstance: Retrofit by lazy {
        RetrofitClient.buildRetrofitRequest(true)
    }

    private val balanceService : BalanceService by lazy {
        retrofitInstance.create(BalanceService::class.java)
    }

    private val defaultBalanceHistoryRemoteDataSource by lazy {
        DefaultBalanceRemoteDataSource(balanceService)
    }
    private val defaultBalanceRepository by lazy {
        DefaultBalanceRepository(defaultBalanceHistoryRemoteDataSource)
    }



    fun getWalletBalanceCommission(balanceRequestBody: BalanceModel.AccountStatementRequestBody){
        viewModelScope.launch {
            try {
                isLoading.value = true

                Log.e("NetworkCall  >>>>>>>>> ", "Here Triggered")

                var stringRequestBody = Gson().toJson(balanceRequestBody)
                val  signature = Util.encode(stringRequestBody)


                val token = MyApplication.getToken()
                // The signature is computed from the Gson JSON of the same body sent here, so any
                // change to how the body serializes also changes the signature.
                val accountStatementResponse = defaultBalanceRepository.getWalletCommissionsBalance(balanceRequestBody,token,signature)
                if(accountStatementResponse.isSuccessful) {
                    isLoading.value = false
                    val accountResponse = accountStatementResponse.body()
                    if(accountResponse != null) {
                        // "00" marks a successful response
                        if (accountResponse!!.responseCode?.trim() == "00") {
                            _balanceResponse.value = accountResponse
                        } else {

                            // A null message becomes an empty string, so observers are still
                            // notified of the failure.
                            errorResponse.value = accountResponse.message ?: ""
                        }
                    }else{
                        errorResponse.value = ""
                    }
                }else{
                    isLoading.value = false
                    // For a non-success status, the error body is parsed into the same response
                    // model to read its message; if parsing fails, the error is only printed and
                    // errorWatcher gets no new value.
                    try{
                        val parser = JsonParser()
                        val mJson = parser.parse(accountStatementResponse.errorBody()!!.string())
                        val gson = Gson()
                        val messageObj = gson.fromJson(mJson, BalanceModel.AccountStatementResponse::class.java)
                        errorResponse.value = messageObj.message

                    }catch (e: IOException) {
                        e.printStackTrace()
                    }catch (e:Exception){
                        e.printStackTrace()
                    }

                }
            }
            catch (e: Throwable) {
                // Any thrown error, such as a network failure, clears the loading flag, but no
                // error message is posted.
                isLoading.value = false
                e.printStackTrace()
            }
        }
    }




    override fun onCleared() {
        viewModelScope.cancel()
    }

}
