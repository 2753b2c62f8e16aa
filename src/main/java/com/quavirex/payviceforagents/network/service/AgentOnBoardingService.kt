/*
 * Declares the Retrofit endpoints for agent onboarding: validating user details, verifying an
 * activation code, submitting bio details, uploading documents, and fetching TP codes and bank
 * codes. Each suspend call returns a Retrofit Response, so HTTP error statuses come back as values
 * to inspect rather than as exceptions. None of these calls sends the token and signature headers
 * used by the other services. Only the document upload carries an Authorization header.
 */
package com.quavirex.payviceforagents.network.service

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

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface AgentOnBoardingService {

        @POST("/v1/auth/validateuseremailandphonenumber")
        suspend fun validateDetails(
            @Body validateDetails: ValidateDetails
        ): Response<ValidateDetailsResponse>

        @POST("/v1/activate/activateUser")
        suspend fun verifyToken(
            @Body verifyActivationCode: VerifyActivationCode
        ): Response<VerifyActivationCodeResponse>

        @POST("/v1/agents/agentbioupdate")
        suspend fun submitAgentBio(
            @Body agentBio: AgentBio
        ): Response<AgentBioResponse>

        @Multipart
        @POST("/v1/agents/uploadAgentDocs")
        suspend fun uploadAgentDoc(
            @Header("Authorization") auth: String,
            @Part govtIdUrl: MultipartBody.Part,
            @Part addressUrl: MultipartBody.Part,
            @Part certificate: MultipartBody.Part,
            @Part cacRegistered: MultipartBody.Part,
            @Part signature: MultipartBody.Part,
            @Part bank: MultipartBody.Part,
        ): Response<AgentDocResponse>

        /**
         * This takes no parameters and sends no headers or body, so any caller can fetch the list
         * as it is.
         */
        @GET("/v1/agents/gettpcodesmobile")
        suspend fun getTpCodes(
        ): Response<TPCodesResponse>

        /**
         * Unlike the other paths here, this one has no leading slash. Retrofit therefore appends
         * it to the base URL's path, while a leading slash would replace that path.
         */
        @GET("v1/services/getserviceplan/FUNDTRANSFERSNG")
        suspend fun getBankCodes(): Response<BankCodesResponse>
}
