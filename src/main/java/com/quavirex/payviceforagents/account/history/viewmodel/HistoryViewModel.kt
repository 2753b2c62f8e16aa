/*
 * Fetches an agent's transaction history and single-transaction details for the UI, exposing each
 * result as LiveData. Both request methods follow the same path: they serialise the request body
 * with Gson, encode it as a signature, read the session token, and call the repository inside a
 * coroutine on the main thread. The repository, remote data source, Retrofit service and client
 * are built lazily on first use and then shared by both methods. Each call returns a new LiveData,
 * which observers see filled later with the response or with null.
 */
package com.quavirex.payviceforagents.account.history.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.content.Context

import com.google.gson.Gson
import com.quavirex.payviceforagents.account.history.model.TransactionDetailsResponse
import com.quavirex.payviceforagents.account.history.model.TransactionHistoryModel
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.data.repository.account.history.DefaultHistoryRepository
import com.quavirex.payviceforagents.data.source.remote.account.history.DefaultHistoryRemoteDataSource
import com.quavirex.payviceforagents.network.Util
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.HistoryService
import com.quavirex.payviceforagents.util.StringUtils

import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class HistoryViewModel internal constructor(context: Context) : ViewModel() {
    private val disposables = CompositeDisposable()
    /**
     * Because this is a SupervisorJob, one failing request coroutine does not cancel the others in
     * the same scope. The whole job is still cancelled at once in onCleared.
     */
    val job: CompletableJob = SupervisorJob()
    /**
     * Running on Dispatchers.Main lets the launched blocks assign LiveData.value directly, since
     * setValue must be called on the main thread.
     */
    val viewModelScope = CoroutineScope(job + Dispatchers.Main)

    private val clientReference: String by lazy {
        StringUtils.getClientRef(context, "")
    }


    /**
     * Each lazy holder below builds on this one. The first request creates the whole chain, and
     * later calls reuse it.
     */
    private val retrofitInstance by lazy {
        RetrofitClient.buildRetrofitTransactionHistoryRequest(true)
    }

    private val historyService by lazy {
        retrofitInstance.create(HistoryService::class.java)
    }

    private val defaultHistoryRemoteDataSource by lazy {
        DefaultHistoryRemoteDataSource(historyService)
    }

    private val defaultInternetRepository by lazy {
        DefaultHistoryRepository(defaultHistoryRemoteDataSource)
    }

    override fun onCleared() {
        // Cancelling here stops coroutines still running for this model once it is discarded.
        viewModelScope.cancel()
    }


    /**
     * Returns before the request completes. The value is posted later and is null on an HTTP
     * error, an empty body or a thrown error.
     */
    fun getTransactionHistory(historyTransactionBody: TransactionHistoryModel.HistoryRequestBody): LiveData<TransactionHistoryModel.HistoryTransactionResponse> {
        val data = MutableLiveData<TransactionHistoryModel.HistoryTransactionResponse>()

        viewModelScope.launch {
            try{
                // The signature is computed from the JSON of the same body object passed to the
                // repository below.
                val signature = Util.encode(Gson().toJson(historyTransactionBody))
                val token = MyApplication.getToken()
                val callBackData = defaultInternetRepository.getAccountHistory(historyTransactionBody,token,signature)
                val result = callBackData.body()

                if(callBackData.isSuccessful) {
                    if (result != null) {
                        if(result.data.status==1)
                        data.value = result
                    } else {
                        data.value = null
                    }
                }else{
                    data.value = null
                }

            }catch(e:Throwable){
                // Any thrown error reaches observers as null, the same as an unsuccessful
                // response.
                data.value = null
                e.printStackTrace()
            }
        }
        return data
    }

    /**
     * Returns immediately, following the same signature, token and null-on-failure rules as
     * getTransactionHistory.
     */
    fun getHistoryDetails(historyTransactionBody:TransactionHistoryModel.TransactionDetailsBody): LiveData<TransactionDetailsResponse> {
        val data = MutableLiveData<TransactionDetailsResponse>()
        viewModelScope.launch(Dispatchers.Main){
            try{
              val signature = Util.encode(Gson().toJson(historyTransactionBody))
              val token = MyApplication.getToken()
              val response =  defaultInternetRepository.getTransactionDetails(historyTransactionBody,token,signature)

                val result = response.body()
                if(response.isSuccessful){
                    if(result!=null) {
                        if(result.status==1)
                        data.value = result
                    }else{
                        data.value = null
                    }
                }else{
                    data.value = null
                }
            }catch(t:Throwable){
                data.value = null
                t.printStackTrace()
            }
        }

        return data
    }
}
