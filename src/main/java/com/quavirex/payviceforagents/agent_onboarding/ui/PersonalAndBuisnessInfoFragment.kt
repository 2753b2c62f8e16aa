/*
 * Collects an onboarding agent's personal, business, outlet and next-of-kin details on one screen.
 * Once every field passes validation, it hands them to the activity-scoped
 * AgentOnboardingViewModel and loads GuarantorsInformationFragment. State, LGA and trade-partner
 * values are picked from bottom sheets rather than typed. States come straight from the view model
 * after its CSV load, while LGA and trade-partner lists arrive through LiveData observers that
 * rebuild the matching sheet and its click listener. Selections are held in fields such as
 * accountLGACode and selectedTPData and read again when Continue is pressed, while progress and
 * errors flow from the view model to the host activity's dialogs.
 */
package com.quavirex.payviceforagents.agent_onboarding.ui

import android.app.DatePickerDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast
import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity.Companion.theValue
import com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet.LGABottomSheet
import com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet.StateBottomSheet
import com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet.TPCodesBottomSheetLayout
import com.quavirex.payviceforagents.models.SANEFModel
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.utils.OnBoardingTextViewWatcher
import com.quavirex.payviceforagents.utils.SanefHelper
import com.quavirex.payviceforagents.vas.agentonboarding.model.TPCodesData
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory
import kotlinx.android.synthetic.main.fragment_personal_and_buisness_info.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.jetbrains.anko.alert

/**
 * Must be hosted by AgentOnboardingActivity, because agentActivity casts the host to that type.
 */
class PersonalAndBuisnessInfoFragment : Fragment(), AdapterView.OnItemSelectedListener{

    /**
     * Scoped to the activity rather than the fragment, so this instance and its LiveData values
     * are shared with the activity and outlive this fragment's view; the first access must come
     * after the fragment is attached.
     */
    val viewmodel : AgentOnboardingViewModel by lazy { ViewModelProviders.of(requireActivity(), ViewModelFactory(
        requireActivity().application
    )
    ).get(AgentOnboardingViewModel::class.java) }
    /**
     * Lazily casts the host on first use; a host of any other type throws ClassCastException at
     * that point.
     */
    val agentActivity:AgentOnboardingActivity by lazy { requireActivity() as AgentOnboardingActivity}
    /**
     * Set only from the trade-partner sheet's callback; its code is the trade-partner value
     * submitted on Continue.
     */
    var selectedTPData: TPCodesData? = null
    /**
     * Set together with accountLgaName when an LGA is picked from the sheet; Continue submits this
     * code, not the text shown in the LGA field.
     */
    private var accountLGACode =""
    private var accountLgaName =""
    lateinit var lgaListDialogue : LGABottomSheet
    lateinit var stateListDialogue : StateBottomSheet
    lateinit var tpListDialogue : TPCodesBottomSheetLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_personal_and_buisness_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Skips the request when the shared view model already holds a TP result, for example when
        // this screen is shown again; with no connectivity nothing is requested and the
        // trade-partner sheet is never built.
        if(viewmodel.tpCodesResult.value == null){
            if(Helper.hasInternetConnectivity(agentActivity)){
                viewmodel.getTpCode()
            }
        }
        personal_info_dateofbirthDesc.setOnClickListener {
            SanefHelper.hideKeyboard(requireActivity())
            setUserDateOfBirth(requireContext())
        }
        // These listeners only hide the keyboard. setOnClickListener replaces any earlier
        // listener, so setupStateAdapter overwrites the state one a few lines below, and the
        // trade-partner and LGA ones are overwritten only once their lists arrive.
        personal_info_tradepatnerEDT.setOnClickListener {
            SanefHelper.hideKeyboard(requireActivity())
        }
        personal_info_lgaEDT.setOnClickListener {
            SanefHelper.hideKeyboard(requireActivity())
        }
        personal_info_stateEDT.setOnClickListener {
            SanefHelper.hideKeyboard(requireActivity())
        }
        setTextWatchers()

        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_dropdown_item,resources.getStringArray(R.array.gender_list)).apply {
            setDropDownViewResource(R.layout.spinner_item)

        }
        // The CSV must be loaded before getStates is read, since the state sheet is built from the
        // list that call returns.
        viewmodel.loadCSVFile()
        setupStateAdapter(viewmodel.getStates())
        // The view's lifecycle owner is used, so this observer is removed when this fragment's
        // view is destroyed.
        viewmodel.lgaList.observe(viewLifecycleOwner, Observer {
            // Each new list replaces the LGA sheet and its click listener, so a tap always opens
            // the sheet built from the latest list.
            it?.let {
                val lgListResponse = it
                Log.e("lgListResponse ", Gson().toJson(lgListResponse))
                setupLGAAdapter(lgListResponse)
            }


        })

        // LiveData delivers its latest value to a newly added observer, so a result fetched before
        // this view existed is applied at once. Because peekContent is read every time, the sheet
        // is rebuilt on each view creation.
        viewmodel.tpCodesResult.observe(viewLifecycleOwner, Observer {
            it?.let {
                it.peekContent()?.let {
                    viewmodel.showProgress(false)
                    val tpCodeResponse = it
                    Log.e("tpCodeResponse ", Gson().toJson(it))

                    // A null data list is passed on as is; setupTPcodesAdapter turns it into its
                    // failure alert.
                    setupTPcodesAdapter(tpCodeResponse.data)
                }

            }
        })

        // The pair's first and second values are passed unchanged to the activity's progress
        // dialog.
        viewmodel.progressDialog_.observe(viewLifecycleOwner, Observer {
            it?.let {
                Log.e("Here now nuuut ", it.toString())
                agentActivity.showProgressDialog(it.first,it.second)
            }
        })

        // Unlike the TP result, the error is read through getContentIfNotHandled; confirming the
        // alert leaves the screen through onBackPressed.
        viewmodel.dataRequestError.observe(viewLifecycleOwner, Observer {
            it?.getContentIfNotHandled()?.let {
                viewmodel.showProgress(false)
                activity?.alert {
                    title = "An Error Occurred"
                    message = "${it.message}"
                    positiveButton(android.R.string.ok) {agentActivity.onBackPressed() }
                }?.show()
            }
        })

        // Applies the chips' initial selection and then tracks changes; the returned label is
        // discarded here and computed again from the chip group on Continue.
        val checkedChipId = personal_info_outlet_chipGroup.getCheckedChipId()
       getoutlet(checkedChipId)
        personal_info_outlet_chipGroup.setOnCheckedChangeListener { group, checkedId ->
         getoutlet(checkedId)
        }
        val checkedGenderId = personal_info_gender_chipGroup.getCheckedChipId()
        getGender(checkedGenderId)
        personal_info_gender_chipGroup.setOnCheckedChangeListener { group, checkedId ->
            getGender(checkedId)
        }
        // Checks run in this order, and the first one that fails stops the chain, so only one
        // field is flagged per tap. Ten required fields come first, followed by the next-of-kin
        // email and phone formats. Data is saved and navigation happens only when all twelve pass.
        personal_info_continueBtn.setOnClickListener {

            if(AgentOnboardingActivity.isInputEmpty(personal_info_dateofbirthDesc,"Date of Birth Cannot be Empty")){
                if(AgentOnboardingActivity.isInputEmpty(personal_info_officeAddEDT,"Office Address Cannot be Empty")) {
                    if (AgentOnboardingActivity.isInputEmpty(
                            personal_info_stateEDT,
                            "State Cannot be Empty"
                        )
                    ) {
                        if (AgentOnboardingActivity.isInputEmpty(
                                personal_info_lgaEDT,
                                "LGA Cannot be Empty"
                            )
                        ) {
                            if (AgentOnboardingActivity.isInputEmpty(
                                    personal_info_professionEdt,
                                    "Profession Cannot be Empty"
                                )
                            ) {
                                if (AgentOnboardingActivity.isInputEmpty(
                                        personal_info_residentialAddressEDT,
                                        "Address Cannot be Empty"
                                    )
                                ) {
                                    if (AgentOnboardingActivity.isInputEmpty(
                                            personal_info_businessNameEDT,
                                            "Business Name Cannot be Empty"
                                        )
                                    ) {

                                        if (AgentOnboardingActivity.isInputEmpty(
                                                personal_info_tradepatnerEDT,
                                                "Trade Partner Cannot be Empty"
                                            )
                                        ) {
                                            if (AgentOnboardingActivity.isInputEmpty(
                                                    personal_info_position_statusEDT,
                                                    "Position Cannot be Empty"
                                                )
                                            ) {
                                                if (AgentOnboardingActivity.isInputEmpty(
                                                        personal_info_nokfullNameEDT,
                                                        "Full Name Cannot be Empty"
                                                    )
                                                ) {
                                                    if (AgentOnboardingActivity.isEmailValid(
                                                            personal_info_nokEmailAddressEDT
                                                        )
                                                    ) {
                                                        if (AgentOnboardingActivity.isPhoneNumberValid(
                                                                personal_info_nokphoneNumberEDT
                                                            )
                                                        ) {
                                                            // The argument order must match the view model's
                                                            // parameters. The LGA goes as the code picked from
                                                            // the sheet, and a null selectedTPData turns into
                                                            // the literal text "null" through the string
                                                            // template.
                                                            viewmodel.personalAndBusinessInfo(
                                                                personal_info_businessNameEDT.theValue,
                                                                personal_info_dateofbirthDesc.theValue,
                                                                personal_info_officeAddEDT.theValue,
                                                                accountLGACode,
                                                                personal_info_stateEDT.theValue,
                                                                getoutlet(
                                                                    personal_info_outlet_chipGroup.getCheckedChipId()
                                                                ),
                                                                personal_info_professionEdt.theValue,
                                                                getGender(
                                                                    personal_info_gender_chipGroup.getCheckedChipId()
                                                                ),
                                                                personal_info_position_statusEDT.theValue,
                                                                personal_info_residentialAddressEDT.theValue,
                                                                "${selectedTPData?.code}"
                                                            )



                                                            // Next-of-kin details are stored through a separate
                                                            // call after the personal and business info.
                                                            viewmodel.setNokDetails(
                                                                personal_info_nokEmailAddressEDT.theValue,
                                                                personal_info_nokfullNameEDT.theValue,
                                                                personal_info_nokphoneNumberEDT.theValue
                                                            )


                                                            // Runs only after both view-model calls have been
                                                            // made.
                                                            AgentOnboardingActivity.loadFragment(
                                                                GuarantorsInformationFragment(),
                                                                agentActivity.fragManager
                                                            )
                                                        }
                                                    }
                                                }
                                            }

                                        }

                                    }


                                }
                            }
                        }
                    }
                }
            }

        }
    }

    private fun setTextWatchers() {
        // The trade partner can only be filled from its bottom sheet, never by typing. The LGA
        // field's watcher is tied to personal_info_lgaSpn.
        AgentOnboardingActivity.makeEditTextNonEditable(personal_info_tradepatnerEDT)
        personal_info_lgaEDT.addTextChangedListener(
            OnBoardingTextViewWatcher( personal_info_lgaEDT,personal_info_lgaSpn)
        )

    }

    /**
     * Called on every TP result. A null list throws at the !! below, and the outer handler catches
     * it and shows the failure alert, whose OK button leaves the screen.
     */
    fun setupTPcodesAdapter(tpData: List<TPCodesData>?) {
        try {
            // The callback stores the chosen partner, shows its name in the field and closes the
            // sheet.
            tpListDialogue = TPCodesBottomSheetLayout({ tradePatner ->
                selectedTPData = tradePatner
                personal_info_tradepatnerEDT.setText(tradePatner.name)
                tpListDialogue.dismiss()
            }, tpData!!)
            try {
                personal_info_tradepatnerEDT.setOnClickListener {
                   // The isAdded check keeps a second tap from showing the sheet again while it is
                   // already open; all three sheets use the same tag.
                   if (::tpListDialogue.isInitialized && !tpListDialogue.isAdded) {
                        tpListDialogue.show(requireActivity().supportFragmentManager, "ISSUE_TRANSACTION_DIALOG")
                    }
                }
            }
            catch (th:Throwable){
                activity?.alert {
                    title = "Error"
                    message = "Could Not get List Of TP's."
                    positiveButton("ok"){agentActivity.onBackPressed()}
                }?.show()
            }
        } catch (th: Throwable) {
            activity?.alert {
                title = "Failed"
                message = "Could Not get List Of TP's."
                positiveButton("ok"){agentActivity.onBackPressed()}
            }?.show()
        }
    }

    /**
     * Follows the same pattern as setupTPcodesAdapter for LGAs. A null list ends in the failure
     * alert; otherwise a fresh sheet and click listener replace the previous ones.
     */
    fun setupLGAAdapter(lgaData: List<SANEFModel.LGA>?) {
        try {

            lgaListDialogue = LGABottomSheet({ lga ->
                accountLgaName = "${lga.lgaName}"
                accountLGACode = "${lga.lgaCode}"

                personal_info_lgaEDT.setText("${lga.lgaName}")
                lgaListDialogue.dismiss()
            },lgaData!!)
            try {
                personal_info_lgaEDT.setOnClickListener {
                   if (::lgaListDialogue.isInitialized && !lgaListDialogue.isAdded) {
                       lgaListDialogue.show(requireActivity().supportFragmentManager, "ISSUE_TRANSACTION_DIALOG")
                    }
                }
            }
            catch (th:Throwable){
                activity?.alert {
                    title = "Error"
                    message = "Could Not get List Of LGA's."
                    positiveButton("ok"){agentActivity.onBackPressed()}
                }?.show()
            }
        } catch (th: Throwable) {
            activity?.alert {
                title = "Failed"
                message = "Could Not get List Of LGA's"
                positiveButton("ok"){agentActivity.onBackPressed()}
            }?.show()
        }
    }

    /**
     * Picking a state only sets the field's text, with no code stored, so Continue sends the state
     * name as displayed.
     */
    fun setupStateAdapter(lgaData: List<String>?) {
        try {


            stateListDialogue = StateBottomSheet({ state ->

                personal_info_stateEDT.setText( state)
                stateListDialogue.dismiss()
            },lgaData!!)
            try {
                personal_info_stateEDT.setOnClickListener {

                    // The keyboard is hidden here again because this listener replaces the one set
                    // in onViewCreated.
                    SanefHelper.hideKeyboard(requireActivity())
                    if (::stateListDialogue.isInitialized && !stateListDialogue.isAdded) {
                       stateListDialogue.show(requireActivity().supportFragmentManager, "ISSUE_TRANSACTION_DIALOG")
                    }
                }
            }
            catch (th:Throwable){
                activity?.alert {
                    title = "Error"
                    message = "Could Not get List Of States"
                    positiveButton("ok"){agentActivity.onBackPressed()}
                }?.show()
            }
        } catch (th: Throwable) {
            activity?.alert {
                title = "Failed"
                message = "Could Not get List Of States."
                positiveButton("ok"){agentActivity.onBackPressed()}
            }?.show()
        }
    }

    /**
     * Maps the checked chip id to an outlet label. Any id matching none of the four chips, such as
     * the id ChipGroup reports when nothing is checked, yields "other".
     */
    private fun getoutlet(checkedChipId: Int): String{
        Log.i("Got Here ", checkedChipId.toString())
        return when (checkedChipId) {

            R.id.personal_info_kioskchip -> {
                Log.e("Outlet ", "Kiosk")
                "Kiosk"
            }
            R.id.personal_info_officechip ->{
                Log.e("Outlet ", "Office")
                "Office"
            }
            R.id.personal_info_umbrellachip -> {
                Log.e("Outlet ", "Umbrella")
                "Umbrella"
            }
            R.id.personal_info_shopchip -> {
                Log.e("Outlet ", "Shop")
                "Shop"
            }
            else -> {
                Log.e("Outlet ", "Other")
                "other"
            }
        }
    }

    /**
     * Same mapping for gender; any id other than the male or female chip yields "other".
     */
    private fun getGender(checkedChipId: Int): String{
        Log.i("Got Here ", checkedChipId.toString())
        return when (checkedChipId) {

            R.id.personal_info_male -> {
                Log.e("gender ", "Male")
                "Male"
            }
            R.id.personal_info_female ->{
                Log.e("gender ", "Female")
                "Female"
            }
            else -> {
                Log.e("gender ", "Other")
                "other"
            }
        }
    }

    /**
     * The Calendar starts at the current moment, so the picker opens on today and year holds the
     * current year for the age check. The selected date is then written into c.
     */
    private fun  setUserDateOfBirth(context: Context){
        val c = Calendar.getInstance()
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH]
        val day = c[Calendar.DAY_OF_MONTH]


        val dpd = DatePickerDialog(
            context,
            android.R.style.Theme_Holo_Light_Dialog,
            DatePickerDialog.OnDateSetListener { view, year_, monthOfYear, dayOfMonth ->
                c.set(Calendar.YEAR,year_)
                c.set(Calendar.MONTH,monthOfYear)
                c.set(Calendar.DAY_OF_MONTH,dayOfMonth)
                // Compares the current year, captured before the dialog opened, with the picked
                // year; on failure the field keeps its previous text.
                if(isLegalToOwnAccount(
                        personal_info_dateofbirthDesc,
                        year,
                        year_,
                        AGELIMIT,
                        agentActivity
                    )){

                    // Calendar months are zero-based, so day 5 with month index 0 formats as
                    // "05-Jan-" followed by the four-digit year. Locale.US keeps the month
                    // abbreviation in English whatever the device language.
                    val sdf = SimpleDateFormat("dd-MMM-yyyy", Locale.US)
                    personal_info_dateofbirthDesc.setText(sdf.format(c.time))
                    // After a valid pick the field is made non-editable, so its text is the
                    // formatted date from this picker.
                    AgentOnboardingActivity.makeEditTextNonEditable(personal_info_dateofbirthDesc)
                }
            },
            year,
            month,
            day
        )
        dpd.setTitle("Select a Date ")
        dpd.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dpd.show()


    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
        TODO("Not yet implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        parent?.getItemAtPosition(position).toString()

    }
    /**
     * These messages are shown by isLegalToOwnAccount's toast; AGELIMIT is the minimum age in
     * whole years.
     */
    companion object{
        const val BELOW_AGE_BRACKET =  "Your Age is below the required age bracket"
        const val INVALID_AGE_BRACKET = "Invalid age bracket"
        const val AGELIMIT = 16
    }

    /**
     * Age is the current year minus the selected year, so months and days play no part. With
     * current year Y, any date in Y-16 gives age 16 and passes, while Y-15 gives 15, which is
     * below AGELIMIT and shows the below-age message. A year after Y shows the invalid message. On
     * failure the field is focused, a long toast is shown and false is returned.
     */
    fun isLegalToOwnAccount(editText : EditText,currentYear:Int,yearSelected:Int,ageLimit:Int,context: Context) : Boolean{
        editText.text.toString()
        var yearoutput = true
        var output = ""

        if (currentYear.toString().isEmpty() || yearSelected.toString().isEmpty() || ageLimit.toString().isEmpty() ){
            yearoutput = false
            output = "This Field requires an input"
            editText.requestFocus()
            editText.error=output
        }
        // Computed before the checks and negative for a future year; that case is caught by the
        // first branch, so the age branch only sees zero or more.
        val age = currentYear - yearSelected
        if (currentYear < yearSelected ){
            yearoutput = false
            output=INVALID_AGE_BRACKET
            editText.requestFocus()

        }
        else if (age < AGELIMIT){
            yearoutput = false
            output= BELOW_AGE_BRACKET
            editText.requestFocus()


        }

        if(!yearoutput) Toast.makeText(context,output,Toast.LENGTH_LONG).show()
        return yearoutput
    }

}
