/*
 * Wraps the legacy VAS endpoints in one process-wide instance. Each public call turns its request
 * model into JSON with a new Gson, posts it through NetworkInteractor to RetrofitClient.baseUrl
 * plus a fixed path, and returns an Observable typed as the reply model. The fresh reply object
 * given to post tells NetworkInteractor which class to read the reply as. The unchecked cast in
 * post holds only if NetworkInteractor emits values of that same class.
 */
package com.lornetro.richard.payviceconnect.wrapper

import android.content.Context
import com.google.gson.Gson
import com.lornetro.richard.payviceconnect.model.AbujaModel
import com.lornetro.richard.payviceconnect.model.EkoModel
import com.lornetro.richard.payviceconnect.model.EnuguModel
import com.lornetro.richard.payviceconnect.model.IbadanModel
import com.lornetro.richard.payviceconnect.model.IkejaModel
import com.lornetro.richard.payviceconnect.model.PortharcourtModel
import com.lornetro.richard.payviceconnect.model.AirtimeModel
import com.lornetro.richard.payviceconnect.model.DataModel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import io.reactivex.Observable

/** The VAS request handler the App holds; each service area adds its calls. */
class PayviceServices private constructor(private val context: Context) {
    companion object {
        @Volatile private var instance: PayviceServices? = null

        /**
         * Only the application context is stored, so the static field keeps no Activity alive. The
         * first caller's context is used, and the context passed on any later call is ignored.
         */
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

    /**
     * Takes the same request model as PurchaseAirtime but uses the pin path and parses the reply
     * as AirtimePinResponse.
     */
    fun PurchaseAirtimePin(request: AirtimeModel.AirtimeRequestDetails) =
            post("vas/legacy/airtime/pin", request, AirtimeModel.AirtimePinResponse())

    fun DataLookup(request: DataModel.DataLookUpDetails) = post("vas/legacy/data/lookup", request, DataModel.DataLookUpResponse())

    fun DataSubscribe(request: DataModel.DataSubscriptionDetails) =
            post("vas/legacy/data/subscribe", request, DataModel.DataSubscriptionResponse())

    // bills: the legacy per-DISCO electricity payments, sent to the VAS server of the setting
    fun abujaPayBill(details: AbujaModel.PurchaseDetails) = post("vas/legacy/electricity/abuja", details, AbujaModel.PurchaseResponse())
    fun portharcourtPayBill(details: PortharcourtModel.purchaseDetails) = post("vas/legacy/electricity/portharcourt", details, PortharcourtModel.purchaseResponse())
    fun ibadanPayBill(details: IbadanModel.IbPayRequest) = post("vas/legacy/electricity/ibadan", details, IbadanModel.IbPayResponse())
    fun IkejaPayBillPrepaid(details: IkejaModel.IkejaPayDetailsPrepaid) = post("vas/legacy/electricity/ikeja", details, IkejaModel.IkejaPayResponse())
    /**
     * Prepaid and postpaid Ikeja payments share the same path and reply type; only the request
     * body class differs.
     */
    fun IkejaPayBillPostPaid(details: IkejaModel.IkejaPayDetailsPostPaid) = post("vas/legacy/electricity/ikeja", details, IkejaModel.IkejaPayResponse())
    fun EnuguElectricPayment(details: EnuguModel.PayRequest) = post("vas/legacy/electricity/enugu", details, EnuguModel.PayResponse())
    fun EkoPayBill(details: EkoModel.EkoPayDetails) = post("vas/legacy/electricity/eko", details, EkoModel.EkoPayResponse())
}
