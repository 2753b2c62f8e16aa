/*
 * Declares the agent-banking remote calls: account checks before withdrawal, NQR withdrawal, NQR
 * wallet funding and transfer, then the payments themselves. Each is sent with its request model,
 * a token and a signature.
 */
package com.quavirex.payviceforagents.data.source.remote.vicebanking

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import retrofit2.Response

/**
 * Lookups hand back the Retrofit Response; transfer and commission payments fold their outcome into
 * ResponseFromServer.
 */
interface ViceBankingRemoteDataSource {
    suspend fun lookupAccountNumberWithdrawal(request: ViceBankingModel.WithdrawalValidationRequest, token: String, signature: String): Response<ViceBankingModel.WithdrawalValidationResponse>
    /**
     * Takes and returns the same types as the withdrawal lookup above; only the endpoint used
     * differs.
     */
    suspend fun NqrLookupAccountNumberWithdrawal(request: ViceBankingModel.WithdrawalValidationRequest, token: String, signature: String): Response<ViceBankingModel.WithdrawalValidationResponse>
    suspend fun NqrLookupForWalletFunding(request: ViceBankingModel.NqrWalletFundingValidationRequest, token: String, signature: String): Response<ViceBankingModel.NqrWalletFundinglValidationResponse>
    /**
     * Unlike the transfer payment, the withdrawal payment returns the raw Response, so its caller
     * reads the status and error body itself.
     */
    suspend fun makeWithdrawal(request: ViceBankingModel.WithdrawalPaymentRequest, token: String, signature: String): Response<ViceBankingModel.WithdrawalPaymentResponse>
    suspend fun lookupAccountNumberTransfer(request: ViceBankingModel.TransferValidationRequest, token: String, signature: String): Response<ViceBankingModel.TransferValidationResponse>
    suspend fun makeTransfer(request: ViceBankingModel.TransferPaymentRequest, token: String, signature: String): ResponseFromServer<ViceBankingModel.TransferPaymentResponse>
    suspend fun transferCommission(request: ViceBankingModel.CommissionTransferRequest, token: String, signature: String): ResponseFromServer<ViceBankingModel.CommissionTransferResponse>
}
