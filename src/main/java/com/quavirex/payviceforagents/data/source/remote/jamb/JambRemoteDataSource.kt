/*
 * Declares the JAMB remote steps: service check, code confirmation, requery and PIN purchase. Each
 * takes its request model plus a token and a signature and returns ResponseFromServer, so every
 * step reports a success, a server error or a thrown failure the same way.
 */
package com.quavirex.payviceforagents.data.source.remote.jamb

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCode
import com.quavirex.payviceforagents.vas.jamb.model.ConfirmCodeResponse
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePin
import com.quavirex.payviceforagents.vas.jamb.model.GeneretePinResponse
import com.quavirex.payviceforagents.vas.jamb.model.Lookup
import com.quavirex.payviceforagents.vas.jamb.model.LookupResponse
import com.quavirex.payviceforagents.vas.jamb.model.Requery
import com.quavirex.payviceforagents.vas.jamb.model.RequeryResponse

interface JambRemoteDataSource {
    /**
     * This lookup already returns ResponseFromServer, unlike the lookups in the data, electricity
     * and LCC sources, which hand back a raw Response.
     */
    suspend fun doServiceCheck(lookupDetails: Lookup, token: String, signature: String): ResponseFromServer<LookupResponse>
    suspend fun validateCode(confirmCodeDetails: ConfirmCode, token: String, signature: String): ResponseFromServer<ConfirmCodeResponse>
    suspend fun doRequery(requeryDetails: Requery, token: String, signature: String): ResponseFromServer<RequeryResponse>
    suspend fun getPin(generatePinDetails: GeneretePin, token: String, signature: String, transactionCoreDetails: TransactionCoreDetails): ResponseFromServer<GeneretePinResponse>
}
