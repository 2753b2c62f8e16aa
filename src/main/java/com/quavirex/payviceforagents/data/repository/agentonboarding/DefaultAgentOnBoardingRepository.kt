/*
 * Connects the agent onboarding remote data source to the AgentBankingRepository interface. Each
 * method passes its arguments unchanged to the matching data source call. It then converts that
 * call's response into a typed Result with extractData_withoutResponseCode. The class keeps no
 * state of its own beyond the data source, so it needs no call order.
 */
package com.quavirex.payviceforagents.data.repository.agentonboarding

import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.source.remote.agentonboarding.OnBoardingRemoteDataSource
import com.quavirex.payviceforagents.network.client.extractData_withoutResponseCode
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

/**
 * The data source is the only dependency. Because it is a public val, callers can reach it
 * directly and get the raw response without the Result conversion.
 */
class DefaultAgentOnBoardingRepository(val agentOnBoardingRemoteDataSource: OnBoardingRemoteDataSource) : AgentBankingRepository {


    /**
     * validateAgentDetails, verifyDetails and submitAgentBio share one shape: request model, token
     * and signature go straight through. A change to how responses become Results belongs in
     * extractData_withoutResponseCode rather than in these methods.
     */
    override suspend fun validateAgentDetails(
        validationDetails: ValidateDetails,
        token: String,
        signature: String
    ): Result<ValidateDetailsResponse> {
        val response = agentOnBoardingRemoteDataSource.validateAgentDetails(validationDetails, token,signature)
        return response.extractData_withoutResponseCode()
    }

    override suspend fun verifyDetails(
        VerificationCode: VerifyActivationCode, token: String, signature: String
    ): Result<VerifyActivationCodeResponse> {
        val response = agentOnBoardingRemoteDataSource.verifyDetails(VerificationCode, token, signature)
        return response.extractData_withoutResponseCode()
    }

    override suspend fun submitAgentBio(
        agentBio: AgentBio, token: String, signature: String
    ): Result<AgentBioResponse> {
        val response = agentOnBoardingRemoteDataSource.submitAgentBio(agentBio, token, signature)
        return response.extractData_withoutResponseCode()
    }

    override suspend fun uploadAgentDocs(
        nationalid: MultipartBody.Part,
        cac: MultipartBody.Part,
        passport: MultipartBody.Part,
        gurantorIdCard: MultipartBody.Part,
        gurantorPassport: MultipartBody.Part,
        gurantorUtilityBill: MultipartBody.Part,
        token: String,
        signature: String
    ): Result<AgentDocResponse> {

        // All six documents are MultipartBody.Part, so swapping two arguments would still compile.
        // Only their position keeps each document matched to the data source parameter it is meant
        // for.
        val response = agentOnBoardingRemoteDataSource.uploadAgentDocs(nationalid,cac,passport,gurantorIdCard, gurantorPassport, gurantorUtilityBill,token, signature )
        return response.extractData_withoutResponseCode()

    }

    /**
     * This lookup and getBanksAndCodes take no token or signature, unlike the onboarding calls
     * above.
     */
    override suspend fun getTpCodes(): Result<TPCodesResponse> {
        val response = agentOnBoardingRemoteDataSource.getTpCodes()
        return response.extractData_withoutResponseCode()
    }

    override suspend fun getBanksAndCodes(): Result<BankCodesResponse> {
        // The repository method getBanksAndCodes delegates to a data source method with a
        // different name, getBankCodes.
        val response = agentOnBoardingRemoteDataSource.getBankCodes()
        return response.extractData_withoutResponseCode()
    }
}
