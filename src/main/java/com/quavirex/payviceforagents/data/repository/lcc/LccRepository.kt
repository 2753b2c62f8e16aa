/*
 * Defines the LCC contract of account validation and payment. Both calls suspend and take a
 * caller-supplied token and signature.
 */
package com.quavirex.payviceforagents.data.repository.lcc

import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.vas.lcc.models.LCCModel
import retrofit2.Response

interface LccRepository {


    /**
     * Returns the raw Retrofit Response, whereas lccPayment wraps its outcome in Result and also
     * takes TransactionCoreDetails.
     */
    suspend fun lccLookUp(
        accountValidetion: LCCModel.LCCAccountValidation,
        token: String,
        signature: String
    ): Response<LCCModel.LccValidationResponse>

    suspend fun lccPayment(
        lccPaymentRequest: LCCModel.LccPaymentRequest,
        token: String,
        signature: String,
        transactionCoreDetails: TransactionCoreDetails
    ): Result<AllTransactionResponse>
}
