package com.quavirex.payviceforagents.baseimpl.interactor

import android.content.Context
import com.quavirex.payviceforagents.commons.VasResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.securestorage.SecureStorageUtils
import com.quavirex.payviceforagents.util.Helper
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The login call of the VAS server. An approved login keeps the agent's terminal id, user id and
 * password, which the token download reads, the password hashed under the user key as
 * registration keeps it, the user type (whether wallet funding offers mPOS), and the balance.
 */
class LoginInteractorImpl(private val context: Context) {

    data class LoginRequest(val userId: String, val password: String, val imei: String,
                            val location: String, val otp: String? = null, val walletId: String? = null)

    interface LoginService {
        @POST("vas/agent/login")
        fun login(@Body request: LoginRequest): Call<VasResult>
    }

    fun login(request: LoginRequest): Single<VasResult> = Single.fromCallable {
        val response = RetrofitClient.buildRetrofitRequest(true).create(LoginService::class.java)
                .login(request).execute()
        val result = response.body() ?: throw RuntimeException(response.message())
        if (result.result == VasResult.Result.APPROVED) {
            SecureStorage.store(Helper.TERMINAL_ID, result.macrosTID)
            SecureStorage.store(Helper.USER_ID, request.userId)
            SecureStorage.store(Helper.PLAIN_PASSWORD, request.password)
            SecureStorage.store(Helper.USER_KEY, result.key)
            SecureStorage.store(Helper.USERTYPE, result.userType)
            SecureStorage.store(Helper.STORED_PASSWORD,
                    SecureStorageUtils.hashIt(request.password, Helper.decryptUserKey(result.macrosTID, result.key)))
            Helper.savePreference(context, Helper.BALANCE, result.balance)
        }
        result
    }
}
