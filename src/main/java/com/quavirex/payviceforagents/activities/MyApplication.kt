package com.quavirex.payviceforagents.activities

import com.google.gson.reflect.TypeToken
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import java.lang.reflect.Type

/** The API token of the session, the product list and the session key, kept in the secure store. */
object MyApplication {
    @JvmStatic
    fun getToken(): String = SecureStorage.retrieve(Helper.API_TOKEN, "")

    @JvmStatic
    fun setToken(token: String) = SecureStorage.store(Helper.API_TOKEN, token)

    @JvmStatic
    fun setProducts(products: List<String>) = SecureStorage.store(Helper.PRODUCTS, products)

    @JvmStatic
    fun getTypeToken(): Type = object : TypeToken<List<String>>() {}.type

    @JvmStatic
    fun getSessionKey(): String = SecureStorage.retrieve(Helper.SESSION_KEY, "")
}
