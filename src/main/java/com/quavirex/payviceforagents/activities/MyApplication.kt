package com.quavirex.payviceforagents.activities

import com.google.gson.reflect.TypeToken
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import java.lang.reflect.Type

/**
 * Holds the API token of the session; the product list and the session key are kept in the
 * secure store.
 */
object MyApplication {
    private var token = ""

    @JvmStatic
    fun getToken(): String = token

    @JvmStatic
    fun setToken(token: String) {
        this.token = token
    }

    @JvmStatic
    fun setProducts(products: List<String>) = SecureStorage.store(Helper.PRODUCTS, products)

    @JvmStatic
    fun getTypeToken(): Type = object : TypeToken<List<String>>() {}.type

    @JvmStatic
    fun getSessionKey(): String = SecureStorage.retrieve(Helper.SESSION_KEY, "")
}
