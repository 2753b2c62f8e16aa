/*
 * Declares the suspend calls behind transfer, commission transfer, withdrawal and NQR wallet
 * funding, each taking its request model plus a token and a signature string. The look-up and
 * withdrawal payment calls hand back the raw Retrofit Response, so the caller has to check success
 * and read the body itself. The transfer payment and commission transfer calls also take
 * TransactionCoreDetails and return a Result wrapping AllTransactionResponse, which is the same
 * entity that AllTransactionResponseDao stores per wallet. As a result, those two calls are the
 * only ones here whose outcome already has the shape of a saved transaction record.
 */
package com.quavirex.payviceforagents.data.repository.vicebanking

import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.CommissionTransferRequest
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.NqrWalletFundingValidationRequest
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.NqrWalletFundinglValidationResponse
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.TransferPaymentRequest
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.TransferValidationRequest
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.TransferValidationResponse
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.WithdrawalPaymentRequest
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.WithdrawalPaymentResponse
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.WithdrawalValidationRequest
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel.WithdrawalValidationResponse
import retrofit2.Response

/**
 * An Abstract for the Payvice Data Functions
 */
interface ViceBankingRepository {
    //Transfer Look Up
    suspend fun transferLookUp(transferValidationRequest: TransferValidationRequest,
                               token: String, signature: String):
            Response<TransferValidationResponse>
    //Transfer Payment
    suspend fun transferPayment(transferPaymentRequest: TransferPaymentRequest,
                                token: String, signature: String,
                                transactionCoreDetails: TransactionCoreDetails)
            : Result<AllTransactionResponse>
    //Commission Transfer
    suspend fun transferCommission(commissionTransferRequest: CommissionTransferRequest,
                                   token: String, signature: String,
                                   transactionCoreDetails: TransactionCoreDetails):
            Result<AllTransactionResponse>
    //Withdrawal Look UP
    suspend fun withdrawalLookUp(withdrawalValidationRequest: WithdrawalValidationRequest,
                                 token: String, signature: String):
            Response<WithdrawalValidationResponse>
    //Withdrawal Payment
    suspend fun withdrawalPayment(withdrawalPaymentRequest: WithdrawalPaymentRequest,
                                  token: String, signature: String): Response<WithdrawalPaymentResponse>


    //NQR WALLET FUNDING
    suspend fun NqrWalletFundingLookUp(nqrwalleFundingValidationRequest: NqrWalletFundingValidationRequest,
                                       token: String, signature: String): Response<NqrWalletFundinglValidationResponse>

    /**
     * Takes the same WithdrawalValidationRequest and returns the same WithdrawalValidationResponse
     * type as withdrawalLookUp, so the two differ only in which method the caller picks.
     */
    suspend fun NqrWithdrawalLookUp(withdrawalValidationRequest: WithdrawalValidationRequest,
                                    token: String, signature: String): Response<WithdrawalValidationResponse>

}
