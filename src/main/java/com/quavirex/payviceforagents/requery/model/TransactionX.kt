/*
 * Holds one transaction as a single immutable value: biller and customer details for a value-added
 * service, card details, amount, references, status, and the request and response text, with
 * data-class equality and copying over every field.
 */
package com.quavirex.payviceforagents.requery.model

/**
 * Every property is non-null and has no default, so each value must be supplied at construction.
 * Only `amount` (Int) and `sequence` (Any) are not strings; dates stay as unparsed text.
 */
data class TransactionX(
    val VASBillerName: String,
    val VASCustomerAccount: String,
    val VASCustomerAddress: String,
    val VASCustomerEmail: String,
    val VASCustomerName: String,
    val VASCustomerPhone: String,
    val VASProviderName: String,
    val amount: Int,
    val cardExpiry: String,
    val cardName: String,
    val cardPAN: String,
    val category: String,
    val channel: String,
    val currency: String,
    val date: String,
    val id: String,
    val message: String,
    val name: String,
    val paymentMethod: String,
    val product: String,
    val providerReference: String,
    val reason: String,
    val reference: String,
    val request: String,
    val response: String,
    val reversal: String,
    val sequence: Any,
    val status: String,
    val terminal: String,
    val token: String,
    val transactionAuthCode: String,
    val transactionMID: String,
    val transactionRRN: String,
    val transactionSTAN: String,
    val updateDate: String,
    val value: String,
    val wallet: String
)
