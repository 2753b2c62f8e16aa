/*
 * Retrofit interface for bank transfer, withdrawal, NQR and commission calls. Every function
 * suspends and returns a Retrofit Response, so the caller reads the status code and body instead
 * of catching HTTP errors. Most calls send the credentials in the token and signature headers with
 * a JSON request model. doWithdrawal is the exception: it sends ITEX-Signature and ITEX-Nonce
 * headers and takes the body first.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**Api calls for the group that involves bank transactions like transfer withdrawal and lookup
 * on account number must all be done using this service client */
interface ViceBankingService {

    /**
     * A non-2xx reply still returns normally, so the caller must check isSuccessful before reading
     * the body; network failures are thrown instead.
     */
    @POST("v1/vas/vicebanking/transfer/validation")
    suspend fun lookUpAccountNumberTransfer(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body transferLookUpRequestDetails: ViceBankingModel.TransferValidationRequest
    ) : Response<ViceBankingModel.TransferValidationResponse>

    @POST("v1/vas/vicebanking/transfer/payment")
    suspend fun doTransfer(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body transferModel: ViceBankingModel.TransferPaymentRequest
    ) : Response<ViceBankingModel.TransferPaymentResponse>

    @POST("v1/vas/vicebanking/withdrawal/validation")
    suspend fun lookUpAccountNumberWithdrawal(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body withdrawalLookupDetails: ViceBankingModel.WithdrawalValidationRequest
    ): Response<ViceBankingModel.WithdrawalValidationResponse>

    /**
     * Uses the same request and response models as the bank withdrawal lookup, so a change to
     * those models affects both endpoints.
     */
    @POST("v1/vas/nqr/withdrawal/validate")
    suspend fun NqrLookUpAccountNumberWithdrawal(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body withdrawalLookupDetails: ViceBankingModel.WithdrawalValidationRequest): Response<ViceBankingModel.WithdrawalValidationResponse>


    //NQR WAlletFundingLookup
    @POST("v1/vas/nqr/funding/validate")
    suspend fun NqrLookUpforWalletFunding(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body nqrWalletFundingLookupDetails: ViceBankingModel.NqrWalletFundingValidationRequest): Response<ViceBankingModel.NqrWalletFundinglValidationResponse>


    //Bank Withdrawal Payment
    @POST("v1/vas/vicebanking/withdrawal/payment")
    suspend fun doWithdrawal(
        @Body withdrawalRequest: ViceBankingModel.WithdrawalPaymentRequest,
        @Header("Content-Type") contentType: String ="application/json",
        @Header("ITEX-Signature") signature: String,
        @Header("ITEX-Nonce") token: String): Response<ViceBankingModel.WithdrawalPaymentResponse>


    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment of the base URL, unlike the relative paths above.
     */
    @POST("/api/v1/vas/commission/transfer")
    suspend fun transferCommissionToWallet(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body commissionTransferRequest: ViceBankingModel.CommissionTransferRequest
    ) : Response<ViceBankingModel.CommissionTransferResponse>

}
