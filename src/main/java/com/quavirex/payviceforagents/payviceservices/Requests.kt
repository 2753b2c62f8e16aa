package com.quavirex.payviceforagents.payviceservices

import android.content.Context
import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.commons.VasResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** Requests of the agent's session, and of the TAMS web API (the card store). */
object Requests {
    /** Ends the session: the API token is dropped and the agent counts as logged out. */
    @JvmStatic
    fun doLogOut(context: Context) {
        MyApplication.setToken("")
        SecureStorage.store(Helper.LOGGED_IN, false)
    }

    /**
     * Posts the form to the TAMS web API (a url relative to the VAS server's address, the setting
     * payvice.server.url) on the calling thread and returns its result and message.
     */
    @JvmStatic
    fun processRequest(url: String, params: Map<String, String>): VasResult {
        val form = FormBody.Builder()
        for ((name, value) in params) form.add(name, value)
        val request = Request.Builder().url(HttpUrl.get(RetrofitClient.baseUrl).resolve(url)!!).post(form.build()).build()
        OkHttpClient().newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("TAMS answered ${response.code()}")
            return Gson().fromJson(response.body()!!.string(), VasResult::class.java)
        }
    }
}
