/*
 * Declares the NQR calls: three code-generation variants that share one path, a transaction status
 * check, and scan-side validation and payment. All of them send token and signature headers. The
 * three generate calls differ only in the request model (dynamic with an amount, dynamic without
 * one, and fixed), so the server must tell them apart by body fields.
 */
package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.nqr.model.NQRModel

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

interface NQRServices {

    @POST("v1/vas/nqr/code/generate")
    suspend fun generateDynamicCode(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        dynamicCodeGeneration: NQRModel.DynamicCodeRequest
    ): Response<NQRModel.DynamicCodeResponse>

    /**
     * This returns the same DynamicCodeResponse as generateDynamicCode, so callers handle both
     * dynamic variants with one type.
     */
    @POST("v1/vas/nqr/code/generate")
    suspend fun generateDynamicCodeWithoutAmount(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        dynamicCodeGeneration: NQRModel.DynamicCodeRequestWithoutAmount
    ): Response<NQRModel.DynamicCodeResponse>

    @POST("v1/vas/nqr/code/generate")
    suspend fun generateStaticCode(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        fixedCode: NQRModel.FixedCodeRequest
    ): Response<NQRModel.FixedCodeResponse>

    /**
     * This is the only call here that posts to the status path. It reads a payment's state
     * separately from any generate or payment call.
     */
    @POST("v1/vas/nqr/transaction/status")
    suspend fun getNQRTransactionStatus(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        nqrTransactionStatus: NQRModel.NQRPaymentStatusRequest
    ): Response<NQRModel.NQRPaymentStatusResponse>

    @POST("v1/vas/nqr/scan/payment")
    suspend fun makePayment(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        paymentRequest: NQRModel.PaymentRequest
    ): Response<NQRModel.PaymentResponse>

    @POST("v1/vas/nqr/scan/validate")
    suspend fun validateCode(
        @Header("token") token: String,
        @Header("signature") signature: String,
        @Body
        validateData: NQRModel.ValidationRequest
    ): Response<NQRModel.ValidationResponse>

}
