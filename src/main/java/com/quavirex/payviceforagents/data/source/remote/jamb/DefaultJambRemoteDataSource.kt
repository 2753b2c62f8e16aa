/*
 * Sends each JAMB request through JambService and turns the reply into ResponseFromServer with one
 * shared fold helper. Callers therefore get a value for a success, a server error or a thrown
 * failure, never a Retrofit Response. Each override passes the token, signature and request to the
 * service, plus the response class that fold uses to read an error body.
 */
package com.quavirex.payviceforagents.data.source.remote.jamb

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.client.parse
import com.quavirex.payviceforagents.network.service.JambService
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCode
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCodeResponse
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePin
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePinResponse
import com.quavirex.payviceforagents.vas.jamb.model.Lookup
import com.quavirex.payviceforagents.vas.jamb.model.LookupResponse
import com.quavirex.payviceforagents.vas.jamb.model.Requery
import com.quavirex.payviceforagents.vas.jamb.model.RequeryResponse
import retrofit2.Response

class DefaultJambRemoteDataSource(private val jambService: JambService) : JambRemoteDataSource {

    override suspend fun doServiceCheck(lookupDetails: Lookup, token: String, signature: String) =
        fold(LookupResponse::class.java) { jambService.serviceCheck(token, signature, lookupDetails) }

    override suspend fun validateCode(confirmCodeDetails: ConfirmCode, token: String, signature: String) =
        fold(ConfirmCodeResponse::class.java) { jambService.confirmCode(token, signature, confirmCodeDetails) }

    override suspend fun doRequery(requeryDetails: Requery, token: String, signature: String) =
        fold(RequeryResponse::class.java) { jambService.doRequery(token, signature, requeryDetails) }

    override suspend fun getPin(generatePinDetails: GeneretePin, token: String, signature: String, transactionCoreDetails: TransactionCoreDetails) =
        fold(GeneretePinResponse::class.java) { jambService.purchasePin(token, signature, generatePinDetails) }

    /** Success for a 2xx reply with a body, Error with the error body read as T, Exception for anything thrown. */
    private inline fun <T> fold(type: Class<T>, call: () -> Response<T>): ResponseFromServer<T> = try {
        // fold is inline, so the suspending service call in the lambda runs inside the caller's
        // coroutine and inside this try.
        val result = call()
        val body = result.body()
        // Success needs both a 2xx status and a body. A non-2xx reply takes the else branch, where
        // the error body is parsed with the same type T as a success body.
        if (result.isSuccessful && body != null) ResponseFromServer.Success(body)
        else ResponseFromServer.Error(result.errorBody()!!.parse(type, RetrofitClient.retrofitBuilder))
    } catch (e: Throwable) {
        // Anything thrown by the call, by reading the error body or by parsing it lands here. It
        // goes through RetrofitClient.getUserFriendlyException and reaches the caller as a value.
        ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(e))
    }
}
