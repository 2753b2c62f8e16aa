/*
 * Collects a customer's street, city, email and phone, plus a camera-captured profile photo and
 * signature, and submits them with everything else held in an activity-scoped
 * GTBAccountCreationViewModel. Views are bound in onCreateView, and each onResume refills them
 * from the view model, then attaches click listeners and text watchers. A photo tap sets isProfile
 * and launches the camera with request code 110 or 120, and onActivityResult stores the returned
 * image in the matching view model field. Submit checks for empty fields and the isValid flag,
 * copies the form into the view model, builds an AccountOpeningDetails, calls createAccount and
 * observes the response LiveData to hand off to the status fragment through the host activity's
 * navigation callback.
 */
package com.quavirex.payviceforagents.fragments

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.util.Base64
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.callbacks.GTBCallbacks
import com.quavirex.payviceforagents.callbacks.OnTextFieldSelected
import com.quavirex.payviceforagents.models.GTBModel
import com.quavirex.payviceforagents.utils.CustomTextWatcher
import com.quavirex.payviceforagents.utils.SanefHelper
import com.quavirex.payviceforagents.viewmodel.GTBAccountCreationViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class GTBAccountOpeningContactInfoFragment : Fragment(), OnTextFieldSelected {

    /**
     * Set from editTextContainsError by the phone and email watchers, which receive this fragment
     * as their listener; submit proceeds only while it is true. It starts true, so the check
     * passes if no watcher ever reports.
     */
    private var isValid = true

    /**
     * Obtained from the host activity, not this fragment, so the same instance and its stored form
     * values are shared with other fragments of that activity and outlive this fragment's view. If
     * the fragment is detached on first read this yields null, and lazy then keeps returning that
     * null.
     */
    private val viewModel: GTBAccountCreationViewModel? by lazy {
        activity?.run {
            ViewModelProviders.of(this).get(GTBAccountCreationViewModel::class.java)
        }
    }

    private lateinit var streetNameEditText: TextInputEditText
    private lateinit var streetNameLayout: TextInputLayout
    private lateinit var cityEditText: TextInputEditText
    private lateinit var cityLayout: TextInputLayout
    private lateinit var emailEditText: TextInputEditText
    private lateinit var emailLayout: TextInputLayout
    private lateinit var phoneNumberEditText: TextInputEditText
    private lateinit var phoneNumberLayout: TextInputLayout
    private lateinit var submit: Button
    private lateinit var navigationCallback: GTBCallbacks.OnFragmentNavigateCallback
    private lateinit var profilePhoto: ImageView
    private lateinit var profilePhotoPrompt: TextView
    private lateinit var signature: ImageView
    private lateinit var signaturePrompt: TextView
    /**
     * Records which image the next camera launch is for: true for the profile photo, false for the
     * signature. The click listeners set it just before calling captureImage.
     */
    private var isProfile: Boolean = false

    override fun onAttach(context: Context?) {
        super.onAttach(context)

        // The host activity must implement OnFragmentNavigateCallback; otherwise this cast throws
        // as soon as the fragment attaches.
        navigationCallback = activity as GTBCallbacks.OnFragmentNavigateCallback
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Every lateinit view is bound before the view is returned, so onResume and the listeners
        // can use them.
        return inflater.inflate(R.layout.gtb_contact_info, container, false).apply {

            initViews(this)

        }
    }


    private fun initViews(inflatedView: View) {
        streetNameEditText = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.streetName)
        streetNameLayout = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.streetNameLayout)
        cityEditText = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.city)
        cityLayout = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.cityNameLayout)
        emailEditText = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.email)
        emailLayout = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.emailLayout)
        phoneNumberEditText = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.phoneNumber)
        phoneNumberLayout = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.phoneNumberLayout)
        profilePhoto = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.profilePhoto)
        profilePhotoPrompt = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.profilePhotoPrompt)
        signature = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.signature)
        signaturePrompt = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.signaturePrompt)
        submit = inflatedView.findViewById(com.quavirex.payviceforagents.R.id.submit)
    }

    /**
     * Decodes the Base64 string from the view model into bytes and lets Glide load them into the
     * view; an empty string skips loading, so the view keeps what it already shows.
     */
    private fun loadImage(view: ImageView, data: String?) {
        if (data!="") {
            val decodedString = Base64.decode(data, Base64.DEFAULT)
            Glide.with(this).load(decodedString).into(view)
        }
    }

    override fun onResume() {
        super.onResume()
        // A non-empty street name is taken as the sign that createAccount has already copied the
        // form into the view model; only then are the fields and both images restored.
        if (viewModel?.streetName != "") {

            streetNameEditText.setText(viewModel?.streetName)
            cityEditText.setText(viewModel?.city)
            emailEditText.setText(viewModel?.emailAddress)
            phoneNumberEditText.setText(viewModel?.phoneNumber)

            loadImage(profilePhoto, viewModel?.customerImage)
            loadImage(signature, viewModel?.customerSignature)
        }
        hideKeyboard()
        // Called after the fields are restored, so on a freshly created view the restored text
        // does not pass through these watchers.
        setOnClickListeners()
        setTextWatchers()
    }

    private fun captureImage() {
        // Below API 23 permissions are granted at install time, so the camera is launched
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both camera and storage permission must already be granted. If either is missing,
            // both are requested under code 1000, and this call does not open the camera.
            if (activity!!.checkSelfPermission(Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED &&
                    activity!!.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                startCameraIntentForResult(isProfile)
            } else {
                val permission = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                requestPermissions(permission, 1000)
            }
        } else {
            startCameraIntentForResult(isProfile)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled capture or a null Intent leaves the stored images unchanged.
        if (resultCode == Activity.RESULT_OK && null != data) {
            // 110: profile photo, 120: signature
            when (requestCode) {
                // The result of SanefHelper.getEncodedImage for the target view and returned
                // Intent replaces the stored string, which loadImage decodes as Base64 on a later
                // resume.
                110 -> viewModel?.customerImage = SanefHelper.getEncodedImage(profilePhoto, data)
                120 -> viewModel?.customerSignature = SanefHelper.getEncodedImage(signature, data)
            }
        }
    }

    private fun startCameraIntentForResult(isProfile: Boolean) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // If no app can handle ACTION_IMAGE_CAPTURE, nothing is launched and the tap has no
        // visible effect.
        if (takePictureIntent.resolveActivity(activity!!.packageManager) != null) {
            // The request code carries the photo-or-signature choice back to onActivityResult,
            // because isProfile itself does not travel with the Intent.
            if (isProfile) {
                startActivityForResult(takePictureIntent, 110)
            } else {
                startActivityForResult(takePictureIntent, 120)
            }
        }
    }

    private fun setTextWatchers() {

        streetNameEditText.addTextChangedListener(CustomTextWatcher(streetNameEditText, streetNameLayout))
        cityEditText.addTextChangedListener(CustomTextWatcher(cityEditText, cityLayout))
        // Only the phone and email watchers get this fragment as their OnTextFieldSelected
        // listener, so only they can change isValid.
        phoneNumberEditText.addTextChangedListener(CustomTextWatcher(phoneNumberEditText, phoneNumberLayout, this))
        emailEditText.addTextChangedListener(CustomTextWatcher(emailEditText, emailLayout, this))

    }

    private fun setOnClickListeners() {
        submit.setOnClickListener {
            Log.i(this.javaClass.simpleName, "This is clicked!")
            // emptyTextFieldPresent also puts an error on the first empty field's layout, and both
            // it and isValid must pass before anything is sent.
            val emptyIsPresent = emptyTextFieldPresent()
            if (!emptyIsPresent && isValid) {
                // Errors left by earlier attempts are cleared only when submission goes ahead.
                clearAllErrors()
                createAccount()
            }
        }

        profilePhoto.setOnClickListener {
            isProfile = true
            captureImage()
        }
        profilePhotoPrompt.setOnClickListener {
            isProfile = true
            captureImage()
        }

        signature.setOnClickListener {
            isProfile = false
            captureImage()
        }
        signaturePrompt.setOnClickListener {
            isProfile = false
            captureImage()
        }
    }

    /**
     * Writes the form into the view model, then reads every field back from it, so values already
     * stored there from other screens are sent together with these. Each non-null read uses !!, so
     * a null view model throws here.
     */
    private fun createAccount() {

        // Channel and the starting balance of "0" are the same fixed values on every request.
        viewModel?.channel = "ACME"
        viewModel?.requestId = generateRequestId()
        viewModel?.city = cityEditText.text.toString().trim()
        viewModel?.streetName = streetNameEditText.text.toString().trim()
        viewModel?.emailAddress = emailEditText.text.toString().trim()
        viewModel?.phoneNumber = phoneNumberEditText.text.toString().trim()
        viewModel?.balance = "0"

        val requestId = viewModel!!.requestId
        val firstName: String = viewModel!!.firstName
        val middleName: String = viewModel!!.middleName
        val lastName: String = viewModel!!.lastName
        val gender: String = viewModel!!.gender
        val channel: String = viewModel!!.channel
        val dob: String = viewModel!!.dob
        val streetName: String = viewModel!!.streetName
        val city: String = viewModel!!.city
        val emailAddress: String = viewModel!!.emailAddress
        val phoneNumber: String = viewModel!!.phoneNumber
        val customerImage: String = viewModel!!.customerImage
        val customerSignature: String = viewModel!!.customerSignature
        val balance: String = viewModel!!.balance
        val agentWalletId: String = viewModel!!.agentWalletId
        val agentUserId: String = viewModel!!.agentUserId

        // bvn is the only field passed through as nullable.
        val bvn: String? = viewModel?.bvn

        val details = GTBModel.AccountOpeningDetails(requestId, firstName, middleName,
                lastName, gender, channel, dob, streetName, city, emailAddress, phoneNumber, customerImage,
                customerSignature, balance, agentWalletId, agentUserId, bvn)
        // Captured before the request because LiveData replays its current value to a new
        // observer; comparing against this lets the observer ignore the old response instead of
        // navigating at once.
        val previousResponse = viewModel?.accountCreationResponse?.value
        viewModel?.createAccount(details, activity!!)

        val nextFragment = GTBAccountOpeningCreationStatus()

        // The observer is tied to this fragment's lifecycle and replaces any earlier one. It moves
        // to the status screen only once a new non-null response arrives, passing that response
        // under "account response".
        viewModel?.accountCreationResponse?.removeObservers(this)
        viewModel?.accountCreationResponse?.observe(this, Observer { response ->
            if (response != null && response !== previousResponse) {
                val bundle = Bundle()

                bundle.putParcelable("account response", response)
                nextFragment.arguments = bundle
                if (nextFragment.arguments != null) {
                    navigationCallback.moveToNextFragment(nextFragment, "contact info")
                }
            }

        })

    }

    private fun clearAllErrors() {
        streetNameLayout.error = null
        cityLayout.error = null
        emailLayout.error = null
        phoneNumberLayout.error = null
    }

    /**
     * Checks street, city, email and phone in that order and stops at the first empty one, so at
     * most one error is set per call; with street and email both empty, only the street layout
     * gets an error. A field holding only spaces counts as filled here, although createAccount
     * trims it later.
     */
    private fun emptyTextFieldPresent(): Boolean {
        var isEmpty = false

        if (streetNameEditText.text.toString().isEmpty()) {

            streetNameLayout.error = "Street name cannot be empty"
            isEmpty = true

        } else if (cityEditText.text.toString().isEmpty()) {

            cityLayout.error = "City name cannot be empty"
            isEmpty = true

        } else if (emailEditText.text.toString().isEmpty()) {

            emailLayout.error = "Please enter a valid email"
            isEmpty = true

        } else if (phoneNumberEditText.text.toString().isEmpty()) {

            phoneNumberLayout.error = "Please enter a phone number"
            isEmpty = true

        }
        return isEmpty
    }

    /**
     * Ten digits of month, day, hour, minute and second with no year. kk counts hours from 1 to
     * 24, so a time of 14:07:09 ends in 140709 and 00:30:00 ends in 243000. Two submissions within
     * the same second get the same id.
     */
    private fun generateRequestId(): String {

        val date = Date(System.currentTimeMillis())

        val sdf = SimpleDateFormat("MMddkkmmss", Locale.ENGLISH)

        return sdf.format(date)
    }

    /**
     * Callback from the phone and email watchers; the reported value is stored unchanged in
     * isValid, which gates submit.
     */
    override fun editTextContainsError(value: Boolean) {
        isValid = value
    }

    private fun hideKeyboard() {
        // Works through the fragment's root view; HIDE_NOT_ALWAYS hides the keyboard unless it was
        // shown with SHOW_FORCED.
        val imm = view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
}
