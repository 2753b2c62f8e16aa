/*
 * Declares the remote NQR operations, each taking a request model plus token and signature
 * strings. Most return the raw Retrofit Response, so callers must check status and body
 * themselves. The status lookup instead returns ResponseFromServer, which means implementations
 * must sort success, parsed error body and thrown exceptions for that call before returning.
 */
package com.quavirex.payviceforagents.data.source.remote.nqr

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.nqr.model.NQRModel
import retrofit2.Response

interface NQRRemoteDataSource {
    suspend fun validateCode(nqrValidationDetails: NQRModel.ValidationRequest, token: String, signature: String): Response<NQRModel.ValidationResponse>
    suspend fun makePayment(nqrPaymentRequestDetails: NQRModel.PaymentRequest, token: String, signature: String): Response<NQRModel.PaymentResponse>
    suspend fun generateStaticCode(nqrFixedDetails: NQRModel.FixedCodeRequest, token: String, signature: String): Response<NQRModel.FixedCodeResponse>
    suspend fun generateDynamicCode(nqrDynamicDetails: NQRModel.DynamicCodeRequest, token: String, signature: String): Response<NQRModel.DynamicCodeResponse>
    suspend fun generateDynamicCodeWithNoVasServiceAmount(nqrDynamicDetails: NQRModel.DynamicCodeRequestWithoutAmount, token: String, signature: String): Response<NQRModel.DynamicCodeResponse>
    suspend fun generateTransactionStatus(nqrPaymentStatusDetail: NQRModel.NQRPaymentStatusRequest, token: String, signature: String): ResponseFromServer<NQRModel.NQRPaymentStatusResponse>

}
