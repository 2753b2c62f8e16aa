package com.lornetro.richard.payviceconnect.wrapper

import android.content.Context
import com.google.gson.Gson
import com.lornetro.richard.payviceconnect.model.AirtimeModel
import com.lornetro.richard.payviceconnect.model.DataModel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import io.reactivex.Observable

/** The VAS request handler the App holds; the service issues add its calls. */
class PayviceServices private constructor(private val context: Context) {
    companion object {
        @Volatile private var instance: PayviceServices? = null

        @JvmStatic
        fun getInstance(context: Context): PayviceServices =
                instance ?: synchronized(this) { instance ?: PayviceServices(context.applicationContext).also { instance = it } }
    }

    /** Posts the request as JSON to the VAS server's path and reads the reply as the response's class. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> post(path: String, request: Any, response: T): Observable<T> =
            NetworkInteractor.getInstance(response).post(RetrofitClient.baseUrl + path, Gson().toJson(request)) as Observable<T>

    fun PurchaseAirtime(request: AirtimeModel.AirtimeRequestDetails) =
            post("vas/legacy/airtime/purchase", request, AirtimeModel.AirtimeResponse())

    fun PurchaseAirtimePin(request: AirtimeModel.AirtimeRequestDetails) =
            post("vas/legacy/airtime/pin", request, AirtimeModel.AirtimePinResponse())

    fun DataLookup(request: DataModel.DataLookUpDetails) = post("vas/legacy/data/lookup", request, DataModel.DataLookUpResponse())

    fun DataSubscribe(request: DataModel.DataSubscriptionDetails) =
            post("vas/legacy/data/subscribe", request, DataModel.DataSubscriptionResponse())
}
