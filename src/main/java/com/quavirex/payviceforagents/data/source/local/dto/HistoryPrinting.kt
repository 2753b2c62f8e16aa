/*
 * Turns a transaction from the server's history into the same AllTransactionResponse record that
 * locally made payments produce, so one receipt path serves both. Each field is copied from the
 * transaction, with "N/A" or empty strings where a value is missing. The service name comes from
 * SERVICES, and isApproved on the derived status picks Success or Error.
 */
package com.quavirex.payviceforagents.data.source.local.dto

import com.quavirex.payviceforagents.account.history.model.Transactions
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.print.isApproved
import com.quavirex.payviceforagents.print.transactionStatus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

/** The service names the receipt and the local filters use, by the server's product. */
private val SERVICES = mapOf("AIRTIME" to " Virtual Top-up", "DATA" to "Data", "ELECTRICITY" to "ELECTRICITY",
        "INTERNET" to "INTERNET", "CABLETV" to "CABLE TV ", "TRANSFER" to "transfer", "WITHDRAWAL" to "withdrawal", "JAMB" to "JAMB")

/**
 * The receipt record of a transaction of the server's history: Success when approved, Error (with
 * the same record) when pending or declined, as its response code tells. The record is built off
 * the main thread and not stored.
 */
suspend fun getDataForPrinting(transaction: Transactions, coroutineDispatcher: CoroutineDispatcher,
                               coroutineScope: CoroutineScope, allTransactionDao: AllTransactionResponseDao): Result<AllTransactionResponse> =
        withContext(coroutineDispatcher) {
            val date = try {
                // Any parse failure, including a missing or differently shaped date, gives 0
                // instead of failing the whole record.
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(transaction.date).time
            } catch (e: Exception) {
                0L
            }
            // The status text is compared ignoring case, so "Successful" and "SUCCESSFUL" both
            // count as successful.
            val status = transactionStatus(!transaction.status.equals("successful", true), transaction.response?.responseCode)
            // The description field takes the first non-blank of bank name and value, else the
            // category. For example, a blank bank name and a value of "1000" give "1000".
            val core = TransactionCoreDetails(transaction.amount, transaction.vASCustomerName ?: "N/A",
                    transaction.vasCustomerAccount ?: "N/A", transaction.vasCustomerPhone ?: "N/A",
                    listOf<String?>(transaction.bankName, transaction.value).firstOrNull { !it.isNullOrBlank() } ?: transaction.category,
                    date, transaction.wallet, transaction.commission ?: "N/A", transaction.paymentMethod ?: "N/A",
                    transaction.date ?: "N/A")
            val response = transaction.response
            // The message prefers the provider response's message over the transaction's own,
            // falling back to an empty string.
            val vas = VASResponse(response?.message ?: transaction.message ?: "", transaction.reference ?: "",
                    transaction.sequence ?: "", response?.units ?: "", response?.token ?: "", false, "", null)
            // The id is 0 for a new record. The product is upper-cased before the lookup, so
            // "cabletv" maps to "CABLE TV " with its trailing space. An unknown product is kept as
            // given.
            val record = AllTransactionResponse(0, SERVICES[transaction.product?.toUpperCase()] ?: transaction.product ?: "",
                    transaction.name ?: transaction.product ?: "", status, core, vas)
            if (status.isApproved()) Result.Success(record) else Result.Error(record)
        }
