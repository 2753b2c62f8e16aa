/*
 * Holds the details of one card transaction as an immutable value, with both amounts kept as Long
 * and the transaction kind taken from Host.TransactionType.
 */
package com.quavirex.payviceforagents.models

import com.quavirex.poslib.host.Host
import java.io.Serializable

/**
 * Because the class implements Serializable, instances can go through Java object serialization,
 * and every property type must then be serializable too.
 */
data class TransactionModel(
     val terminalID:String,
     val authID:String,
     val stan:String,
     val rrn:String,
     val cardholderName:String,
     val pan:String,
     val expiryDate:String,
     val amount:Long,
     val additionalAmount:Long,
     val transactionType: Host.TransactionType,
     val responseCode:String,
     val isApproved:Boolean,
     val transactionStatus:String,
     val transactionStatusReason:String,
     val accountType:String,
     val merchantId:String,
     val OFIC: String,
     val ISODateTime:String
): Serializable
