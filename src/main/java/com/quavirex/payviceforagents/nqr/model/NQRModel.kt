/*
 * Declares the request and response shapes for the NQR flows: validating a scanned QR code, paying
 * or withdrawing against it, generating dynamic or fixed codes, and checking payment status. Every
 * type is an immutable data class nested inside NQRModel, which holds no state of its own.
 * Requests take their fields from callers and mostly default version to "1.6.1". Response types
 * default their text fields to "N/A" or "" and their error flags to true, so an object built
 * without arguments reads as a failure.
 */
package com.quavirex.payviceforagents.nqr.model

import com.quavirex.payviceforagents.network.PaymentMethod

/**
 * Serves only as a namespace, so callers refer to the types as NQRModel.ValidationRequest,
 * NQRModel.PaymentResponse and so on.
 */
class NQRModel {

    /**
     * Callers must give qr_code and channel, while version falls back to the same "1.6.1" used by
     * the other requests.
     */
    data class ValidationRequest(
        val qr_code: String, val channel: String, val version: String = "1.6.1"
    )

    /**
     * data is nullable here, unlike in PaymentResponse and DynamicCodeResponse, so readers must
     * handle a missing details object.
     */
    data class ValidationResponse(
        val data: ValidationResponseDetails?,
        val message: String = "N/A",
        val responseCode: String = "N/A"
    )

    /**
     * Here responseCode is a Boolean defaulting to false, not the String used by
     * ValidationResponse, so the two responseCode values cannot be compared directly.
     */
    data class ValidationResponseDetails(
        val date: String = "N/A",
        val error: Boolean = true,
        val merchant_name: String = "N/A",
        val message: String = "N/A",
        val sub_merchant_name: String = "N/A",
        val merchant_no: String = "N/A",
        val sub_merchant_no: String = "N/A",
        val qr_type: String = "N/A",
        val qr_category: String = "N/A",
        val dynamic_order_no: String = "N/A",
        val amount: String = "N/A",
        val qr_code: String = "N/A",
        val responseCode: Boolean = false,
        val productCode: String = "N/A"
    )


    /**
     * Every field except version has no default, so each must be set at construction.
     */
    data class PaymentRequest(
        val clientReference: String,
        val paymentMethod: String,
        val pin: String,
        val productCode: String,
        val channel: String,
        val gps: String,
        val amount: String,
        val version: String = "1.6.1"
    )

    /**
     * error defaults to true and reversal to false, so a default instance looks failed but not
     * reversed.
     */
    data class PaymentResponseDetails(
        val date: String = "N/A",
        val error: Boolean = true,
        val order_no: String = "N/A",
        val session_id: String = "N/A",
        val name_enquiry_ref: String = "N/A",
        val destination_institution_code: String = "N/A",
        val channel_code: String = "N/A",
        val beneficiary_account_name: String = "N/A",
        val beneficiary_account_number: String = "N/A",
        val beneficiary_kyc_level: String = "N/A",
        val beneficiary_bvn: String = "N/A",
        val transaction_location: String = "N/A",
        val narration: String = "N/A",
        val payment_reference: String = "N/A",
        val amount_paid: String = "N/A",
        val clientReference: String = "N/A",
        val message: String = "N/A",
        val reference: String = "N/A",
        val responseCode: String = "N/A",
        val reversal: Boolean = false,
        val sequence: String = "N/A"
    )

    data class PaymentResponse(
        val data: PaymentResponseDetails, val message: String = "N/A", val responseCode: String = "N/A"
    )

    /**
     * paymentMethod uses PaymentMethod.NQR.toString(), while NQRPaymentStatusRequest uses .name;
     * the two match only while toString is not overridden.
     */
    data class NQRWithdrawal(
        val paymentMethod: String = PaymentMethod.NQR.toString(),
        val clientReference: String,
        val productCode: String,
        val amount: String,
    )

    // Generate Dynamic Code
    data class DynamicCodeRequest(
        val codeType: String,
        val channel: String,
        val amount: String,
        val vasService: String,
        val paymentData: Any,
        val version: String = "1.6.1"
    )
    /**
     * Same as DynamicCodeRequest without amount; paymentData is typed Any, so any object fits.
     */
    data class DynamicCodeRequestWithoutAmount(
        val codeType: String,
        val channel: String,
        val vasService: String,
        val paymentData: Any,
        val version: String = "1.6.1"
    )

    data class DynamicCodeResponse(
        val data: DynamicCodeResponseDetails,
        val message: String = "N/A",
        val responseCode: String = "N/A"
    )

    /**
     * Its text fields default to "" rather than "N/A", so checks for absent values differ from the
     * other response types.
     */
    data class DynamicCodeResponseDetails(
        val error: Boolean = true,
        val clientReference: String = "",
        val message: String = "",
        val qrCode: String = "",
        val productCode: String = "",
        val convenienceFee: String = "",
        val totalAmount: String = "",
        val subMerchantNo: String = "",
        val responseCode: String = ""
    )



    // Generate Fixed Code
    data class FixedCodeRequest(
        val codeType: String,
        val channel: String,
        val version: String = "1.6.1",
    )

    data class FixedCodeResponse(
        val data: FixedCodeResponseDetails,
        val message: String = "N/A",
        val responseCode: String = "N/A"
    )

    data class FixedCodeResponseDetails(
        val error: Boolean = true,
        val clientReference: String = "",
        val message: String = "",
        val qrCode: String = "",
        val orderNo: String = "",
        val subMerchantNo: String = "",
        val responseCode: String = ""
    )

    data class NQRPaymentStatusRequest(
        val productCode: String,
        val clientReference: String,
        val service: String = PaymentMethod.NQR.name
    )

    /**
     * data is typed Any, so callers must check or cast it before reading fields.
     */
    data class NQRPaymentStatusResponse(
        val data: Any,
        val message: String = "N/A",
        val responseCode: String = "N/A"
    )

    /**
     * error defaults to true, so an instance built with no arguments signals failure.
     */
    data class NQRPaymentResponseDetails(
        val error: Boolean = true,
        val clientReference: String = "",
        val message: String = "",
        val qrCode: String = "",
        val responseCode: String = ""
    )

}
