/*
 * Holds the request and response shapes for two wallet operations, a bank transfer and a
 * withdrawal, each split into a validation call and a payment call. Each nested data class is a
 * field-for-field JSON body; @Expose only has an effect when the Gson instance is built to skip
 * unannotated fields. The validation responses return productCode and beneficiary details under
 * the names that the payment requests take, so a caller can carry them over. Response classes add
 * a no-argument constructor, which Gson uses when present, so fields absent from the JSON keep
 * those defaults.
 */
package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

class ViceBankingModel {

    /**
     * Has no pin, productCode or clientReference; those fields appear only in
     * TransferPaymentRequest.
     */
    data class TransferValidationRequest(

        @Expose
        val wallet: String,

        @Expose
        val username: String,

        @Expose
        val password: String,

        @Expose
        val beneficiary: String,

        @Expose
        val vendorBankCode: String,

        @Expose
        val type: String,

        @Expose
        val amount: Int,

        @Expose
        val channel: String
    )

    data class TranferValidationResponse(

        @Expose
        val status: Int,

        @Expose
        val error: Boolean,

        @Expose
        val message: String,

        @Expose
        val convenienceFee: Int,

        @Expose
        val amountSettled: Int,

        @Expose
        val amountToDebit: Int,

        @Expose
        val amountCharged: Int,

        @Expose
        val beneficiaryName: String,

        @Expose
        val account: String,

        @Expose
        val vendorBankCode: String,

        @Expose
        val productCode: String
    ){
        /**
         * Defaults set error to true and status to 0, so a response built empty, or parsed from a
         * body lacking those keys, reads as a failure rather than a success.
         */
        constructor() : this(0, true, "", 0, 0, 0, 0,
            "", "", "", "")
    }

    /**
     * productCode and vendorBankCode here share names with TranferValidationResponse fields;
     * amount is an Int, so no fractional amount can be sent.
     */
    data class TransferPaymentRequest(

        @Expose
        val wallet: String,

        @Expose
        val username: String,

        @Expose
        val password: String,

        @Expose
        val pin: String,

        @Expose
        val type: String,

        @Expose
        val amount: Int,

        @Expose
        val beneficiary: String,

        @Expose
        val vendorBankCode: String,

        @Expose
        val channel: String,

        @Expose
        val productCode: String,

        @Expose
        val clientReference: String
    )

    data class TransferPaymentResponse(

        @Expose
        val status: Int,

        @Expose
        val error: Boolean,

        @Expose
        val message: String,

        @Expose
        val transactionID: String,

        @Expose
        val convenienceFee: Int,

        @Expose
        val amountSettled: Int,

        @Expose
        val amountDebited: Int,

        @Expose
        val beneficiaryName: String,

        @Expose
        val beneficiary: String,

        @Expose
        val reference: String
    ){
        /**
         * Same defaults as the transfer validation response: error stays true until the JSON sets
         * it.
         */
        constructor() : this( 0, true, "", "", 0, 0, 0, "",
            "", "")
    }

    /**
     * wallet is a var, unlike every other field in these classes, so it can be reassigned after
     * the request is built.
     */
    data class WithdrawalValidationRequest(

        @Expose
        var wallet: String,

        @Expose
        val username: String,

        @Expose
        val password: String,

        @Expose
        val type: String,

        @Expose
        val amount: Int,

        @Expose
        val channel: String
    )

    data class WithdrawalValidationResponse(

        @Expose
        val status: Int,

        @Expose
        val error: Boolean,

        @Expose
        val message: String,

        @Expose
        val description: String,

        @Expose
        val convenienceFee: Int,

        @Expose
        val amountSettled: Int,

        @Expose
        val amountToDebit: Int,

        @Expose
        val percentageCharged: Int,

        @Expose
        val beneficiaryName: String,

        @Expose
        val beneficiaryWallet: String,

        @Expose
        val productCode: String
    ){
        /**
         * Empty strings and zero amounts, with error true, fill every field for which Gson finds
         * no matching key.
         */
        constructor() : this(0, true, "", "",
            0, 0, 0, 0, "", "",
            "")
    }

    data class WithdrawalPaymentRequest(

        @Expose
        val wallet: String,

        @Expose
        val username: String,

        @Expose
        val password: String,

        @Expose
        val type: String,

        @Expose
        val amount: Int,

        @Expose
        val channel: String,

        @Expose
        val paymentMethod: String,

        @Expose
        val pin: String,

        @Expose
        val clientReference: String
    )

    /**
     * transactionID comes first here, so the no-argument constructor's first argument is a String
     * rather than the status Int.
     */
    data class WithdrawalPaymentResponse(

        @Expose
        val transactionID: String,

        @Expose
        val status: Int,

        @Expose
        val error: Boolean,

        @Expose
        val message: String,

        @Expose
        val description: String,

        @Expose
        val insertId: Int,

        @Expose
        val convenienceFee: Int,

        @Expose
        val amountSettled: Int,

        @Expose
        val percentageCharged: Int,

        @Expose
        val beneficiaryWallet: String,

        @Expose
        val beneficiaryName: String,

        @Expose
        val reference: String
    ){
        constructor() : this("", 0, true, "",
            "", 0, 0, 0, 0, "",
            "", "")
    }
}
