/*
 * Runs an agent onboarding flow: it checks the agent's details, verifies an activation code,
 * collects personal, next-of-kin, guarantor and bank data, then submits the bio and uploads
 * documents. Each network step builds a request body, signs it with generateSignatureAndToken,
 * launches on viewmodelScope, calls the repository, and publishes the data as an Event or reports
 * the failure through setError. The calls must come in order: validateDetails stores phone for
 * verifyToken, and verifyToken stores usercode_ for agentBioUpload. The setter methods must also
 * run before agentBioUpload, and setToken before uploadAgentDoc, or a lateinit field throws
 * UninitializedPropertyAccessException. The TP codes, bank codes, LGA CSV and a fixed state list
 * supply the lookup data.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.util.Log

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity
import com.quavirex.payviceforagents.commons.BaseViewModel
import com.quavirex.payviceforagents.data.domain.Result
import com.quavirex.payviceforagents.data.repository.agentonboarding.DefaultAgentOnBoardingRepository
import com.quavirex.payviceforagents.data.source.local.dao.AllTransactionResponseDao
import com.quavirex.payviceforagents.data.source.local.dto.saveToDBAndReturnModel
import com.quavirex.payviceforagents.data.source.local.dto.TransactionCoreDetails
import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse
import com.quavirex.payviceforagents.data.source.remote.agentonboarding.DefaultOnBoardingRemoteDataSource
import com.quavirex.payviceforagents.models.SANEFModel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.network.service.AgentOnBoardingService
import com.quavirex.payviceforagents.util.generateSignatureAndToken
import com.quavirex.payviceforagents.util.getDb
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.vas.agentonboarding.model.AgentBio
import com.quavirex.payviceforagents.vas.agentonboarding.model.AgentBioResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.BankCodesResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.BankInfo
import com.quavirex.payviceforagents.vas.agentonboarding.model.Guarantor
import com.quavirex.payviceforagents.vas.agentonboarding.model.TPCodesResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.ValidateDetails
import com.quavirex.payviceforagents.vas.agentonboarding.model.ValidateDetailsResponse
import com.quavirex.payviceforagents.vas.agentonboarding.model.VerifyActivationCode
import com.quavirex.payviceforagents.vas.agentonboarding.model.VerifyActivationCodeResponse
import com.quavirex.payviceforagents.vas.vicebanking.view.BankListView
import com.quavirex.payviceforagents.viewModelEvents.Event

import java.io.BufferedReader
import java.io.File
import java.io.InputStream
import java.io.InputStreamReader
import java.nio.charset.Charset

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * The Context is used to open the raw LGA resource and the local database, and to build the client
 * reference.
 */
class AgentOnboardingViewModel(private val context: Context) : BaseViewModel<BankListView>() {
    private val clientReference: String by lazy { StringUtils.getClientRef(context, "") }

    private val retrofitInstance by lazy { RetrofitClient.buildRetrofitRequest_ItexApp(true) }

    private val agentOnBoardingService by lazy {
        retrofitInstance.create(AgentOnBoardingService::class.java)
    }

    /**
     * The DAO is read only by uploadAgentDoc, which saves the onboarding record through it.
     */
    private val localDataSource: AllTransactionResponseDao by lazy {
        context.getDb().allTransactionDao()
    }

    private val agentOnBoardingRemoteDataSource by lazy {
        DefaultOnBoardingRemoteDataSource(agentOnBoardingService)
    }

    /**
     * On first access this lazy chain builds the remote data source from the service, and the
     * service from the Retrofit instance, so no network objects exist until a request is made.
     */
    private val agentOnBoardingRepository by lazy {
        DefaultAgentOnBoardingRepository(agentOnBoardingRemoteDataSource)
    }

    /**
     * The pair holds a flag saying whether the dialog is visible and the message to show; screens
     * observe it through progressDialog_.
     */
    private val progressDialog = MutableLiveData<Pair<Boolean, String>>()

    /**
     * Holds the number as the user typed it, leading digit included; verifyToken strips that digit
     * again when it rebuilds the international form.
     */
    private lateinit var phone: String

    /**
     * Filled from the verify-code response and sent as the last field of the AgentBio.
     */
    private lateinit var usercode_: String

    /**
     * personalAndBusinessInfo fills this field and the ones down to tradePatner_, and only
     * agentBioUpload reads them.
     */
    private lateinit var businessName_: String

    private lateinit var dateOfBirth_: String

    private lateinit var officeAddress_: String

    private lateinit var officeState_: String

    private lateinit var officeLGA_: String

    private lateinit var outlet_: String

    private lateinit var profession_: String

    private lateinit var gender_: String

    private lateinit var position_: String

    private lateinit var residentialAAddress_: String

    private lateinit var tradePatner_: String

    /**
     * setNokDetails fills the three next-of-kin fields; the phone is formatted later, when the bio
     * is built.
     */
    private lateinit var nokEmail: String

    private lateinit var nokFullName: String

    private lateinit var nokphoneNo: String

    /**
     * setToken stores this token, and uploadAgentDoc sends it to authorise the document upload.
     */
    private lateinit var token_: String

    /**
     * generateGuarantorDetails and generateBankInfo fill these two fields, and agentBioUpload
     * reads them.
     */
    private lateinit var guarantor: Guarantor

    private lateinit var bankInfo: BankInfo

    val progressDialog_: LiveData<Pair<Boolean, String>>
        get() = progressDialog

    /**
     * Failures of user-driven steps end up here. Failures of the TP code and bank list lookups go
     * to dataRequestError instead, so a screen can handle the two kinds apart.
     */
    val error = MutableLiveData<Event<Throwable>>()

    private val dataRequestError_ = MutableLiveData<Event<Throwable>>()

    val dataRequestError: LiveData<Event<Throwable>>
        get() = dataRequestError_

    private var agentValidationResult_ = MutableLiveData<Event<ValidateDetailsResponse>>()

    val agentValidationResult: LiveData<Event<ValidateDetailsResponse>>
        get() = agentValidationResult_

    private var tokenValidationResult_ = MutableLiveData<Event<VerifyActivationCodeResponse>>()

    val tokenValidationResult: LiveData<Event<VerifyActivationCodeResponse>>
        get() = tokenValidationResult_


    private var agentBiouploadResult_=MutableLiveData<Event<AgentBioResponse>>()

    val agentBiouploadResult: LiveData<Event<AgentBioResponse>>
        get() = agentBiouploadResult_

    private var agentDocuploadResult_ = MutableLiveData<Event<Result<AllTransactionResponse>>>()

    val agentDocuploadResult: LiveData<Event<Result<AllTransactionResponse>>>
        get() = agentDocuploadResult_

     private  var tpCodesResult_= MutableLiveData<Event<TPCodesResponse>>()

    val tpCodesResult: LiveData<Event<TPCodesResponse>>
        get() = tpCodesResult_

    private var bankCodesResult_ = MutableLiveData<Event<BankCodesResponse>>()

    val bankCodesResult: LiveData<Event<BankCodesResponse>>
        get() = bankCodesResult_


    /**
     * Holds a plain list rather than an Event, so an observer that subscribes again receives the
     * last loaded list again.
     */
    private var lgaList_=MutableLiveData<List<SANEFModel.LGA>>()
    val lgaList:LiveData<List<SANEFModel.LGA>>
        get() = lgaList_

    /**
     * SupervisorJob stops one failed request from cancelling the others. Dispatchers.Main lets the
     * launch blocks assign LiveData.value, which must happen on the main thread.
     */
    var viewmodelScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private fun storeValidationDetails(phone_: String) {
        this.phone = phone_
    }

    private fun storeTokenVerifiationDetails(usercode: String) {
        this.usercode_ = usercode
    }

    /**
     * Parses the raw lga_codes resource on the calling thread, which must be the main thread
     * because the result is set with value.
     */
    fun loadCSVFile(){
        val inputStream: InputStream = context.resources.openRawResource(R.raw.lga_codes)
        val reader = BufferedReader(
            InputStreamReader(
                inputStream, Charset.forName("UTF-8")
            )
        )
        try {
            val list= arrayListOf<SANEFModel.LGA>()
            // readLines loads the whole file into memory before parsing; each line is split on
            // plain commas, with no handling of quoted fields.
            reader.readLines().forEach { line ->

                val items=line.split(",")

                // Only the first four columns are used. "a,b,c,d,e" yields LGA(a,b,c,d), while a
                // short line such as "a,b" throws and abandons the whole load.
                val testLga= SANEFModel.LGA(items[0],items[1],items[2],items[3])
                Log.i("THe data "," is ${Gson().toJson(testLga)}")
                list.add(testLga)

            }
            // Assigned only after every line has parsed, so a failure leaves the previous list in
            // place.
            lgaList_.value=list
            Log.i("Loaded List","Loaded list is ${Gson().toJson(lgaList_.value)}")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // The reader is closed in finally, so the raw resource stream is released whether
            // parsing succeeds or fails.
            reader.close()
        }

    }

    /**
     * Builds a new list of 37 entries on each call, so a caller can change its copy without
     * affecting later calls.
     */
    fun getStates(): ArrayList<String> {

        return arrayListOf(
            "Abia",
            "Adamawa",
            " Akwa Ibom",
            "Anambra",
            "Bauchi",
            "Bayelsa",
            "Benue",
            "Borno",
            "Cross River",
            "Delta",
            "Ebonyi",
            "Edo",
            "Ekiti",
            "Enugu",
            "Federal Capital Territory (FCT)",
            "Gombe",
            "Imo",
            "Jigawa",
            "Kaduna",
            "Kano",
            "Katsina",
            "Kebbi",
            "Kogi",
            "Kwara",
            "Lagos",
            "Nasarawa",
            "Niger",
            "Ogun",
            "Ondo",
            "Osun",
            "Oyo",
            "Plateau",
            "Rivers",
            "Sokoto",
            "Taraba",
            "Yobe",
            "Zamfara"
        )
    }

    fun validateDetails(
        firstName: String, lastname: String,
        phoneNumber: String, email: String
    ) {
        // Drops the first character and prefixes the country code, e.g. "08012345678" becomes "234
        // 8012345678". An empty string throws here, before the try, so the exception reaches the
        // caller.
        val phoneNumberLocalFor: String = phoneNumber.substring(1, phoneNumber.length);
        val monile = "234 ${phoneNumberLocalFor}"
        val requestBody =
            ValidateDetails("web-agent-onboarding", email, firstName, lastname, monile)
        // The token and signature are computed over this exact body, so changing a field after
        // this line would break the signature.
        val (token, signature) = requestBody.generateSignatureAndToken()

        // The try covers only showProgress and launch. Failures inside the coroutine are expected
        // to come back from the repository as Result.Error or Result.Exception.
        try {
            showProgress(true, "Validating Details")
            viewmodelScope.launch {
                val response = agentOnBoardingRepository.validateAgentDetails(
                    requestBody,
                    signature,
                    token
                )

                Log.e("response", "${Gson().toJson(response)}")

                if (response is Result.Success) {
                    Log.e("response Success ", "${Gson().toJson(response.data)}")
                    Log.e("response.date", "${Gson().toJson(response.data)}")
                    // Stores the raw phoneNumber, not the converted one, so verifyToken can apply
                    // the same conversion again.
                    storeValidationDetails(phoneNumber)
                    agentValidationResult_.value = Event(response.data)
                } else if (response is Result.Error) {
                    // Error and Exception results are both turned into a Throwable that carries
                    // only the message, which is then posted to error.
                    setError(Throwable(response.error.message))
                } else if (response is Result.Exception) {
                    setError(Throwable(response.exception.message))
                }
            }
        } catch (e: Throwable) {
            this.setError(RetrofitClient.getUserFriendlyException(e))
        }

    }


    fun verifyToken(activationCode: String) {
        // Reading phone throws if validateDetails has not yet succeeded in this ViewModel.
        var phonesNumberLocalFor: String = phone.substring(1, phone.length);
        val monile = "234 ${phonesNumberLocalFor}"
        val requestBody = VerifyActivationCode(activationCode, "web-agent-onboarding", monile)
        val (token, signature) = requestBody.generateSignatureAndToken()

        try {
            showProgress(true, "Verifying Token")
            viewmodelScope.launch {
                val response =
                    agentOnBoardingRepository.verifyDetails(requestBody, signature, token)

                if (response is Result.Success) {
                    // The userCode has to be saved before the result is published, because
                    // agentBioUpload reads it later.
                    storeTokenVerifiationDetails(response.data.userCode)
                    tokenValidationResult_.value = Event(response.data)
                } else if (response is Result.Error) {
                    setError(Throwable(response.error.message))
                } else if (response is Result.Exception) {
                    setError(Throwable(response.exception.message))
                }
            }
        } catch (e: Throwable) {
            this.setError(RetrofitClient.getUserFriendlyException(e))
        }

    }


    /**
     * Only stores the values, with no checks and no network call; they are sent later by
     * agentBioUpload.
     */
    fun personalAndBusinessInfo(
        businessName: String,
        dateOfBirth: String,
        officeAddress: String,
        officeLga: String,
        officeState: String,
        outlet: String,
        profession: String,
        gender: String,
        position: String,
        residentialAAddress: String,
        tradePartner: String
    ) {
        businessName_ = businessName
        dateOfBirth_ = dateOfBirth
        officeAddress_ = officeAddress
        officeState_ = officeState
        officeLGA_ = officeLga
        officeLGA_ = officeLga
        officeLGA_ = officeLga
        outlet_ = outlet
        profession_ = profession
        gender_ = gender
        position_ = position
        residentialAAddress_ = residentialAAddress
        tradePatner_ = tradePartner
    }


    fun setNokDetails(email: String, fullName: String, phone: String) {
        nokEmail = email
        nokFullName = fullName
        nokphoneNo = phone
    }

    fun setToken(token: String) {
        this.token_ = token
    }

    /**
     * The phone is formatted now, and it is passed fourth, ahead of officeAddress, to match the
     * order of the Guarantor constructor.
     */
    fun generateGuarantorDetails(
        email: String, firstName: String,
        lastName: String, officeAddress: String,
        profession: String, relationship: String,
        residentialAAddress: String, phoneNo: String
    ) {
        this.guarantor = Guarantor(
            email,
            firstName,
            lastName,
            AgentOnboardingActivity.formatPhoneNumber(phoneNo),
            officeAddress,
            profession,
            relationship,
            residentialAAddress
        )
    }

    /**
     * The BVN and account number are logged only as "received", while the bank code is logged as
     * it is. The constructor takes accountNumber, bankCode and bvn, which differs from this
     * method's parameter order.
     */
    fun generateBankInfo(bvn: String, accountNumber: String, bankCode: String) {
        Log.i("accountNumber ", "received")
        Log.i("bankCode ", "${bankCode}")
        Log.i("bvn ", "received yeah ")
        this.bankInfo =
            BankInfo(
                accountNumber,
                bankCode,
                bvn
            )
        Log.i("bankInfo ", "created yeah ")

    }


    /**
     * Builds the bio from all the stored fields plus the password and PIN, which go straight into
     * the signed body.
     */
    fun agentBioUpload(password: String, pin: String) {
        val agentBio = AgentBio(
            bankInfo,

            businessName_,
            WEB,
            dateOfBirth_,

            guarantor,

            nokEmail,
            nokFullName,
            AgentOnboardingActivity.formatPhoneNumber(nokphoneNo),
            officeAddress_,
            officeLGA_,
            officeState_,

            outlet_,
            password,

            gender_,

            pin,
            position_,
            profession_,
            residentialAAddress_,
            tradePatner_,
            usercode_

        )

        // The signature covers the whole AgentBio, password and PIN included.
        val (token, signature) = agentBio.generateSignatureAndToken()

        try {
            showProgress(true, "Uploading BIO")
            viewmodelScope.launch {
                val response =
                    agentOnBoardingRepository.submitAgentBio(agentBio, signature, token)

                if (response is Result.Success) {
                    agentBiouploadResult_.value = Event(response.data)
                } else if (response is Result.Error) {
                    setError(Throwable(response.error.message))
                } else if (response is Result.Exception) {
                    setError(Throwable(response.exception.message))
                }
            }
        } catch (e: Throwable) {
            this.setError(RetrofitClient.getUserFriendlyException(e))
        }

    }


    /**
     * Each path becomes a multipart part under a fixed field name. token_ authorises the upload,
     * and the final argument is an empty string.
     */
    fun uploadAgentDoc(
        nationalid: String, passport: String,
        gurantorIdCard: String, cac: String, gurantorPassport: String, gurantorUtilityBill: String
    ) {


        try {
            showProgress(true, "Uploading Document")
            viewmodelScope.launch {
                // The parts are built inside the coroutine, so a failure there happens outside the
                // surrounding try.
                val response =
                    agentOnBoardingRepository.uploadAgentDocs(
                        generateMultiPartData(nationalid, "NationalID"),
                        generateMultiPartData(cac, "CAC"),
                        generateMultiPartData(passport, "Passport"),
                        generateMultiPartData(gurantorIdCard, "GuarantorIDCard"),
                        generateMultiPartData(gurantorPassport, "GuarantorPassport"),
                        generateMultiPartData(gurantorUtilityBill, "GuarantorUtilityBill"),
                        token_,
                        ""


                    )

                if (response is Result.Success) {
                    // The nested data holds the agent record that is used to fill the local
                    // transaction details.
                    val coreResponse = response.data.data
                    // mobile[0] and email[0] throw if the response holds an empty list. Fields
                    // this flow does not have are filled with "N/A" or 0L.
                    val _transactionCoreDetails = TransactionCoreDetails(
                        "N/A",
                        "${coreResponse.firstname} ${coreResponse.lastname}", "N/A",
                        coreResponse.mobile[0], "N/A", 0L,
                        "N/A", "N/A", "N/A", "N/A",
                        coreResponse.email[0]


                    )

                    // Stores the onboarding record locally and wraps it as approved or declined
                    val result = response.data.saveToDBAndReturnModel(
                        "Agent OnBoarding",
                        "APPROVED",
                        _transactionCoreDetails,
                        localDataSource,
                        Dispatchers.IO,
                        null
                    )
                    // Publishes the Result returned by saveToDBAndReturnModel, not the raw
                    // response, so observers see the record that was saved.
                    agentDocuploadResult_.value = Event(result)

                } else if (response is Result.Error) {
                    setError(Throwable(response.error.message))
                } else if (response is Result.Exception) {
                    setError(Throwable(response.exception.message))
                }
            }
        } catch (e: Throwable) {
            this.setError(RetrofitClient.getUserFriendlyException(e))
        }


    }

    /**
     * Uses nameofFIle as the form field name and the last part of the path as the filename; for
     * example, ("/sdcard/id.jpg", "NationalID") sends field NationalID with file id.jpg.
     */
    fun generateMultiPartData(path: String, nameofFIle: String): MultipartBody.Part {
        Log.e("Path >>>> ", "$path")
        val file = File(path)
        // Create a request body with the file and multipart media type
        val fileReqBody: RequestBody =
            RequestBody.create(
                MediaType.parse("multipart/form-data"),
                file
            )
        // Create MultipartBody.Part using file request-body,file name and part name
        val part =
            MultipartBody.Part.createFormData(nameofFIle, file!!.name, fileReqBody)
        return part

    }

    /**
     * A lookup failure goes to dataRequestError rather than error, while a synchronous failure in
     * showProgress or launch still goes to error.
     */
    fun getTpCode() {
        try {
            showProgress(true, "Getting TP Codes")
            viewmodelScope.launch {
                val response =
                    agentOnBoardingRepository.getTpCodes()

                if (response is Result.Success) {
                    Log.e("SUccess ", "Here ")
                    tpCodesResult_.value = Event(response.data)
                } else if (response is Result.Error) {
                    setDataRequestError(Throwable(response.error.message))
                } else if (response is Result.Exception) {
                    setDataRequestError(Throwable(response.exception.message))
                }
            }
        } catch (e: Throwable) {
            this.setError(RetrofitClient.getUserFriendlyException(e))
        }
    }

    /**
     * Unlike the other requests, this try sits inside the coroutine, so an exception thrown by the
     * repository call is caught and passed through getUserFriendlyException.
     */
    fun getBankCodes() {
        showProgress(true, "Getting Bank List")
        viewmodelScope.launch {
            try {
                val response = agentOnBoardingRepository.getBanksAndCodes()
                if(response is Result.Success){
                    Log.e("Success ", "Here ")
                    bankCodesResult_.setValue(Event(response.data))
                }
                else if (response is Result.Error) {
                    setDataRequestError(Throwable(response.error.message))
                }
                else if (response is Result.Exception) {
                    setDataRequestError(Throwable(response.exception.message))
                }

            }
            catch(e: Throwable){
                this@AgentOnboardingViewModel.setError(RetrofitClient.getUserFriendlyException(e))
            }
        }
    }

    /**
     * The message defaults to an empty string when only visibility matters; value must be set on
     * the main thread.
     */
    fun showProgress(show: Boolean, message: String = "") {
        progressDialog.value = Pair(show, message)
    }


    /**
     * Returns the same public LiveData as error, typed read-only for observers.
     */
    fun onError(): LiveData<Event<Throwable>> {
        return error
    }

    /**
     * Prints the stack trace and then posts a fresh Event, so each failure is delivered as its own
     * Event.
     */
    fun setError(throwable: Throwable) {
        throwable.printStackTrace()
        error.value = Event(throwable)
    }

    fun setDataRequestError(throwable: Throwable) {
        throwable.printStackTrace()
        dataRequestError_.value = Event(throwable)
    }

    companion object {
        /**
         * The same channel string is written out in full in validateDetails and verifyToken, and
         * agentBioUpload sends this constant.
         */
        const val WEB = "web-agent-onboarding"
    }


}
