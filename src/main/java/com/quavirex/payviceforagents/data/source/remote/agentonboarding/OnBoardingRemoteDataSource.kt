/*
 * Declares the remote calls for agent onboarding: fetching bank and TP code lists, submitting the
 * agent's bio, uploading documents, validating details and verifying an activation code. Every
 * result comes wrapped in ResponseFromServer, the same Success, Error or Exception wrapper the
 * airtime source builds, so callers branch on the variant instead of handling HTTP responses.
 */
package com.quavirex.payviceforagents.data.source.remote.agentonboarding

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.vas.agentonboarding.model.AgentBio
import com.quavirex.payviceforagents.vas.agentonboarding.model.AgentBioResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.AgentDocResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.BankCodesResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.TPCodesResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.ValidateDetails
import com.quavirex.payviceforagents.vas.agentonboarding.model.ValidateDetailsResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.VerifyActivationCode
import com.quavirex.payviceforagents.vas.agentonboarding.model.VerifyActivationCodeResponse

import okhttp3.MultipartBody

interface OnBoardingRemoteDataSource {

    /**
     * Takes no token or signature, unlike the submission calls below.
     */
    suspend fun getBankCodes():ResponseFromServer<BankCodesResponse>


    suspend fun getTpCodes():ResponseFromServer<TPCodesResponse>

    suspend fun submitAgentBio(agentBio: AgentBio,token: String, signature: String):ResponseFromServer<AgentBioResponse>

    /**
     * Each of the six documents is a separate MultipartBody.Part, and all six go in a single call
     * together with the token and signature.
     */
    suspend fun uploadAgentDocs(nationalid : MultipartBody.Part,
                                cac: MultipartBody.Part,
                                passport: MultipartBody.Part,
                                gurantorIdCard:MultipartBody.Part,
                                gurantorPassport: MultipartBody.Part,
                                gurantorUtilityBill:MultipartBody.Part,
                                token: String, signature: String):ResponseFromServer<AgentDocResponse>


    suspend fun validateAgentDetails(validationDetails: ValidateDetails,
                                     token: String,
                                     signature: String):ResponseFromServer<ValidateDetailsResponse>


    /**
     * Takes the activation code model and returns VerifyActivationCodeResponse, with the token and
     * signature passed as in the other authenticated calls.
     */
    suspend fun verifyDetails(verifyActivationCode: VerifyActivationCode,
                              token: String,
                              signature: String):ResponseFromServer<VerifyActivationCodeResponse>
}
