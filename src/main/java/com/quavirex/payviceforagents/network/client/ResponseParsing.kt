package com.quavirex.payviceforagents.network.client

import com.google.gson.Gson
import com.quavirex.payviceforagents.data.domain.ResponseChecker
import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.domain.Result
import okhttp3.ResponseBody
import retrofit2.Retrofit

/** Reads this (error) body as type with the retrofit's converter. */
fun <T> ResponseBody.parse(type: Class<T>, retrofit: Retrofit): T =
    retrofit.responseBodyConverter<T>(type, arrayOfNulls(0)).convert(this)!!

/** Success only when the server's responseCode is "00"; any other code is an Error carrying the reply. */
fun <T> extractData(response: ResponseFromServer<T>): Result<T> = when (response) {
    is ResponseFromServer.Success ->
        if (Gson().let { it.fromJson(it.toJson(response.data), ResponseChecker::class.java) }.responseCode?.trim() == "00")
            Result.Success(response.data)
        else Result.Error(response.data)
    is ResponseFromServer.Error -> Result.Error(response.failureData)
    is ResponseFromServer.Exception -> Result.Exception(response.exception)
}


/** As extractData, with no responseCode check: the answer, the server's error body, or the failure. */
fun <T> ResponseFromServer<T>.extractData_withoutResponseCode(): Result<T> = when (this) {
    is ResponseFromServer.Success -> Result.Success(data)
    is ResponseFromServer.Error -> Result.Error(failureData)
    is ResponseFromServer.Exception -> Result.Exception(exception)
}
