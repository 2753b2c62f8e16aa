package com.lornetro.richard.payviceconnect.wrapper

import android.content.Context
import com.google.gson.Gson
import com.lornetro.richard.payviceconnect.model.AirtimeModel
import com.lornetro.richard.payviceconnect.model.DataModel
import com.lornetro.richard.payviceconnect.model.AbujaModel
import com.lornetro.richard.payviceconnect.model.EkoModel
import com.lornetro.richard.payviceconnect.model.EnuguModel
import com.lornetro.richard.payviceconnect.model.IbadanModel
import com.lornetro.richard.payviceconnect.model.IkejaModel
import com.lornetro.richard.payviceconnect.model.PortharcourtModel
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
    // the legacy per-DISCO electricity payments
    private fun <T : Any> postBill(disco: String, request: Any, response: T) = post("legacy/electricity/$disco", request, response)

    fun abujaPayBill(details: AbujaModel.PurchaseDetails) = postBill("abuja", details, AbujaModel.PurchaseResponse())
    fun portharcourtPayBill(details: PortharcourtModel.purchaseDetails) = postBill("portharcourt", details, PortharcourtModel.purchaseResponse())
    fun ibadanPayBill(details: IbadanModel.IbPayRequest) = postBill("ibadan", details, IbadanModel.IbPayResponse())
    fun IkejaPayBillPrepaid(details: IkejaModel.IkejaPayDetailsPrepaid) = postBill("ikeja", details, IkejaModel.IkejaPayResponse())
    fun IkejaPayBillPostPaid(details: IkejaModel.IkejaPayDetailsPostPaid) = postBill("ikeja", details, IkejaModel.IkejaPayResponse())
    fun EnuguElectricPayment(details: EnuguModel.PayRequest) = postBill("enugu", details, EnuguModel.PayResponse())
    fun EkoPayBill(details: EkoModel.EkoPayDetails) = postBill("eko", details, EkoModel.EkoPayResponse())
}
