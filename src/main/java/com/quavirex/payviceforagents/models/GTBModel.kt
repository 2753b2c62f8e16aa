/*
 * Holds the immutable request and response shapes for BVN lookup, account opening, OTP generation
 * and card linking, all nested in one object so they are referenced as GTBModel.BvnDetails and so
 * on. Each is a data class whose primary-constructor properties @Parcelize writes to and reads
 * back from a Parcel, so instances can be passed in Intents or Bundles. The classes share no state
 * and need no call order; the only nesting is BvnResponse carrying a ResponseObject.
 */
package com.quavirex.payviceforagents.models

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Serves only as a namespace; it declares nothing but the nested classes.
 */
object GTBModel {

    /**
     * All three fields are non-null, so a lookup request cannot be built without a bvn, channel
     * and userID.
     */
    @Parcelize
    data class BvnDetails(val bvn: String, val channel: String, val userID: String) : Parcelable

    /**
     * Every field is nullable, so a reply missing any part, including responseObject, can still be
     * represented; callers must null-check before reading it.
     */
    @Parcelize
    data class BvnResponse(
            val requestId: String?,
            val responseCode: String?,
            val responseDescription: String?,
            val responseObject: ResponseObject?) : Parcelable

    /**
     * Parceled as a nested value inside BvnResponse; it repeats requestId, responseCode and
     * responseDescription, so these can differ from the outer reply's values.
     */
    @Parcelize
    data class ResponseObject(
            val requestId: String?,
            val phoneNumber: String?,
            val email: String?,
            val gender: String?,
            val phoneNumber2: String?,
            val levelOfAccount: String?,
            val lgaOfOrigin: String?,
            val lgaOfResidence: String?,
            val maritalStatus: String?,
            val nin: String?,
            val nameOnCard: String?,
            val nationality: String?,
            val residentialAddress: String?,
            val stateOfOrigin: String?,
            val stateOfResidence: String?,
            val title: String?,
            val base64Image: String?,
            val responseCode: String?,
            val bvn: String?,
            val firstName: String?,
            val middleName: String?,
            val lastName: String?,
            val dateOfBirth: String?,
            val registrationDate: String?,
            val enrollmentBank: String?,
            val enrollmentBranch: String?,
            val watchListed: String?,
            val responseDescription: String?,
            val userId: String?) : Parcelable

    /**
     * Only BankVerificationNumber may be null; the image, signature and opening balance are all
     * carried as plain strings.
     */
    @Parcelize
    data class AccountOpeningDetails(val requestId: String,
                                     val firstName: String,
                                     val middleName: String,
                                     val lastName: String,
                                     val gender: String,
                                     val Channel: String,
                                     val dateOfBirth: String,
                                     val streetName: String,
                                     val city: String,
                                     val emailAddress: String,
                                     val phoneNumber: String,
                                     val customerImage: String,
                                     val customerSignature: String,
                                     val accountOpeningBalance: String,
                                     val agentWalletId: String,
                                     val agentUserId: String,
                                     val BankVerificationNumber: String?) : Parcelable

    /**
     * Unlike the other responses, all four fields are non-null and must be supplied when
     * constructing.
     */
    @Parcelize
    data class AccountOpeningResponse(
            val ResponseCode: String,
            val ResponseDescription: String,
            val AccountNumber: String,
            val TransactionRef: String
    ) : Parcelable

    /**
     * secretAnswer is the only optional field; otp and lastSixDigits are required strings.
     */
    @Parcelize
    data class CardLinking(
            val sequenceNo: String,
            val secretAnswer: String?,
            val channel: String,
            val sessionId: String,
            val requestId: String,
            val accountNumber: String,
            val customerNumber: String,
            val lastSixDigits: String,
            val otp: String
    ) : Parcelable

    /**
     * All five fields are required, including the sendOtpTo destination.
     */
    @Parcelize
    data class GenereteOTP(
            val AccountNumber: String,
            val Channel: String,
            val RequestId: String,
            val walletId: String,
            val sendOtpTo: String
    ) : Parcelable

    /**
     * Every field is nullable, so partial replies are kept rather than rejected.
     */
    @Parcelize
    data class CardLinkingResponse(
            val message: String?,
            val requestId: String?,
            val responseCode: String?,
            val responseDescription: String?,
            val userId: String?
    ) : Parcelable

    /**
     * Same nullable shape as CardLinkingResponse minus message.
     */
    @Parcelize
    data class OPGenerationResponse(
            val requestId: String?,
            val responseCode: String?,
            val responseDescription: String?,
            val userId: String?
    ) : Parcelable


}
