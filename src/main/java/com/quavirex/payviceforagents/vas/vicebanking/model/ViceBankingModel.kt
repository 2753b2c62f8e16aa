/*
 * Holds the request and response shapes for the vice banking calls: withdrawal validation and
 * payment, NQR wallet funding validation, bank transfer validation and payment, commission
 * transfer, and the bank code list. Validation lookups and payment requests both carry a
 * productCode field alongside amounts and fees. Most response fields have default values, mostly
 * the string "N/A", so a response built with no arguments holds placeholders instead of nulls.
 * Requests default their version field to a fixed string. Types that implement Serializable can go
 * through Java serialization only if every nested value is serializable as well.
 */
package com.quavirex.payviceforagents.vas.vicebanking.model

import com.quavirex.payviceforagents.network.PaymentMethod
import java.io.Serializable

/**
 * Acts only as a namespace: the nested data classes are not inner, so they are created as
 * ViceBankingModel.X without any ViceBankingModel instance.
 */
class ViceBankingModel {

    /**
     * Request and responses for Vice banking withdrawal
     */


    /**
     * Validate withdrawal
     */
    data class WithdrawalValidationRequest(
        val amount: String,
        val channel: String,
        val version: String = "1.6.1",
        val service: String
    )

    /**
     * message has no default and must always be supplied, while data falls back to a
     * WithdrawalLookupData whose fields all read "N/A" except the default version string.
     */
    data class WithdrawalValidationResponse(
        val data: WithdrawalLookupData = WithdrawalLookupData(),
        val message: String,
        val responseCode: String = "N/A"
    )

    /**
     * Every amount and fee field is a String, so callers must parse it before doing arithmetic,
     * and the default "N/A" will not parse as a number.
     */
    data class WithdrawalLookupData(
        val version: String = "1.6.1",
        val amountSettled: String = "N/A",
        val amountToDebit: String = "N/A",
        val percentageFee: String = "N/A",
        val message: String = "N/A",
        val name: String = "N/A",
        val beneficiaryName: String = "N/A",
        val productCode: String = "N/A",
        val responseCode: String = "N/A",
        val convenienceFee: String = "N/A",
    )

    /**
     * Validate NQR Wallet Funding
     */
    data class NqrWalletFundingValidationRequest(
        val amount: String,
        val channel: String,
        val version: String = "1.6.1",
        val service: String
    )

    /**
     * Has the same shape as WithdrawalValidationResponse but is a separate type, so one cannot be
     * passed where the other is expected.
     */
    data class NqrWalletFundinglValidationResponse(
        val data: NqrWalletFundingLookupData = NqrWalletFundingLookupData(),
        val message: String,
        val responseCode: String = "N/A"
    )

    /**
     * Field for field identical to WithdrawalLookupData, defaults included.
     */
    data class NqrWalletFundingLookupData(
        val version: String = "1.6.1",
        val amountSettled: String = "N/A",
        val amountToDebit: String = "N/A",
        val percentageFee: String = "N/A",
        val message: String = "N/A",
        val name: String = "N/A",
        val beneficiaryName: String = "N/A",
        val productCode: String = "N/A",
        val responseCode: String = "N/A",
        val convenienceFee: String = "N/A",
    )

    /**
     * Carries no amount field; the payment is identified by productCode and clientReference, with
     * device imei and locationData attached.
     */
    data class WithdrawalPaymentRequest(
        val channel: String,
        val clientReference: String,
        val paymentMethod: String,
        val productCode: String,
        val locationData: String,
        val imei: String,
        val version: String = "1.6.1",
        val service: String
    ) : java.io.Serializable

    /**
     * paymentMethod defaults to the enum constant's name, the string "NQR". Location is named gps
     * here, where other requests call it locationData.
     */
    data class NQRWithdrawalPaymentData(
        val clientReference: String,
        val paymentMethod: String = PaymentMethod.NQR.name,
        val gps: String,
        val imei: String,
        val productCode: String,
    ) : java.io.Serializable

    /**
     * Same fields and defaults as NQRWithdrawalPaymentData, kept as a separate type.
     */
    data class NQRFundingPaymentData(
        val clientReference: String,
        val paymentMethod: String = PaymentMethod.NQR.name,
        val gps: String,
        val imei: String,
        val productCode: String,
    ) : java.io.Serializable

    /**
     * This wrapper is not Serializable, although its data object is, so only the data part can go
     * through Java serialization.
     */
    data class WithdrawalPaymentResponse(
        val responseCode: String = "N/A",
        val message: String = "N/A",
        val data: WithdrawalPaymentResponseData = WithdrawalPaymentResponseData()
    )

    /**
     * error defaults to true, so a default-built instance reads as a failed payment until real
     * values replace it.
     */
    data class WithdrawalPaymentResponseData(
        val error: Boolean = true,
        val message: String = "N/A",
        val token: String = "N/A",
        val date: String = "N/A",
        val units: String = "N/A",
        val unit_value: String = "N/A",
        val tokenList: String = "N/A",
        val convenienceFee: String = "N/A",
        val beneficiaryName: String = "N/A",
        val beneficiaryWallet: String = "N/A",
        val amountSettled: String = "N/A",
        val clientReference: String = "N/A",
        val sequence: String = "N/A",
        val reference: String = "N/A",
        val responseCode: String = "N/A",
    ) : java.io.Serializable


    /***
     * Vice banking transfer
     */
    /**
     * Validate bank transfer payment
     */
    data class TransferValidationRequest(
        val accountNo: String,
        val amount: String,
        val bankCode: String,
        val channel: String,
        val version: String = "1.6.1",
        val service: String
    )

    /**
     * Response
     */
    data class TransferValidationResponse(
        val data: TransferLookupData = TransferLookupData(),
        val message: String,
        val responseCode: String = "N/A"
    ) : java.io.Serializable

    /**
     * Unlike the withdrawal lookup, the amounts here are numeric: amountSettled and convenienceFee
     * are Double and amountToDebit is Int, all defaulting to zero. error defaults to true.
     */
    data class TransferLookupData(
        val error: Boolean = true,
        val name: String = "N/A",
        val message: String = "N/A",
        val vendorBankCode: String = "N/A",
        val account: String = "N/A",
        val BankVerificationNumber: String = "N/A",
        val productCode: String = "N/A",
        val amountSettled: Double = 0.0,
        val amountToDebit: Int = 0,
        val convenienceFee: Double = 0.0,
        val responseCode: String = "N/A",
    ) : java.io.Serializable

    /**
     *  Bank transfer payment
     */
    data class TransferPaymentRequest(
        val clientReference: String,
        val customerPhoneNumber: String,
        val narration: String,
        val paymentMethod: String,
        val pin: String,
        val productCode: String,
        val channel: String,
        val imei: String,
        val locationData: String,
        val service: String,
        val version: String = "1.6.1"
    )

    /**
     * Both this wrapper and its TransferSuccessData are Serializable, so the whole response can be
     * serialized as one object.
     */
    data class TransferPaymentResponse(
        val data: TransferSuccessData = TransferSuccessData(),
        val message: String = "N/A",
        val responseCode: String = "N/A"
    ) : java.io.Serializable

    /**
     * Defaults give error = true, pending = false and requeries = 0.0, so a default instance looks
     * failed and not pending.
     */
    data class TransferSuccessData(
        val PaymentReference: String = "N/A",
        val SessionID: String = "N/A",
        val account: String = "N/A",
        val amount: Double = 0.0,
        val clientReference: String = "N/A",
        val description: String = "N/A",
        val date: String = "N/A",
        val error: Boolean = true,
        val message: String = "N/A",
        val narration: String = "N/A",
        val pending: Boolean = false,
        val reference: String = "N/A",
        val requeries: Double = 0.0,
        val responseCode: String = "N/A",
        val sequence: String = "N/A",
        val vendorBankCode: String = "N/A",
    ) : java.io.Serializable

    /**
     * Every field is required and there are no defaults, and it is not Serializable.
     */
    data class WithdrawalResponse(
        val description: String,
        val error: Boolean,
        val message: String,
        val reversal: Boolean,
        val status: Int,
        val reference: String,
    )


    /**
     * Commission transfer
     */
    data class CommissionTransferRequest(
        val pin: String,
        val amount: String,
        val imei: String,
        val version: String = "1.6.1",
        val locationData: String,
    )

    /**
     * Serializable along with its data class, so the full response can be serialized.
     */
    data class CommissionTransferResponse(
        val data: CommissionTransferResponseData = CommissionTransferResponseData(),
        val message: String = "N/A",
        val responseCode: String = "N/A"
    ) : java.io.Serializable

    /**
     * error defaults to true, and newBalance and newCommission are strings that default to "N/A".
     */
    data class CommissionTransferResponseData(
        val result: String = "N/A",
        val responseCode: String = "N/A",
        val message: String = "N/A",
        val newBalance: String = "N/A",
        val newCommission: String = "N/A",
        val sequence: String = "N/A",
        val clientReference: String = "N/A",
        val reference: String = "N/A",
        val date: String = "N/A",
        val error: Boolean = true,
        val externalReference: String = "N/A",
        val transactionID: String = "N/A",
    ) : java.io.Serializable


    // ################### BANK CODES ######################
    data class BankCodesResponse(
        val data: BankCodesData,
        val message: String,
        val responseCode: String
    ) : Serializable

    /**
     * Serialization of bankCodes works only if the runtime List implementation and each BankCode
     * are serializable.
     */
    data class BankCodesData(
        val bankCodes: List<BankCode>,
        val responseCode: String
    ) : Serializable

    /**
     * bankCode is typed Any, so the stored value may be a number or a string, and callers must
     * check its type before use. Serializing fails with NotSerializableException if that value is
     * not serializable.
     */
    data class BankCode(
        val bankCode: Any,
        val bankName: String
    ) : Serializable
}
