/*
 * Models a two-step bundle purchase. A lookup names a product and gets back a list of bundles,
 * each with a type, amount, description and code. A subscription then sends those four fields
 * back, together with the terminal credentials, the phone, a client reference and a Pfm block.
 * Every response field has a default, so a reply that leaves out "error" still parses, with error
 * set to true.
 */
package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

/** Data bundles through the legacy API (PayviceServices.DataLookup / DataSubscribe). */
class DataModel {
    data class DataLookUpDetails(@Expose val product: String)

    data class DataResponseElements(
        @Expose val type: String = "",
        @Expose val amount: String = "",
        @Expose val description: String = "",
        @Expose val code: String = ""
    )

    data class DataLookUpResponse(
        @Expose val error: Boolean = true,
        @Expose val message: String = "",
        @Expose val data: List<DataResponseElements> = emptyList()
    )

    /**
     * pfm is the one var here, so the Pfm block can be swapped in after the rest of the request is
     * built.
     */
    data class DataSubscriptionDetails(
        @Expose val terminal_id: String,
        @Expose val user_id: String,
        @Expose val password: String,
        @Expose val pin: String,
        @Expose val phone: String,
        @Expose val type: String,
        @Expose val amount: String,
        @Expose val description: String,
        @Expose val code: String,
        @Expose val clientReference: String,
        @Expose var pfm: Pfm
    )

    data class DataSubscriptionResponse(
        @Expose val error: Boolean = true,
        @Expose val message: String = "",
        @Expose val ref: String = "",
        @Expose val date: String = ""
    )
}
