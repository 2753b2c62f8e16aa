/*
 * Declares the NQR operations the app uses, each a suspend function that takes a request body plus
 * a token and signature, so callers can swap implementations without touching network or database
 * code.
 */
package com.quavirex.payviceforagents.data.repository.nqr

import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.nqr.model.NQRModel

import retrofit2.Response

interface  NQRRepository {
    /**
     * Returns the raw Retrofit Response, so HTTP errors reach the caller unconverted.
     */
    suspend fun validateCode(nqrValidationDetails: NQRModel.ValidationRequest, token: String, signature: String): Response<NQRModel.ValidationResponse>
    suspend fun makePayment(nqrPaymentRequestDetails: NQRModel.PaymentRequest, token: String, signature: String): Response<NQRModel.PaymentResponse>
    suspend fun generateStaticCode(nqrFixedDetails: NQRModel.FixedCodeRequest, token: String, signature: String):Response<NQRModel.FixedCodeResponse>
    suspend fun generateDynamicCode(nqrDynamicDetails: NQRModel.DynamicCodeRequest, token: String, signature: String):Response<NQRModel.DynamicCodeResponse>
    suspend fun generateDynamicCodeWithNoVasServiceAmount(nqrDynamicDetails: NQRModel.DynamicCodeRequestWithoutAmount, token: String, signature: String):Response<NQRModel.DynamicCodeResponse>
    /**
     * Unlike the others it returns a Result, and takes the transaction details and two
     * service-type strings that the implementation uses to parse and store an approved reply.
     */
    suspend fun generateTransactionStatus(nqrPaymentStatusDetail: NQRModel.NQRPaymentStatusRequest, token: String, signature: String, transactionCoreDetails: TransactionCoreDetails, specificServiceType:String, serviceType:String): Result<AllTransactionResponse>
}
