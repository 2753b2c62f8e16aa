/*
 * Declares one Retrofit GET for the bank code list, which sends the caller's string in a header
 * named token.
 */
package com.quavirex.payviceforagents.auth.banklist.service

import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header

interface BankService {
    @GET("vas/vicebanking/bankcodes")
    fun bankListAsyn(@Header("token") authHeader: String): Call<ViceBankingModel.BankCodesResponse>
}
