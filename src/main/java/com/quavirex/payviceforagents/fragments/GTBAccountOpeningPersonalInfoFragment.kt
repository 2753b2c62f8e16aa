/*
 * Collects an applicant's personal details (first, middle and last name, date of birth, gender and
 * BVN) for an account-opening flow and hands them to the next step. All fragments of the hosting
 * activity share one GTBAccountCreationViewModel, so values saved here survive navigation and are
 * restored in onResume. Views are bound in onCreateView and the activity is cast to the navigation
 * callback in onAttach. onStart then either prefills and locks the fields from a BVN lookup result
 * in the arguments, or leaves them editable with the BVN field hidden, and wires listeners. The
 * next button validates fields in a fixed order, saves the trimmed values to the view model and
 * asks the activity to move on.
 */
package com.quavirex.payviceforagents.fragments

import android.app.DatePickerDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.Button
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.callbacks.GTBCallbacks
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.utils.CustomTextWatcher
import com.quavirex.payviceforagents.viewmodel.GTBAccountCreationViewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class GTBAccountOpeningPersonalInfoFragment : Fragment(), AdapterView.OnItemSelectedListener {

    private lateinit var firstNameEditText: TextInputEditText
    private lateinit var firstNameLayout: TextInputLayout
    private lateinit var middleNameEditText: TextInputEditText
    private lateinit var middleNameLayout: TextInputLayout
    private lateinit var lastNameEditText: TextInputEditText
    private lateinit var lastNameLayout: TextInputLayout
    private lateinit var dobPromptTextView: TextView
    private lateinit var dateOfBirthTextView: TextView
    private lateinit var bvnEditText: TextInputEditText
    private lateinit var bvnLayout: TextInputLayout
    private lateinit var genderPicker: Spinner
    private lateinit var moveToContact: Button
    private lateinit var navigationCallback: GTBCallbacks.OnFragmentNavigateCallback
    /**
     * Scoped to the activity rather than the fragment, so sibling fragments see the same instance.
     * It is null when there is no activity, and every use goes through ?., so such calls are
     * skipped. lazy evaluates once, on first access, which happens in onStart.
     */
    private val viewModel: GTBAccountCreationViewModel? by lazy {
        activity?.let { ViewModelProviders.of(it).get(GTBAccountCreationViewModel::class.java) }
    }
    private lateinit var layout: ScrollView

    /**
     * Only inflates the layout and binds views. Data and listeners are attached later, in onStart.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gtb_user_info, container, false)
        initViews(view)
        return view
    }

    /**
     * Assigns every lateinit view field. Reading any of them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private fun initViews(view: View) {
        firstNameEditText = view.findViewById(com.quavirex.payviceforagents.R.id.firstName)
        firstNameLayout = view.findViewById(com.quavirex.payviceforagents.R.id.firstNameLayout)

        middleNameEditText = view.findViewById(com.quavirex.payviceforagents.R.id.middleName)
        middleNameLayout = view.findViewById(com.quavirex.payviceforagents.R.id.middleNameLayout)

        lastNameEditText = view.findViewById(com.quavirex.payviceforagents.R.id.lastName)
        lastNameLayout = view.findViewById(com.quavirex.payviceforagents.R.id.lastNameLayout)

        dobPromptTextView = view.findViewById(com.quavirex.payviceforagents.R.id.dobPrompt)
        dateOfBirthTextView = view.findViewById(com.quavirex.payviceforagents.R.id.dateOfBirth)

        bvnEditText = view.findViewById(R.id.bankVerificationNumberTextField)
        bvnLayout = view.findViewById(R.id.bankVerificationNumberLayout)

        genderPicker = view.findViewById(com.quavirex.payviceforagents.R.id.gender)

        moveToContact = view.findViewById(com.quavirex.payviceforagents.R.id.moveToContact)

        layout = view.findViewById(R.id.personal_info_layout)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // The hosting activity must implement OnFragmentNavigateCallback, or this cast throws
        // ClassCastException when the fragment is attached.
        navigationCallback = activity as GTBCallbacks.OnFragmentNavigateCallback
    }

    override fun onStart() {
        super.onStart()

        //get data passed in through the arguments bundle
        val bundle = arguments
        // The BVN result is pushed into the shared LiveData and then observed. The observer fills
        // the form from whatever value the LiveData holds once it is active.
        if (bundle != null && bundle.containsKey("BVN response")) {
            viewModel?.bvnResponse?.value = bundle.getParcelable("BVN response")
            viewModel?.bvnResponse?.observe(this, object : Observer<GTBModel.BvnResponse> {
                override fun onChanged(data: GTBModel.BvnResponse?) {
                    val responseObject = data?.responseObject

                    // Locks every field except the middle name, which stays editable only when the
                    // lookup returned none, so the user can fill that gap.
                    setLayoutActiveness(false, responseObject?.middleName)

                    firstNameEditText.setText(responseObject?.firstName)

                    middleNameEditText.setText(responseObject?.middleName)

                    lastNameEditText.setText(responseObject?.lastName)

                    dobPromptTextView.visibility = View.GONE
                    dateOfBirthTextView.visibility = View.VISIBLE
                    // Converts the lookup format to the one the date picker writes. For example,
                    // "05-Mar-1990" becomes "03/05/1990", so dob has the same shape on both paths.
                    dateOfBirthTextView.text = reformatDate(responseObject?.dateOfBirth)

                    bvnEditText.setText(responseObject?.bvn)

                    // Only moves the spinner. viewModel.gender is written solely by
                    // onItemSelected.
                    initSpinner(genderPicker, responseObject?.gender)
                }
            })
        } else {
            // Manual entry: all fields are enabled. Hiding bvnLayout is also what makes
            // emptyTextFieldPresent skip the BVN check.
            setLayoutActiveness(true, null)
            // hide the bvnLayout
            bvnLayout.visibility = View.GONE
        }

        // Requires the arguments to contain "user id" and "wallet id". A missing bundle or key
        // throws NullPointerException through !!.
        viewModel?.agentUserId = bundle!!.getString("user id")!!
        viewModel?.agentWalletId = bundle!!.getString("wallet id")!!

        // assign listeners
        genderPicker.onItemSelectedListener = this

        setTextWatchers()
        setOnClickListener()
    }

    override fun onResume() {
        super.onResume()

        // restore the previously entered details
        if (viewModel?.firstName != "") {
            firstNameEditText.setText(viewModel?.firstName)

            middleNameEditText.setText(viewModel?.middleName)

            lastNameEditText.setText(viewModel?.lastName)

            dobPromptTextView.visibility = View.GONE
            dateOfBirthTextView.visibility = View.VISIBLE
            dateOfBirthTextView.text = viewModel?.dob

            bvnEditText.setText(viewModel?.bvn)

            initSpinner(genderPicker, viewModel?.gender)
        }
    }

    /**
     * value toggles every field but the middle name. That field's state depends only on
     * middleName: it is enabled for null or "", which always holds on the manual path, where null
     * is passed.
     */
    private fun setLayoutActiveness(value: Boolean, middleName: String?) {
        middleNameEditText.isEnabled = (middleName == null || middleName == "")
        firstNameEditText.isEnabled = value
        lastNameEditText.isEnabled = value
        dateOfBirthTextView.isEnabled = value
        bvnEditText.isEnabled = value
        genderPicker.isEnabled = value
    }

    /**
     * Null passes through unchanged. A string that does not match "dd-MMM-yyyy" makes parse throw
     * ParseException.
     */
    private fun reformatDate(currentDate: String?): String? {
        return if (currentDate != null) {
            val currentDateFormat = SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH)
            val date = currentDateFormat.parse(currentDate)

            val requiredDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
            requiredDateFormat.format(date)
        } else null
    }

    /**
     * Opens the picker on today's date. The chosen date ends up as the text of
     * dateOfBirthTextView, which the submit handler later reads as dob.
     */
    private fun setUserDateOfBirth() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)

        val dpd = DatePickerDialog(
                activity,
                DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    // Set the selected date on the date of birth field
                    c.set(Calendar.YEAR, year)
                    // The picker's monthOfYear is zero-based like Calendar.MONTH, so no adjustment
                    // is needed.
                    c.set(Calendar.MONTH, monthOfYear)
                    c.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    // For example, 7 March 1992 is formatted as "03/07/1992".
                    val sdf = SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH)
                    dobPromptTextView.visibility = View.GONE
                    dateOfBirthTextView.visibility = View.VISIBLE
                    //set it as the string that would be sent
                    dateOfBirthTextView.text = sdf.format(c.time)

                }, year, month, day)
        dpd.show()
    }

    private fun setTextWatchers() {
        // Each watcher gets the edit text together with its own layout.
        firstNameEditText.addTextChangedListener(CustomTextWatcher(firstNameEditText, firstNameLayout))
        middleNameEditText.addTextChangedListener(CustomTextWatcher(middleNameEditText, middleNameLayout))
        lastNameEditText.addTextChangedListener(CustomTextWatcher(lastNameEditText, lastNameLayout))
        bvnEditText.addTextChangedListener(CustomTextWatcher(bvnEditText, bvnLayout))
    }

    private fun setOnClickListener() {
        moveToContact.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Returns at the first failing field after marking it, so one tap shows at most
                // one message.
                val isEmpty = emptyTextFieldPresent()

                // if no text field is empty
                if (!isEmpty) {
                    // clear all error messages
                    clearAllErrors()

                    viewModel?.firstName = firstNameEditText.text.toString().trim()
                    viewModel?.middleName = middleNameEditText.text.toString().trim()
                    viewModel?.lastName = lastNameEditText.text.toString().trim()
                    viewModel?.dob = dateOfBirthTextView.text.toString().trim()
                    viewModel?.bvn = bvnEditText.text.toString().trim()

                    // Gender is not copied here because onItemSelected has already stored it in
                    // the view model. "personal info" is passed to the activity alongside the next
                    // fragment.
                    navigationCallback.moveToNextFragment(
                            GTBAccountOpeningContactInfoFragment(),
                            "personal info"
                    )
                }
            }
        })

        dateOfBirthTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()
                setUserDateOfBirth()
            }
        })

        dobPromptTextView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideKeyboard()
                setUserDateOfBirth()
            }
        })
    }

    private fun hideKeyboard() {
        val imm: InputMethodManager = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, 2)
    }

    /**
     * Checks run in this order: first, middle and last name, gender, date, then BVN. The middle
     * name is required too, including on the BVN path when the lookup returned none.
     */
    private fun emptyTextFieldPresent(): Boolean {
        when {
            firstNameEditText.text.toString().isEmpty() -> {
                firstNameLayout.error = "Firstname cannot be empty"
                return true
            }
            middleNameEditText.text.toString().isEmpty() -> {
                middleNameLayout.error = "Middlename cannot be empty"
                return true
            }
            lastNameEditText.text.toString().isEmpty() -> {
                lastNameLayout.error = "Lastname cannot be empty"
                return true
            }
            (viewModel?.gender == "(Select Gender)") || (viewModel?.gender == "") -> {
                Snackbar.make(layout, "Select a gender first", Snackbar.LENGTH_LONG).show()
                return true
            }
            dateOfBirthTextView.text.toString().isEmpty() -> {
                Snackbar.make(layout, "Select a date", Snackbar.LENGTH_LONG).show()
                return true
            }
            else -> if (bvnLayout.visibility == View.VISIBLE) {
                if (bvnEditText.text.toString().isEmpty()) {
                    bvnLayout.error = "BVN cannot be empty"
                    return true
                }
            }
        }
        return false
    }

    private fun clearAllErrors() {
        firstNameLayout.error = null
        middleNameLayout.error = null
        lastNameLayout.error = null
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        Snackbar.make(layout, "Nothing Selected", Snackbar.LENGTH_LONG).show()
    }

    /**
     * Compares the selected label with gender_list entries, so the spinner must be backed by that
     * same array. Index 1 stores "M" and index 2 stores "F". Index 0, the placeholder, leaves the
     * stored gender unchanged.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // an item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)
        if ((parent != null) && (parent.id == com.quavirex.payviceforagents.R.id.gender))
            when (parent.getItemAtPosition(position).toString()) {
                resources.getStringArray(R.array.gender_list)[0] -> {
                }
                resources.getStringArray(R.array.gender_list)[1] -> {
                    viewModel?.gender = "M"
                }
                resources.getStringArray(R.array.gender_list)[2] -> {
                    viewModel?.gender = "F"
                }
            }
    }

    private fun initSpinner(spinner: Spinner, data: String?) {
        // Matching ignores case. For example, "Male" is lowered to "male" and selects position 1.
        // Null or any other value selects position 0, which assumes the placeholder sits first in
        // gender_list.
        when (data?.toLowerCase(Locale.ENGLISH)) {
            "m", "male" -> spinner.setSelection(1)
            "f", "female" -> spinner.setSelection(2)
            else -> spinner.setSelection(0)
        }
    }
}
