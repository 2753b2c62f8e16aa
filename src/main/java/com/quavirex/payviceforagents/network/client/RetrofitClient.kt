package com.quavirex.payviceforagents.network.client

import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit clients of the VAS server. Its address is the setting
 * payvice.server.url (a system property), by default this machine.
 */
object RetrofitClient {
    @JvmStatic
    val baseUrl: String
        get() = System.getProperty("payvice.server.url", "http://127.0.0.1:8019/api/")

    private fun client(token: String, longTimeout: Boolean): OkHttpClient {
        val seconds = if (longTimeout) 120L else 60L
        return OkHttpClient.Builder()
                .connectTimeout(seconds, TimeUnit.SECONDS)
                .readTimeout(seconds, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                    if (token.isNotEmpty()) request.header("token", token)
                    chain.proceed(request.build())
                }
                .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC))
                .build()
    }

    /** A client of the VAS server; with isJson its bodies are Gson JSON. */
    @JvmStatic
    @JvmOverloads
    fun buildRetrofitRequest(isJson: Boolean, token: String = "", longTimeout: Boolean = false): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client(token, longTimeout))
        if (isJson) builder.addConverterFactory(GsonConverterFactory.create())
        return builder.build()
    }

    /** A client for the transaction history and product lists, which take longer to answer. */
    @JvmStatic
    @JvmOverloads
    fun buildRetrofitTransactionHistoryRequest(isJson: Boolean, token: String = "", longTimeout: Boolean = true): Retrofit =
            buildRetrofitRequest(isJson, token, longTimeout)

    @JvmStatic
    val retrofitBuilder: Retrofit
        get() = buildRetrofitRequest(true)

    /**
     * A client of the agent onboarding API, whose paths are absolute (/v1/...): its host is the
     * setting payvice.onboarding.url (a system property), by default the VAS server's address.
     */
    @JvmStatic
    fun buildRetrofitRequest_ItexApp(isJson: Boolean): Retrofit {
        val builder = Retrofit.Builder()
                .baseUrl(System.getProperty("payvice.onboarding.url", baseUrl))
                .client(client("", true))
        if (isJson) builder.addConverterFactory(GsonConverterFactory.create())
        return builder.build()
    }

    /** Reads an error body as the type of the given response, or null when it is not one. */
    @JvmStatic
    fun <T : Any> generateErrorResponse(errorBody: ResponseBody, response: T): T? = try {
        Gson().fromJson(errorBody.string(), response.javaClass)
    } catch (e: Exception) {
        null
    }

    @JvmStatic
    fun getUserFriendlyException(throwable: Throwable): Throwable = Throwable(when (throwable) {
        is SocketTimeoutException -> "The server took too long to respond. Please try again"
        is IOException -> "Please check your internet connection and try again"
        is HttpException -> throwable.response()?.errorBody()?.string()?.let { body ->
            try {
                Gson().fromJson(body, Map::class.java)["message"] as String?
            } catch (e: Exception) {
                null
            }
        } ?: throwable.message()
        else -> throwable.message ?: "Something went wrong. Please try again"
    })
}
