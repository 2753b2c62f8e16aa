/*
 * Wraps the agent onboarding network calls and turns each Retrofit response into a
 * ResponseFromServer result. Each method follows the same path: it calls AgentOnBoardingService,
 * returns Success with the body on a successful response, and otherwise parses the error body into
 * the same response type and returns Error. Any Throwable raised along the way, from the call
 * itself or from handling its response, becomes an Exception result built by
 * RetrofitClient.getUserFriendlyException. The only shared state is the injected service and the
 * converter lookup on RetrofitClient.retrofitBuilder. The methods are independent and can be
 * called in any order.
 */
package com.quavirex.payviceforagents.data.source.remote.agentonboarding

import com.quavirex.payviceforagents.data.domain.ResponseFromServer
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.AgentOnBoardingService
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
import okhttp3.ResponseBody
import retrofit2.Converter

/**
 * Holds only the injected service, so every method's behaviour depends on what that service
 * returns or throws.
 */
class DefaultOnBoardingRemoteDataSource(
        private val agentService: AgentOnBoardingService) : OnBoardingRemoteDataSource {
    override suspend fun validateAgentDetails(validationDetails: ValidateDetails, token: String, signature: String): ResponseFromServer<ValidateDetailsResponse> {
        try {
            // A network or serialization failure thrown here skips the inner try and is handled by
            // the outer catch at the end of the method.
            val result = agentService.validateDetails(validationDetails)
            try {
                // Success needs both a successful status and a non-null body. A successful
                // response with an empty body falls into the else branch, where errorBody() is
                // null, so the !! throws and the inner catch returns an Exception result.
                if (result.isSuccessful && result.body() != null)
                    return ResponseFromServer.Success(result.body()!!)
                else {
                    val errorBody = result.errorBody()!!
                    // Asks RetrofitClient.retrofitBuilder for the response-body converter
                    // registered for ValidateDetailsResponse, passing no annotations. The error
                    // JSON is therefore read with the same converter setup as a normal body.
                    val converter: Converter<ResponseBody, ValidateDetailsResponse> = RetrofitClient.retrofitBuilder
                            .responseBodyConverter(ValidateDetailsResponse::class.java, arrayOfNulls<Annotation>(0))

                    // Starts as null so that a failed conversion below leaves it null rather than
                    // undefined.
                    var error: ValidateDetailsResponse? = null

                    try {
                        // A conversion failure, such as an error body that is not JSON, is only
                        // printed, and error stays null.
                        error = converter.convert(errorBody)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // If conversion failed, the !! throws here, and the surrounding catch turns
                    // the result into an Exception instead of an Error.
                    return ResponseFromServer.Error(error!!)
                }
            } catch (exception: Throwable) {
                // Catches failures while reading the response, including the !! on a missing error
                // body or an unparsed error.
                return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
            }
        } catch (exception: Throwable) {
            // Catches failures from the service call itself, so the caller always receives a
            // ResponseFromServer and never a thrown exception.
            return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
        }
    }

    /**
     * Posts the activation code through verifyToken and maps the reply the same way as
     * validateAgentDetails. An unparseable error body ends as an Exception result.
     */
    override suspend fun verifyDetails(VerificationCode: VerifyActivationCode, token: String, signature: String): ResponseFromServer<VerifyActivationCodeResponse> {
        try {
            val result = agentService.verifyToken(VerificationCode)
            try {
                if (result.isSuccessful && result.body() != null)
                    // The body is read twice, once in the check and once here. The !! relies on
                    // body() returning the same non-null value both times.
                    return ResponseFromServer.Success(result.body()!!)
                else {
                    val errorBody = result.errorBody()!!
                    val converter: Converter<ResponseBody, VerifyActivationCodeResponse> = RetrofitClient.retrofitBuilder
                            .responseBodyConverter(VerifyActivationCodeResponse::class.java, arrayOfNulls<Annotation>(0))

                    var error: VerifyActivationCodeResponse? = null

                    try {
                        error = converter.convert(errorBody)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // A null error here throws, which becomes an Exception result through the
                    // catch below.
                    return ResponseFromServer.Error(error!!)
                }
            } catch (exception: Throwable) {
                return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
            }
        } catch (exception: Throwable) {
            return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
        }
    }

    /**
     * Sends the agent's bio and wraps the AgentBioResponse. Error bodies are parsed into
     * AgentBioResponse, so that type must be able to hold the server's error shape.
     */
    override suspend fun submitAgentBio(agentBio: AgentBio, token: String, signature: String): ResponseFromServer<AgentBioResponse> {
        try {
            val result = agentService.submitAgentBio(agentBio)
            try {
                if (result.isSuccessful && result.body() != null)
                    return ResponseFromServer.Success(result.body()!!)
                else {
                    val errorBody = result.errorBody()!!
                    val converter: Converter<ResponseBody, AgentBioResponse> = RetrofitClient.retrofitBuilder
                            .responseBodyConverter(AgentBioResponse::class.java, arrayOfNulls<Annotation>(0))

                    var error: AgentBioResponse? = null

                    try {
                        error = converter.convert(errorBody)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // As in the other methods, a failed parse makes this !! throw, giving an
                    // Exception rather than an Error.
                    return ResponseFromServer.Error(error!!)
                }
            } catch (exception: Throwable) {
                return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
            }
        } catch (exception: Throwable) {
            return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
        }
    }

    /**
     * Uploads the six document parts as one multipart request. This is the only method here that
     * forwards token to the service.
     */
    override suspend fun uploadAgentDocs(nationalid: MultipartBody.Part, cac: MultipartBody.Part, passport: MultipartBody.Part, gurantorIdCard: MultipartBody.Part, gurantorPassport: MultipartBody.Part, gurantorUtilityBill: MultipartBody.Part, token: String, signature: String): ResponseFromServer<AgentDocResponse> {
        try {
            // The service receives token first, then the parts in the order shown here, which the
            // uploadAgentDoc signature must match.
            val result = agentService.uploadAgentDoc(token, nationalid, cac, passport, gurantorPassport, gurantorIdCard, gurantorUtilityBill)
            try {
                if (result.isSuccessful && result.body() != null)
                    return ResponseFromServer.Success(result.body()!!)
                else {
                    val errorBody = result.errorBody()!!
                    val converter: Converter<ResponseBody, AgentDocResponse> = RetrofitClient.retrofitBuilder
                            .responseBodyConverter(AgentDocResponse::class.java, arrayOfNulls<Annotation>(0))

                    var error: AgentDocResponse? = null

                    try {
                        error = converter.convert(errorBody)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // A null error throws here and is caught below as an Exception result.
                    return ResponseFromServer.Error(error!!)
                }
            } catch (exception: Throwable) {
                return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
            }
        } catch (exception: Throwable) {
            return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
        }

    }

    /**
     * Fetches the TP code list with no inputs. Failures are reported through the same Success,
     * Error or Exception shape.
     */
    override suspend fun getTpCodes(): ResponseFromServer<TPCodesResponse> {
        try {
            val result = agentService.getTpCodes()
            try {
                if (result.isSuccessful && result.body() != null)
                    return ResponseFromServer.Success(result.body()!!)
                else {
                    // On a non-successful status Retrofit supplies an error body, so this !! only
                    // throws on the empty-success case described in validateAgentDetails.
                    val errorBody = result.errorBody()!!
                    val converter: Converter<ResponseBody, TPCodesResponse> = RetrofitClient.retrofitBuilder
                            .responseBodyConverter(TPCodesResponse::class.java, arrayOfNulls<Annotation>(0))

                    var error: TPCodesResponse? = null

                    try {
                        error = converter.convert(errorBody)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // Reached with null after a failed conversion, so the !! throws and the catch
                    // below yields an Exception.
                    return ResponseFromServer.Error(error!!)
                }
            } catch (exception: Throwable) {
                return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
            }
        } catch (exception: Throwable) {
            return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
        }
    }

    /**
     * Fetches bank codes with no inputs and maps the response exactly like getTpCodes.
     */
    override suspend fun getBankCodes(): ResponseFromServer<BankCodesResponse> {
        try {
            val result = agentService.getBankCodes()
            try {
                if (result.isSuccessful && result.body() != null)
                    return ResponseFromServer.Success(result.body()!!)
                else {
                    val errorBody = result.errorBody()!!
                    // A converter is looked up on every error instead of being cached, so each
                    // failed call repeats the lookup.
                    val converter: Converter<ResponseBody, BankCodesResponse> = RetrofitClient.retrofitBuilder
                            .responseBodyConverter(BankCodesResponse::class.java, arrayOfNulls<Annotation>(0))

                    var error: BankCodesResponse? = null

                    try {
                        error = converter.convert(errorBody)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    // A null error throws here and is turned into an Exception by the inner catch.
                    return ResponseFromServer.Error(error!!)
                }
            } catch (exception: Throwable) {
                return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
            }
        } catch (exception: Throwable) {
            // Last fallback for failures of the getBankCodes call itself, such as no connectivity,
            // converted into a user-facing exception.
            return ResponseFromServer.Exception(RetrofitClient.getUserFriendlyException(exception))
        }
    }
}
