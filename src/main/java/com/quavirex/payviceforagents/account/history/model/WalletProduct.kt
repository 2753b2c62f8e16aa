/*
 * Sorts wallet products by their product string alone; productName never affects ordering.
 */
package com.quavirex.payviceforagents.account.history.model

data class WalletProduct(val product: String, val productName: String) : Comparable<WalletProduct> {
    override fun compareTo(other: WalletProduct): Int {
        return product.compareTo(other.product)
    }
}
