/*
 * Pairs each payment method with a lowercase string, for example CARD with "card".
 */
package com.quavirex.payviceforagents.network

enum class PaymentMethod(val paymentMethod:String) {
    CASH("cash"),
    CARD("card"),
    NQR("nqr")

}
