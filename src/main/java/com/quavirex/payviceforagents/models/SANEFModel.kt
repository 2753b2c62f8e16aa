/*
 * Defines the request and response shapes for account opening and cash-code cash-out calls,
 * grouped in one object so callers refer to them as SANEFModel.X. No type holds logic. Only
 * CashoutResponse is Parcelable, so it alone can be placed in an Intent or Bundle.
 */
package com.quavirex.payviceforagents.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

object SANEFModel {

    /**
     * Customer details for opening an account. Unlike GSA, it has no verification-number field.
     * The nullable fields may be sent as null.
     */
    data class GSW(
        val type: String,
        val agentPayviceId: String,
        val bank: String,
        val bankCode: String,
        val firstName: String,
        val middleName: String?, // Optional
        val lastName: String,
        val gender: String,
        val dateOfBirth: String,
        val houseNumber: String?, // Optional
        val streetName: String,
        val city: String,
        val lga: String,
        val lgaCode: String,
        val emailAddress: String?, // Optional
        val phoneNumber: String,
        val customerImage: String,
        val customerSignature: String,
        val openingBalance: Long,
    )

    /**
     * Has the same fields as GSW plus bankVerificationNumber, which is required here.
     */
    data class GSA(
        val type: String,
        val agentPayviceId: String,
        val bank: String,
        val bankCode: String,
        val bankVerificationNumber: String,
        val firstName: String,
        val middleName: String?, // Optional
        val lastName: String,
        val gender: String,
        val dateOfBirth: String,
        val houseNumber: String?, // Optional
        val streetName: String,
        val city: String,
        val lga: String,
        val lgaCode: String,
        val emailAddress: String?, // Optional
        val phoneNumber: String,
        val customerImage: String,
        val customerSignature: String,
        val openingBalance: Long,
    )

    /**
     * Every field is nullable, so consumers must handle a missing state or LGA value.
     */
    data class LGA(
        val stateCode: String?,
        val stateName: String?,
        val lgaCode: String?,
        val lgaName: String?,
    )

    /**
     * The opening balance comes back as a String, unlike the Long openingBalance sent in GSW and
     * GSA.
     */
    data class AccountResponse(
        val status: String,
        val message: String,
        val type: String,
        val firstName: String,
        val middleName: String,
        val lastName: String,
        val phoneNumber: String,
        val accountOpeningBalance: String,
        val accountNumber: String
    )

    /**
     * Mutable nullable properties and a no-arg constructor let a deserializer fill whichever error
     * fields are present and leave the rest null.
     */
    class APIError {
        var status: String? = null
        var message: String? = null
        var errors: String? = null
    }

    data class ValidateCashCodeRequest(
        val AgentPayviceId: String,
        val AgentPayviceUsername: String,
        val CashCode: String,
        val AccountNumber: String
    )

    /**
     * Adds Amount to the validate-request fields. Amount is a Long, matching
     * CashoutResponse.amount.
     */
    data class ApproveCashCodeRequest(
        val AgentPayviceId: String,
        val AgentPayviceUsername: String,
        val CashCode: String,
        val AccountNumber: String,
        val Amount: Long
    )

    /**
     * Carries the same four fields as ValidateCashCodeRequest.
     */
    data class RequeryApprovalRequest(
        val AgentPayviceId: String,
        val AgentPayviceUsername: String,
        val CashCode: String,
        val AccountNumber: String
    )

    @Parcelize
    data class CashoutResponse(
        val status: String,
        val message: String,
        val amount: Long
    ) : Parcelable
}
