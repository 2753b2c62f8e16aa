package com.quavirex.payviceforagents.network.service

import com.quavirex.payviceforagents.account.history.model.WalletProduct
import com.quavirex.payviceforagents.auth.token.model.Token
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**Api calls for accessing data related to token generation and data such as products
 * top up options and other similar data must use this service client*/
interface TokenService {
    /**
     * Product names come back as plain strings, unlike wallet products, which map to
     * WalletProduct.
     */
    @GET("v1/payvice/products")
    fun getProducts(): Call<List<String>>

    /**
     * Returns a Call rather than suspending, so the caller chooses between execute and enqueue.
     */
    @POST("vas/authenticate/me")
    fun getApiToken(@Body token: Token.Request): Call<Token.Response>

    @GET("v1/payvice/wallet-products")
    fun getWalletProducts(): Call<List<WalletProduct>>
}
