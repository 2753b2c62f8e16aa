/*
 * Forwards agent-banking requests to ViceBankingService. The lookups and the withdrawal pass the
 * service's Retrofit Response straight back, so their callers check status and body. Transfer and
 * commission transfer go through fold and come back as ResponseFromServer.
 */
package com.quavirex.payviceforagents.data.source.remote.vicebanking

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.client.parse
import com.quavirex.payviceforagents.network.service.ViceBankingService
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import retrofit2.Response

class DefaultViceBankingRemoteDataSource(private val viceBankingService: ViceBankingService) : ViceBankingRemoteDataSource {

    /**
     * Passes token, signature and request to the service in that order, as the other lookups do.
     * Nothing here catches failures, so a thrown network error reaches the caller.
     */
    override suspend fun lookupAccountNumberWithdrawal(request: ViceBankingModel.WithdrawalValidationRequest, token: String, signature: String) =
        viceBankingService.lookUpAccountNumberWithdrawal(token, signature, request)

    /**
     * Same request and response types as lookupAccountNumberWithdrawal; only the service endpoint
     * differs.
     */
    override suspend fun NqrLookupAccountNumberWithdrawal(request: ViceBankingModel.WithdrawalValidationRequest, token: String, signature: String) =
        viceBankingService.NqrLookUpAccountNumberWithdrawal(token, signature, request)

    override suspend fun NqrLookupForWalletFunding(request: ViceBankingModel.NqrWalletFundingValidationRequest, token: String, signature: String) =
        viceBankingService.NqrLookUpforWalletFunding(token, signature, request)

    /**
     * The request goes first and the token and signature go by name, so this call doesn't depend
     * on where doWithdrawal places them.
     */
    override suspend fun makeWithdrawal(request: ViceBankingModel.WithdrawalPaymentRequest, token: String, signature: String) =
        viceBankingService.doWithdrawal(request, signature = signature, token = token)

    override suspend fun lookupAccountNumberTransfer(request: ViceBankingModel.TransferValidationRequest, token: String, signature: String) =
        viceBankingService.lookUpAccountNumberTransfer(token, signature, request)

    /**
     * The response class tells fold which type to parse a non-2xx error body into.
     */
    override suspend fun makeTransfer(request: ViceBankingModel.TransferPaymentRequest, token: String, signature: String) =
        fold(ViceBankingModel.TransferPaymentResponse::class.java) { viceBankingService.doTransfer(token, signature, request) }

    override suspend fun transferCommission(request: ViceBankingModel.CommissionTransferRequest, token: String, signature: String) =
        fold(ViceBankingModel.CommissionTransferResponse::class.java) { viceBankingService.transferCommissionToWallet(token, signature, request) }

    /** Success for a 2xx reply with a body, Error with the error body read as T, Exception for anything thrown. */
    private inline fun <T> fold(type: Class<T>, call: () -> Response<T>): ResponseFromServer<T> = try {
        val result = call()
        val body = result.body()
        // Both checks are needed for Success. A failed reply's error body is parsed into T, so the
        // Error case carries the same model type as Success.
        if (result.isSuccessful && body != null) ResponseFromServer.Success(body)
        else ResponseFromServer.Error(result.errorBody()!!.parse(type, RetrofitClient.retrofitBuilder))
    } catch (e: Throwable) {
        // A network or parsing failure is wrapped as Exception here instead of being thrown to the
        // caller.
        ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(e))
    }
}
