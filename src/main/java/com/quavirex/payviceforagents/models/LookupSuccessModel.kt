/*
 * Bundles a status, message, fee, amounts and beneficiary account details into one immutable
 * value.
 */
package com.quavirex.payviceforagents.models

data class LookupSuccessModel(val status: Int, val message:String, val description:String, val convenienceFee:Int, val amountSettled:Int, val amountCharged:Int, val beneficiaryName:String, val account: String, val vendorBankCode: String, val productCode:String)
