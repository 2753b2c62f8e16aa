/*
 * Declares the agent onboarding operations: uploading identity and guarantor documents, submitting
 * bio data, validating details, verifying an activation code, and fetching bank and TP code lists.
 * Unlike the account repositories, every call wraps its outcome in the project's Result type
 * rather than a Retrofit Response.
 */
package com.quavirex.payviceforagents.data.repository.agentonboarding

import com.quavirex.payviceforagents.data.domain.Result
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

interface AgentBankingRepository {

    /**
     * All six document parts share the type MultipartBody.Part, so swapping two arguments still
     * compiles; callers must keep each part in its named position.
     */
    suspend fun uploadAgentDocs(
        nationalid: MultipartBody.Part,
        cac: MultipartBody.Part,
        passport: MultipartBody.Part,
        gurantorIdCard: MultipartBody.Part,
        gurantorPassport: MultipartBody.Part,
        gurantorUtilityBill: MultipartBody.Part,
        token: String, signature: String
    ): Result<AgentDocResponse>


    suspend fun submitAgentBio(
        agentDoc: AgentBio,
        token: String,
        signature: String
    ): Result<AgentBioResponse>

    suspend fun validateAgentDetails(
        validationDetails: ValidateDetails, token: String,
        signature: String
    ): Result<ValidateDetailsResponse>


    suspend fun verifyDetails(
        verifyActivationCode: VerifyActivationCode, token: String,
        signature: String
    ): Result<VerifyActivationCodeResponse>

    /**
     * These two lookups take no token or signature, unlike the other four operations.
     */
    suspend fun getBanksAndCodes(): Result<BankCodesResponse>

    suspend fun getTpCodes(): Result<TPCodesResponse>

}
