/*
 * Holds one transaction record as a data class whose constructor properties are all nullable and
 * marked @Expose, so Gson with expose-only filtering reads and writes every field; dates stay
 * unparsed strings.
 */
package com.quavirex.payviceforagents.requery.model

import com.google.gson.annotations.Expose

/**
 * amount is typed Any?, so Gson writes whatever runtime value it holds, and reading into Any gives
 * a generic form, such as a Double for a JSON number.
 */
data class Transaction(@Expose val sequence: Int?, @Expose val amount: Any?, @Expose val terminal: String?,
                       @Expose val VASCustomerAccount: String?, @Expose val VASCustomerPhone: String?,
                       @Expose val VASCustomerEmail: String?, @Expose val VASCustomerAddress: String?,
                       @Expose val status: String?, @Expose val paymentMethod: String?,
                       @Expose val currency: String?, @Expose val name: String?,
                       @Expose val reversal: Boolean? = false,
                       @Expose val reversalReference: String?, @Expose val reference: String?,
                       @Expose val walletReference: String?, @Expose val VASBillerName: String?,
                       @Expose val VASProviderName: String?, @Expose val category: String?,
                       @Expose val product: String?, @Expose val channel: String?,
                       @Expose val providerReference: String?,
                       @Expose val reason: String?,
                       @Expose val message: String?,
                       @Expose val value: String?,
                       @Expose val token: String?,
                       @Expose val request: String?,
                       @Expose val date: String?, @Expose val updateDate: String?) {
}
