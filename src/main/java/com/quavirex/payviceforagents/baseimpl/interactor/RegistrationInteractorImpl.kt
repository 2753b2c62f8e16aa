/*
 * Posts the registration data to vas/agent/register through a client from RetrofitClient. The
 * blocking execute sits inside Single.fromCallable, so nothing is sent until the Single is
 * subscribed, and the request runs on whatever scheduler the subscriber chooses.
 */
package com.quavirex.payviceforagents.baseimpl.interactor

import com.quavirex.payviceforagents.base.interactor.RegistrationInteractor
import com.quavirex.payviceforagents.commons.RegistrationData
import com.quavirex.payviceforagents.commons.VasResult
import com.quavirex.payviceforagents.network.client.RetrofitClient
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The registration call of the VAS server. */
class RegistrationInteractorImpl : RegistrationInteractor {

    interface RegistrationService {
        @POST("vas/agent/register")
        fun register(@Body data: RegistrationData): Call<VasResult>
    }

    override fun register(data: RegistrationData): Single<VasResult> = Single.fromCallable {
        val response = RetrofitClient.buildRetrofitRequest(true).create(RegistrationService::class.java)
                .register(data).execute()
        // A reply without a body, such as an HTTP error status, becomes a RuntimeException
        // carrying the status message, and it is delivered as the Single's error.
        response.body() ?: throw RuntimeException(response.message())
    }
}
