/*
 * Holds a lookup result as three nested data classes, where the outer and middle levels each carry
 * their own responseCode.
 */
package com.quavirex.payviceforagents.vas.jamb.model

data class LookupResponse(
    val `data`: LookupData,
    val message: String,
    val responseCode: String
){
    data class LookupData(
        val `data`: Data,
        val date: String,
        val productCode: String,
        val responseCode: String,
        val status: Int
    )
    {
        /**
         * Innermost record; sellingPrice is a String, so it must be parsed before any arithmetic.
         */
        data class Data(
            val product: String,
            val sellingPrice: String,
            val service: String,
            val type: String
        )
    }
}
