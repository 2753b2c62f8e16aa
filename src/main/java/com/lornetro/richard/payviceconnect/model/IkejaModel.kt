/*
 * Holds the request and response bodies for a customer lookup call and a payment call, each split
 * into a prepaid variant keyed by meter and a postpaid variant keyed by account. Every property
 * carries @Expose, so a Gson instance built with excludeFieldsWithoutExposeAnnotation still writes
 * and reads all of them. The two response classes are Serializable and have no-argument
 * constructors that build a default failed result.
 */
package com.lornetro.richard.payviceconnect.model

import android.support.annotation.Nullable
import com.google.gson.annotations.Expose
import java.io.Serializable

/**
 * Has no members of its own; it only namespaces the nested classes, which callers reach as
 * IkejaModel.IkejaPayResponse and so on.
 */
class IkejaModel {
    data class IkejaLookupResponse(@Expose val error: Boolean,
                                   @Expose val message: String?,
                                   @Expose val date: String?,
                                   @Expose val ref: String?,
                                   @Expose val name: String?,
                                   @Expose val address: String,
                                   @Expose val agent: String?) : Serializable {
        /**
         * Sets error to true and every string to empty, so an instance created without server data
         * reads as a failure rather than a success.
         */
        constructor() : this(true, "", "", "", "", "", "")
    }

    /**
     * Prepaid lookup request, identified by meter. Because channel follows the defaulted type,
     * service_type and service, a caller that leaves those at their defaults must pass channel by
     * name.
     */
    data class IkejaLookupDetailsPrepaid ( @Expose val terminal_id: String, @Expose val terminal: String, @Expose val user_id: String, @Expose val password: String,
                                           @Expose val meter: String?, @Nullable @Expose val type: String = "getcus", @Expose val service_type: String = "vend", @Expose val service: String = "token",
                                           @Expose val channel: String)

    /**
     * Same shape as the prepaid lookup, but the customer is sent under the JSON key account
     * instead of meter.
     */
    data class IkejaLookupDetailsPostPaid ( @Expose val terminal_id: String, @Expose val terminal: String, @Expose val user_id: String, @Expose val password: String,
                                            @Expose val account: String?, @Nullable @Expose val type: String = "getcus", @Expose val service_type: String = "vend", @Expose val service: String = "token",
                                            @Expose val channel: String)

    /**
     * Only type has a default here; service_type and service must be supplied. Any argument after
     * type has to be named if type is left out. pfm is a var, so it can be replaced after
     * construction.
     */
    data class IkejaPayDetailsPrepaid( @Expose val terminal_id: String, @Expose val terminal: String, @Expose val user_id: String, @Expose val password: String,
                                        @Expose val meter: String, @Expose val amount: String, @Expose val phone: String, @Expose val pin: String?, @Expose val type: String = "getcus",
                                        @Expose val service_type: String, @Expose val service: String,
                                       @Expose val clientReference: String, @Expose val channel: String, @Expose var pfm: Pfm)

    /**
     * Postpaid counterpart of the prepaid pay request, sending account in place of meter.
     */
    data class IkejaPayDetailsPostPaid( @Expose val terminal_id: String, @Expose val terminal: String, @Expose val user_id: String, @Expose val password: String,
                                       @Expose val account: String, @Expose val amount: String, @Expose val phone: String, @Expose val pin: String?, @Expose val type: String = "getcus",
                                       @Expose val service_type: String, @Expose val service: String,
                                       @Expose val clientReference: String, @Expose val channel: String, @Expose var pfm: Pfm)

    /**
     * Only status, error, message, date, ref and address are non-null; every other field may be
     * absent from the reply.
     */
    data class IkejaPayResponse(@Expose val status: Int,
                                @Expose val error: Boolean,
                                @Expose val message: String,
                                @Expose val date: String,
                                @Expose val ref: String,
                                @Nullable @Expose val token: String?,
                                @Expose val address: String,
                                @Expose val payer: String?,
                                @Expose val amount: String?,
                                @Nullable @Expose val account_type: String?,
                                @Expose val client_id: String?,
                                @Expose val sgc: String?,
                                @Expose val msno: String?,
                                @Expose val tran_id: String?,
                                @Expose val krn: String?,
                                @Expose val ti: String?,
                                @Expose val tt: String?,
                                @Expose val unit: String?,
                                @Expose val unit_value: String?,
                                @Expose val unit_cost: String?,
                                @Expose val vat: String?,
                                @Expose val transactionID: String?,
                                @Expose val transactionDebitTransactionId: String?,
                                @Expose val transactionDateTime: String?,
                                @Expose val transactionUniqueNumber: String?,
                                @Nullable @Expose val response_code: String?,
                                @Nullable @Expose val rrn: String?,
                                @Expose val agent: String?) : Serializable {
        // Produces status 0 and error true, and fills the nullable fields with empty strings
        // rather than null.
        constructor(): this(0, true, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "")
    }

}
