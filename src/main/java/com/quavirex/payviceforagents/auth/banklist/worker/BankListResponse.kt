/*
 * fetchBankList only enqueues the request with the app token and returns at once. The secure store
 * is written later on Retrofit's callback, so a caller cannot count on the list being stored right
 * after the call.
 */
package com.quavirex.payviceforagents.auth.banklist.worker

import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.auth.banklist.service.BankListService
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Downloads the bank codes and keeps them in the secure store under BANK_LIST_RESPONSE. */
class BankListResponse {
    fun fetchBankList() {
        BankListService.getApiService().bankListAsyn(MyApplication.getToken())
                .enqueue(object : Callback<ViceBankingModel.BankCodesResponse> {
                    override fun onResponse(call: Call<ViceBankingModel.BankCodesResponse>,
                                            response: Response<ViceBankingModel.BankCodesResponse>) {
                        // Stores only when the HTTP status is successful and the body is non-null;
                        // otherwise any list stored earlier stays.
                        response.body()?.takeIf { response.isSuccessful }?.let {
                            SecureStorage.store(Helper.BANK_LIST_RESPONSE, it)
                        }
                    }

                    // Network failures are ignored, which likewise leaves an earlier stored list
                    // in place.
                    override fun onFailure(call: Call<ViceBankingModel.BankCodesResponse>, t: Throwable) {}
                })
    }
}
