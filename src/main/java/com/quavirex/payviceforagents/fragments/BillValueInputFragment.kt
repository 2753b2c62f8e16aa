/*
 * Collects an electricity bill payment (product, meter number, amount and phone) and checks the
 * meter with the server before handing the payment to the host activity. The button first runs
 * isValidInputs, then validate sends the lookup through ElectricityViewModel while a blocking
 * progress dialog shows. One LiveData observer handles the lookup result and another handles
 * failures; both dismiss the dialog. A good result leads to processData's confirmation alert,
 * whose Proceed stores the meter details and calls proceed(). proceed() forwards everything to the
 * OnValueInputFragmentInteractionListener that onAttach requires of the host.
 */
package com.quavirex.payviceforagents.fragments

import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.callbacks.OnValueInputFragmentInteractionListener
import com.quavirex.payviceforagents.commons.Service
import com.quavirex.payviceforagents.data.source.local.entitiy.Beneficiary
import com.quavirex.payviceforagents.network.Channel
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.VasServices
import com.quavirex.payviceforagents.vas.electricity.ElectricityViewModel
import com.quavirex.payviceforagents.vas.electricity.model.ElectricityModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory
import kotlinx.android.synthetic.main.fragment_bill_value_input.*
import org.jetbrains.anko.alert
import org.jetbrains.anko.indeterminateProgressDialog
import retrofit2.Response

/**
 * Use the [BillValueInputFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class BillValueInputFragment : BaseBillFragment() {
    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private var mListener: OnValueInputFragmentInteractionListener? = null
    /**
     * Set from product.proxyCode when Validate is tapped, then replaced by the lookup response's
     * productCode when the user taps Proceed.
     */
    var productCode: String? = null
    /**
     * Only set by Proceed in processData; proceed() reads it with !!, so proceed() must run after
     * that point.
     */
    var meterNumber: String? = null
    var meterName: String? = null
    private var viewModel: ElectricityViewModel? = null
    /**
     * Built on first show and reused for every later lookup; it cannot be cancelled, so it stays
     * up until an observer dismisses it.
     */
    private val  validationDialogue: ProgressDialog by lazy {
        indeterminateProgressDialog(message = "Please Wait.....", title = "Validating Meter Number",
                init = { setCancelable(false) })
    }

    /**
     * These values are read once, when the fragment object is constructed, with "" as the default
     * for each missing key.
     */
    internal var wallet = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    internal var terminal = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    internal var userName = SecureStorage.retrieve(Helper.USER_ID, "")
    internal var password = SecureStorage.retrieve(Helper.PLAIN_PASSWORD, "")
    /**
     * Sent as the channel argument of validateMeterNumber.
     */
    internal var channel: String = Channel.MOBILE.name
    internal var deviceID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
    /**
     * isValidInputs sets this to the sanitized amount; the click listener then replaces it with
     * the trimmed raw text before validate runs.
     */
    var amount: String = ""

    /**
     * Both checks must pass, and the phone is only checked once the inputs are valid; any failure
     * marks its field and sends nothing.
     */
    internal fun proceed() {
        if (isValidInputs()) if (checkPhoneNumber(phoneEdit))
            this.onButtonPressed(this.product, this.amount, Beneficiary(beneficiaryEdit!!.text.toString(), "",""),phoneEdit.text.toString().trim { it <= ' ' },this.productCode!!,this.meterNumber!!,meterName!!)

    }
    /**
     * Returns true only when a product is selected, the beneficiary field is not blank, the amount
     * passes Helper's check and meets the product minimum. Every failing branch marks a field and
     * falls through to the final return false.
     */
    internal fun isValidInputs(): Boolean {
        if (product != null) {
            if (beneficiaryEdit.text.toString().trim { it <= ' ' }.isEmpty()){
                beneficiaryEdit.error = VasServices.VAS_SERVICE_INPUT_TEXT_DESC[service.name]
                beneficiaryEdit.requestFocus()
                Helper.showErrorAnim(beneficiaryEdit)
            }
            else if (!Helper.isValidAmountInput(amountEdit!!)) {
                return false
            } else {
                // Example: with "Eko Electricity DC Prepaid", 850 fails with the 900 message and
                // 900 returns true; any other product has no minimum here.
                amount = Helper.sanitizeStringAmount(amountEdit?.text.toString())
                // Minimum amounts for specific electricity products
                if ((product.name == "Eko Electricity DC Prepaid" && Integer.parseInt(amount) < 900)) {
                    amountEdit?.error = "Amount cannot be less than 900"
                    amountEdit?.requestFocus()
                    Helper.showErrorAnim(amountEdit)

                } else if (product.name == "Eko Electricity DC Postpaid" && Integer.parseInt(amount) < 100) {
                    amountEdit?.error = "Amount cannot be less than 100"
                    amountEdit?.requestFocus()
                    Helper.showErrorAnim(amountEdit)
                } else {
                    return true
                }
            }
        } else {
            // With no product there is nothing to check the amount against, so only the product
            // selector is flagged.
            serviceText.error = "Please select product"
            Helper.showErrorAnim(serviceText)
            Helper.showSnackBar(serviceText, "Please select product")
        }
        return false
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_bill_value_input, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button starts meter validation rather than submission; the phone is entered first,
        // as proceed() needs it once the meter is confirmed.
        recipientTIL!!.hint=Helper.getBeneficiaryTextHint(service.name)
        proceedBtn.text = "Validate"

        // The dialog is shown after the request is started; it is dismissed by whichever observer
        // receives the outcome.
        proceedBtn.setOnClickListener {
            if (isValidInputs()){
                productCode = product.proxyCode
                val meterNumberMsPhone = beneficiaryEdit.text.toString().trim()
                amount = amountEdit.text.toString().trim()
                validate(product.requestCode, meterNumberMsPhone, amount)
                validationDialogue.show()              }
        }

        // The ViewModel is scoped to this fragment, and both observers below follow the fragment's
        // lifecycle.
        viewModel = ViewModelProviders.of(this,ViewModelFactory(activity!!.application)).get(ElectricityViewModel::class.java)

        // A successful response with a body goes to processData; a successful response without a
        // body, or an unsuccessful one, goes to lookUpErrorResponseHandler. A throw while handling
        // is turned into a readable message. When getContentIfNotHandled returns null, the block
        // is skipped.
        viewModel?.lValidationResponse?.observe(this, Observer {
            val elProduct=service.products
            it?.getContentIfNotHandled()?.let { validateMeterResp ->
                try {
                    if (validateMeterResp.isSuccessful) {
                        validationDialogue.dismiss()
                        validateMeterResp.body()?.let { lookUpResponse ->
                            // Process response data
                            processData(lookUpResponse)
                        } ?: run {
                            lookUpErrorResponseHandler(validateMeterResp)
                        }
                    }
                    else {
                        validationDialogue.dismiss()
                        lookUpErrorResponseHandler(validateMeterResp)
                    }
                } catch (t: Throwable) {
                    validationDialogue.dismiss()
                    val exception = RetrofitClient.getUserFriendlyException(t)
                    Helper.showInfoDialog(activity,"Error",exception.message)
                }


            }

        })

        // Failures the ViewModel reports here never reach the response observer, so this observer
        // must also dismiss the dialog.
        viewModel?.errorWatcher?.observe(this, Observer {
            Log.e("errorWatcher >>>>>>>>> " , "Here ")
            validationDialogue.dismiss()
            Helper.showInfoDialog(activity,"Error",RetrofitClient.getUserFriendlyException(it!!).message)
        })

    }

    /**
     * Parses the error body into a MeterLookupResponse and falls back to one built from the HTTP
     * status message. data.description is shown in preference to message unless it is null, empty
     * or "N/A". Example: description "Invalid meter" is shown, while "N/A" shows the message
     * instead.
     */
    fun lookUpErrorResponseHandler(
        response: Response<ElectricityModel.MeterLookupResponse>
    ) {
        val dataLookUpResult: ElectricityModel.MeterLookupResponse =
            RetrofitClient.generateErrorResponse<ElectricityModel.MeterLookupResponse>(response.errorBody()!!, ElectricityModel.MeterLookupResponse(message = response.message(), data = ElectricityModel.Data())) ?: ElectricityModel.MeterLookupResponse(
                message = response.message(), data = ElectricityModel.Data()
            )
        var messageFinal: String? = dataLookUpResult.message
        Log.e("dataLookUpResult", Gson().toJson(dataLookUpResult))

        // This only logs whether responseCode is "10"; it has no effect on the dialog that is
        // shown.
        Log.e(
            "check", " " + "${dataLookUpResult.responseCode.trim { it < ' ' } == "10"}"
        )


        if (dataLookUpResult.data.description != null && dataLookUpResult.data.description.isNotEmpty() && dataLookUpResult.data.description.trim { it < ' ' } != "N/A") {
            messageFinal = dataLookUpResult.data.description
        }
        Helper.showInfoDialog(activity,"Error",messageFinal)
    }
    /**
     * The flag is cleared each time the fragment resumes, and only Proceed in processData sets it
     * true again.
     */
    override fun onResume() {
        validatedSuccessfully = false
        super.onResume()
    }
    /**
     * Shows the customer name returned for the meter. Proceed stores that name, the response's
     * productCode and the current meter field, then calls proceed(). Cancel changes nothing, so
     * the user can edit and validate again.
     */
    private fun processData(
        lookUpResponse: ElectricityModel.MeterLookupResponse
    ) {
        // Ask for confirmation before continuing with the validated meter
        alert {
            title = "Validated"
            message = "${lookUpResponse.data.name}"
            positiveButton("Proceed") {
                meterName = lookUpResponse.data.name
                productCode = lookUpResponse.data.productCode
                meterNumber = beneficiaryEdit!!.text.toString().trim { it <= ' ' }
                validatedSuccessfully = true
                proceed()
            }
            negativeButton("Cancel") {}
        }.show()
    }
    /**
     * Passes the collected values straight to the host listener, if one is attached.
     */
    fun onButtonPressed(
            product: Service.Product,
            amount: String,
            beneficiary: Beneficiary,
            phone:String,
            productCode:String,
            meterNumber:String,
            meterName:String
    ) {
        mListener?.onValueInputFragmentInteraction(product, amount,  beneficiary, phone,productCode, meterNumber, meterName)
    }

    /**
     * A host that does not implement the listener throws a RuntimeException at attach time, and a
     * null context fails on the !!.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is OnValueInputFragmentInteractionListener) {
            mListener = context
        } else {
            throw RuntimeException(context!!.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.

         * @param service The service name.
         * @return A new instance of fragment [BillValueInputFragment].
         */
        fun newInstance(service: String): BillValueInputFragment {
            // The service name is stored under the "param1" argument key.
            val fragment = BillValueInputFragment()
            val args = Bundle()
            args.putString("param1", service)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * PhoneNumberUtils.isGlobalPhoneNumber accepts digits and dialing characters with an optional
     * leading +, and rejects an empty field. For example, "08012345678" passes.
     */
    fun checkPhoneNumber(phoneEditText:EditText):Boolean{
        var isReturn=true

        if(!PhoneNumberUtils.isGlobalPhoneNumber(phoneEditText.text.toString())){
            Helper.showErrorAnim(phoneEditText)
            phoneEditText.error ="Enter beneficiary"
            isReturn= false
        }
        return isReturn
    }

    /**
     * product.proxyCode is sent as vendType and product.requestCode as customerAccountType.
     * viewModel is assigned in onViewCreated, before the button can be tapped.
     */
    internal fun validate(productName: String, meterNumber: String, amount: String){
        /**CALL VALIDATE ELECTRICITY**/
        viewModel?.let {
            val vendType = product.proxyCode
            val customerAccType = product.requestCode
            it.validateMeterNumber(meterNumber = meterNumber, vendType = vendType, customerAccountType = customerAccType, amount = amount,channel = channel)
        }
    }


}
