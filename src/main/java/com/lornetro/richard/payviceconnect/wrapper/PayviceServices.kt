package com.lornetro.richard.payviceconnect.wrapper

import android.content.Context
import com.google.gson.Gson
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

    // bills (issue 6): the legacy per-DISCO electricity payments, sent to the VAS server of the setting
    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> postBill(disco: String, request: Any, response: T): Observable<T> = NetworkInteractor.getInstance(response)
            .post(RetrofitClient.baseUrl + "legacy/electricity/" + disco, Gson().toJson(request)) as Observable<T>

    fun abujaPayBill(details: AbujaModel.PurchaseDetails) = postBill("abuja", details, AbujaModel.PurchaseResponse())
    fun portharcourtPayBill(details: PortharcourtModel.purchaseDetails) = postBill("portharcourt", details, PortharcourtModel.purchaseResponse())
    fun ibadanPayBill(details: IbadanModel.IbPayRequest) = postBill("ibadan", details, IbadanModel.IbPayResponse())
    fun IkejaPayBillPrepaid(details: IkejaModel.IkejaPayDetailsPrepaid) = postBill("ikeja", details, IkejaModel.IkejaPayResponse())
    fun IkejaPayBillPostPaid(details: IkejaModel.IkejaPayDetailsPostPaid) = postBill("ikeja", details, IkejaModel.IkejaPayResponse())
    fun EnuguElectricPayment(details: EnuguModel.PayRequest) = postBill("enugu", details, EnuguModel.PayResponse())
    fun EkoPayBill(details: EkoModel.EkoPayDetails) = postBill("eko", details, EkoModel.EkoPayResponse())
}
