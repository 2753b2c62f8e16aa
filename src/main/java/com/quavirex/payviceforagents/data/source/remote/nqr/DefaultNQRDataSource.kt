/*
 * Adapts the NQR network service to NQRRemoteDataSource, forwarding each request model with token
 * and signature placed ahead of it as the service expects. Most methods hand back the raw Retrofit
 * Response and leave status checks to the caller. The transaction status lookup alone folds its
 * outcome into a ResponseFromServer of Success, Error or Exception.
 */
package com.quavirex.payviceforagents.data.source.remote.nqr

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.client.parse
import com.quavirex.payviceforagents.network.service.NQRServices
import com.quavirex.payviceforagents.nqr.model.NQRModel
import retrofit2.Response

class DefaultNQRDataSource(val nqrServices: NQRServices): NQRRemoteDataSource {

    override suspend fun validateCode(
        nqrValidationDetails: NQRModel.ValidationRequest,
        token: String,
        signature: String
    ): Response<NQRModel.ValidationResponse> = nqrServices.validateCode(token, signature, nqrValidationDetails)


    override suspend fun makePayment(
        nqrPaymentRequestDetails: NQRModel.PaymentRequest,
        token: String,
        signature: String
    ): Response<NQRModel.PaymentResponse> = nqrServices.makePayment(token, signature, nqrPaymentRequestDetails)

    override suspend fun generateStaticCode(
        nqrFixedDetails: NQRModel.FixedCodeRequest,
        token: String,
        signature: String
    ): Response<NQRModel.FixedCodeResponse> = nqrServices.generateStaticCode(token, signature, nqrFixedDetails)

    override suspend fun generateDynamicCode(
        nqrDynamicDetails: NQRModel.DynamicCodeRequest,
        token: String,
        signature: String
    ): Response<NQRModel.DynamicCodeResponse> = nqrServices.generateDynamicCode(token, signature, nqrDynamicDetails)

    /**
     * Shares its response type with generateDynamicCode but uses a different request type and
     * service method, so the two are not interchangeable.
     */
    override suspend fun generateDynamicCodeWithNoVasServiceAmount(
        nqrDynamicDetails: NQRModel.DynamicCodeRequestWithoutAmount,
        token: String,
        signature: String
    ): Response<NQRModel.DynamicCodeResponse> = nqrServices.generateDynamicCodeWithoutAmount(token, signature,  nqrDynamicDetails)

    override suspend fun generateTransactionStatus(
        nqrPaymentStatusDetail: NQRModel.NQRPaymentStatusRequest,
        token: String,
        signature: String
    ): ResponseFromServer<NQRModel.NQRPaymentStatusResponse> {
        return try {
            val result = nqrServices.getNQRTransactionStatus(token, signature, nqrPaymentStatusDetail)
            val responseBody = result.body()
            // Retrofit counts only 200–299 as successful, and a 2xx reply with a null body also
            // drops to the else branch.
            if (result.isSuccessful && responseBody != null) {
                ResponseFromServer.Success(responseBody)
            } else {
                    // The error body is parsed into the same type as a success body. Retrofit
                    // supplies no error body on a 2xx reply, so in that case the !! throws and the
                    // catch below returns Exception.
                    ResponseFromServer.Error(result.errorBody()!!
                        .parse(
                            NQRModel.NQRPaymentStatusResponse::class.java,
                            RetrofitClient.retrofitBuilder
                        ))
            }
        } catch (e: Throwable) {
            // Failures from the request, the !! or parsing all end here instead of reaching the
            // caller.
            ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(e))
        }
    }
}
