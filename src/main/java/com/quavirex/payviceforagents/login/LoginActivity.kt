/*
 * Runs the login screen. It reads the user id and password, a device id and a location, and passes
 * them to a presenter, which reports back through LiveData fields on a view model scoped to this
 * activity. The observers set up in setUpObservers turn those reports into a progress dialog,
 * field errors, info dialogs, the one-time-code fragment for an unregistered device, and, on
 * success, stored flags plus a token request. A second login pass with a one-time code reads the
 * wallet id and result kept on the view model, so both must be set before the code arrives.
 * Returning users get a floating button with airtime shortcuts, and showError also serves as the
 * route to the main screen.
 */
package com.quavirex.payviceforagents.login

import android.Manifest
import android.app.ProgressDialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentManager
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.firebase.appinvite.FirebaseAppInvite
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.gson.Gson
import com.quavirex.payviceforagents.IMEIAndLocationListener
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.activities.LoginSettingsActivity
import com.quavirex.payviceforagents.activities.MainActivity
import com.quavirex.payviceforagents.activities.RegisterActivity
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity
import com.quavirex.payviceforagents.airtime.AirtimeActivity
import com.quavirex.payviceforagents.auth.token.RemoteTokenandBankList
import com.quavirex.payviceforagents.base.presenter.LoginPresenter
import com.quavirex.payviceforagents.baseimpl.interactor.LoginInteractorImpl
import com.quavirex.payviceforagents.baseimpl.presenter.LoginPresenterImpl
import com.quavirex.payviceforagents.baseimpl.viewmodel.LoginViewModel
import com.quavirex.payviceforagents.commons.BaseView
import com.quavirex.payviceforagents.commons.VasResult
import com.quavirex.payviceforagents.login.callback.OTPListener
import com.quavirex.payviceforagents.login.fragment.LoginOTPFragment
import com.quavirex.payviceforagents.network.client.RetrofitClient
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.util.PfmStateGenerator
import com.quavirex.payviceforagents.util.StringUtils
import com.quavirex.payviceforagents.util.showError
import com.jakewharton.rxbinding2.view.clicks

import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : AppCompatActivity(), GoogleApiClient.OnConnectionFailedListener, BaseView, OTPListener {

    // Scoped to this activity, so the instance survives configuration changes. The same instance
    // is handed to the presenter, which is why presenter results reach the observers registered in
    // setUpObservers.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(LoginViewModel::class.java)
    }

    // Built on first use, which is the first login attempt. The interactor receives the
    // application context rather than the activity.
    private val presenter: LoginPresenter by lazy {
        LoginPresenterImpl(LoginInteractorImpl(this.applicationContext), viewModel)
    }

    // Dialog shown while a login is in flight. showProgress dismisses it before creating a
    // replacement.
    var progressDialog: ProgressDialog? = null


    // True while the four airtime shortcuts are visible. The quickAirtime click handler reads it
    // to choose between opening and closing.
    private var fabExpanded = false

    // Runtime check for READ_PHONE_STATE. checkForPermissions relies on it.
    private fun isPermitted(): Boolean {
        val status = ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.READ_PHONE_STATE)

        return status == PackageManager.PERMISSION_GRANTED
    }

    // Hides the shortcuts, restores the toggle icon and returns the form to full opacity. It is
    // called by every shortcut, by the backdrop and by the toggle, so each of them leaves
    // fabExpanded false.
    private fun closeSubMenusFab() {
        layoutFabMtn.visibility = View.INVISIBLE
        layoutFabGlo.visibility = View.INVISIBLE
        layoutFabAirtel.visibility = View.INVISIBLE
        layoutFabNinemobile.visibility = View.INVISIBLE
        quickAirtime.setImageResource(R.drawable.ic_airtime)
        fabExpanded = false
        scrollView.alpha = 1f
    }

    //Opens FAB submenus
    private fun openSubMenusFab() {

        // Shows the shortcuts and dims the form to 0.1 alpha so they stand out. The listeners
        // below are set again on every open, and each call replaces the previous listener rather
        // than adding another.
        layoutFabMtn.visibility = View.VISIBLE
        layoutFabGlo.visibility = View.VISIBLE
        layoutFabAirtel.visibility = View.VISIBLE
        layoutFabNinemobile.visibility = View.VISIBLE
        quickAirtime.setImageResource(R.drawable.ic_close_black_24dp)
        fabExpanded = true
        scrollView.alpha = 0.1f

        topUpView.setOnClickListener {
            closeSubMenusFab()
        }


        // Each shortcut closes the menu and marks the session as logged in within secure storage
        // before starting the airtime screen. It names the network in the SERVICE extra, and the
        // four handlers differ only in that value.
        layoutFabMtn.setOnClickListener {
            closeSubMenusFab()
            SecureStorage.store(Helper.LOGGED_IN, true)
            val intentToAirtimeActivity = Intent(this.applicationContext, AirtimeActivity::class.java)
            intentToAirtimeActivity.putExtra("SERVICE", "Mtn")
            startActivity(intentToAirtimeActivity)
        }

        layoutFabGlo.setOnClickListener {
            closeSubMenusFab()
            SecureStorage.store(Helper.LOGGED_IN, true)
            val intentToAirtimeActivity = Intent(this.applicationContext, AirtimeActivity::class.java)
            intentToAirtimeActivity.putExtra("SERVICE", "Glo")
            startActivity(intentToAirtimeActivity)
        }
        layoutFabAirtel.setOnClickListener {
            closeSubMenusFab()
            SecureStorage.store(Helper.LOGGED_IN, true)
            val intentToAirtimeActivity = Intent(this.applicationContext, AirtimeActivity::class.java)
            intentToAirtimeActivity.putExtra("SERVICE", "Airtel")
            startActivity(intentToAirtimeActivity)
        }
        layoutFabNinemobile.setOnClickListener {
            closeSubMenusFab()
            SecureStorage.store(Helper.LOGGED_IN, true)
            val intentToAirtimeActivity = Intent(this.applicationContext, AirtimeActivity::class.java)
            intentToAirtimeActivity.putExtra("SERVICE", "9mobile")
            startActivity(intentToAirtimeActivity)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Title removal and full-screen flags are applied before super.onCreate and
        // setContentView, because a window feature must be requested before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // The airtime shortcut appears only for users who have logged in on this device before.
        // onLoginSuccess writes this flag.
        val hasUserSignedInB4 = SecureStorage.retrieve(Helper.HAS_USER_SIGNED_IN_BEFORE, false)
        if (hasUserSignedInB4){
            quickAirtime.visibility = View.VISIBLE
        }else {
            quickAirtime.visibility = View.GONE
        }



        // The first element of the returned pair is kept as the device id. attemptLogin reads it
        // again on every attempt.
        imei_ = IMEIAndLocationListener.getIdAndCheckLocation(this).first

        quickAirtime.setOnClickListener {
            if (fabExpanded) {
                // Closing fades the form back in. Opening dims it without any animation.
                val startAnimation: Animation = AnimationUtils.loadAnimation(this.applicationContext, R.anim.fade)
                scrollView.startAnimation(startAnimation)
                closeSubMenusFab()
            } else {
                openSubMenusFab()
            }
        }

        setUpObservers()

        userEdit.clearFocus()
        passwordEdit.clearFocus()


        val encryptedPinLogin = SecureStorage.retrieve(Helper.PIN, "")
        // Only report whether a PIN is stored, never its value
        Log.d("encryptedPinLogin", "${encryptedPinLogin.isNotEmpty()} ")

        // The remembered user id is prefilled only when stay-logged-in was saved as on.
        // onLoginSuccess writes both of these keys.
        stayLoggedCheckView.isChecked = SecureStorage.retrieve(Helper.STAY_LOGGED_IN, false)
        if (stayLoggedCheckView.isChecked) {
            userEdit.setText(SecureStorage.retrieve(Helper.USER_ID, ""))
        }

        // The link screen (ChangeDeviceFragment) hands on the user id, password and the login's
        // answer; for a new device (NON_REG_DEVICE) the one-time code the server sent is entered here.
        (intent.getSerializableExtra("link device") as? VasResult)?.let {
            userEdit.setText(intent.getStringExtra(Helper.USER_ID))
            passwordEdit.setText(intent.getStringExtra(Helper.PLAIN_PASSWORD))
            // The wallet id and result go onto the view model before the code fragment opens,
            // because attemptLogin with an otp reads both with !!.
            viewModel.setWalletId(it.macrosTID)
            viewModel.setVasResult(it)
            if (it.message.contains("NON_REG_DEVICE")) launchOtpFragment()
        }




        // The keyboard's login action or Enter submits the form directly. Any other action returns
        // false so the system handles it.
        passwordEdit.setOnEditorActionListener(TextView.OnEditorActionListener { _, id, _ ->
            if (id == R.id.login || id == EditorInfo.IME_NULL) {
                attemptLogin()
                return@OnEditorActionListener true
            }
            false
        })


    }


    // Device id. It is filled in onCreate and refreshed on every login attempt.
    lateinit var imei_: String
    // Reads any pending dynamic link from the launching intent. When the link is present, it is
    // reopened as ACTION_VIEW restricted to this package, so one of this app's own screens handles
    // it. A missing result or failure is only logged.
    private fun initializeFacebookDeepLink() {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(this) { data ->
                    //get deep link for further processing
                    if (data == null) {
                        Log.d(Helper.TAG, "getInvitation: no data")
                    } else {
                        // Get deep link from result (may be null if no link is found)
                        val deepLink = data.link
                        // Extract invite
                        val invite = FirebaseAppInvite.getInvitation(data)
                        val invitationId = invite?.invitationId

                        // Open the linked content inside this app
                        if (deepLink != null) {
                            val intentFromDeepLink = Intent(Intent.ACTION_VIEW)
                            intentFromDeepLink.setPackage(packageName)
                            intentFromDeepLink.data = deepLink
                            startActivity(intentFromDeepLink)
                        }
                    }
                }
                .addOnFailureListener(this) { e ->
                    Log.w(Helper.TAG, "getDynamicLink:onFailure", e)
                }
    }

    // Called once from onCreate. Every observer is tied to this activity's lifecycle, so none
    // delivers after it is destroyed.
    private fun setUpObservers() {
        signInButton.clicks().subscribe {
            // Login runs only when the connectivity check passes. Otherwise this handler does
            // nothing further.
            if (Helper.hasInternetConnectivity(this)) {
                attemptLogin()
            }
        }
        registerButton.clicks().subscribe {
            startActivity(Intent(this.applicationContext, AgentOnboardingActivity::class.java))
        }

        recoverPassButton.clicks().subscribe {

            // Clears the logged-in flag and finishes this screen before opening the settings
            // screen, which receives an Int under the "link device" key.
            SecureStorage.store(Helper.LOGGED_IN, false)
            finish()
            val recoverPasswordIntent = Intent(this.applicationContext, LoginSettingsActivity::class.java)
            recoverPasswordIntent.putExtra("link device", 0)
            startActivity(recoverPasswordIntent)
        }

        // Null values are ignored. Each true or false passes to showProgress, which replaces or
        // removes the dialog.
        viewModel.onProgressUpdate.observe(this, Observer {
            if (it != null) {
                showProgress(it)
            }
        })

        viewModel.onLoginError.observe(this, Observer {
            Helper.showInfoDialog(this, "Oops, something is wrong", "Please try again after a while")
        })

        viewModel.onLoginMessage.observe(this, Observer {
            if (it != null) {
                // A message containing NON_REG_DEVICE, in any letter case, opens the code
                // fragment. Any other text is shown with " suspend " widened, for example "Account
                // is suspend today" becomes "Account is suspended today".
                if (it.toUpperCase().contains("NON_REG_DEVICE")) {
                    launchOtpFragment()
                } else {
                    val outcome = it.replace(" suspend ", " suspended ")
                    Helper.showInfoDialog(this, "Oops, something is wrong", outcome)
                }
            }
        })

        viewModel.onRequestPinUpdate.observe(this, Observer {
            // Records in preferences that a reset is pending, along with the id currently typed in
            // the field.
            Helper.savePreference(this, Helper.PASSWORD_IS_RESET, true)
            Helper.savePreference(this, Helper.ID_TO_RESET, userEdit.text.toString())
        })

        viewModel.onLoginSuccess.observe(this, Observer {
            //store user id


            if (stayLoggedCheckView.isChecked) {
                // The user id is saved only when the box is checked. STAY_LOGGED_IN, stored below,
                // records that choice for the next onCreate.
                SecureStorage.store(Helper.USER_ID, userEdit.text.toString())
            }

            // The result of this call is discarded.
            StringUtils.getClientRef(this, "")
            SecureStorage.store(Helper.HAS_USER_SIGNED_IN_BEFORE, true)
            SecureStorage.store(Helper.STAY_LOGGED_IN, stayLoggedCheckView.isChecked)
            SecureStorage.store(Helper.LOGGED_IN, true)
            SecureStorage.store(Helper.USERNAME, "")

            // Requests the token. The screen changes only when showError receives TOKENDOWNLOADED.
            RemoteTokenandBankList.getToken(this)
        })

        viewModel.onUserIdValidationError.observe(this, Observer {
            // Marks the field, plays the error animation and moves focus there so the user can
            // correct it.
            userEdit.error = getString(R.string.prompt_login_id)
            Helper.showErrorAnim(userEdit)
            userEdit.requestFocus()
        })

        viewModel.onPasswordValidationError.observe(this, Observer {
            passwordEdit.error = getString(R.string.enter_password)
            Helper.showErrorAnim(passwordEdit)
            passwordEdit.requestFocus()
        })
    }

    // Set only once the code fragment has launched. onBackPressed checks isInitialized before
    // reading it.
    lateinit var fragmentManager: FragmentManager
    private fun launchOtpFragment() {
        fragmentManager = supportFragmentManager
        Log.e("fragmentManager.backStackEntryCount before ", fragmentManager.backStackEntryCount.toString())
        // Adds the code fragment over the whole content area and pushes it onto the back stack, so
        // Back removes it instead of leaving the screen. commit is asynchronous, so the count
        // logged afterwards usually still shows the old value.
        fragmentManager
                .beginTransaction()
                .add(android.R.id.content, LoginOTPFragment())
                .addToBackStack(null)
                .commit()
        Log.e("fragmentManager.backStackEntryCount after ", fragmentManager.backStackEntryCount.toString())

    }

  override fun onResume() {
        super.onResume()
        // The timeout time is saved on both resume and pause.
        Helper.saveTimeOutTime(this)
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        // An unresolvable error has occurred and Google APIs (including Sign-In) will not
        // be available.
        Helper.showSnackBar(this, "Could not connect to Google Play Services.")
    }

    // A null otp means a first-pass login. A non-null otp means the second pass, which also needs
    // the wallet id and result stored on the view model. Any exception, including a missing wallet
    // id or result, goes through the member showError and ends in the failure dialog.
    private fun attemptLogin(otp: String? = null) {
        val userId = userEdit.text.toString()
        val password = passwordEdit.text.toString()
        // Stored before anything else, so even a failed attempt records the typed id.
        SecureStorage.store(Helper.USER_PHONE, userId)
        try {
            locationData = PfmStateGenerator.getLocation(this)
            Log.e("LOCATION DATA", Gson().toJson(PfmStateGenerator.getUserLocation(this)))
            imei_ = IMEIAndLocationListener.getIdAndCheckLocation(this).first
            // With a blank device id no request is sent. The id is only read again, so the user
            // has to submit once more.
            if (imei_.isNotBlank()) {
                if (otp == null) {
                    Log.e("OTP Imp Otp is null ", true.toString())
                    presenter.login(userId, password,imei_, locationData)
                } else {
                    val walletId = viewModel.walletId.value!!
                    val result = viewModel.vasResult.value!!
                    presenter.loginWithOtp(userId, password,imei_, locationData, otp, walletId, result)
                }
            } else {
                imei_ = IMEIAndLocationListener.getIdAndCheckLocation(this).first
            }

        } catch (e: Exception) {
            showError(RetrofitClient.getUserFriendlyException(e))
        }
    }

    // Location string. It is assigned on every attempt before it is passed to the presenter.
    lateinit var locationData: String

    // Without the permission, this shows either an explanation dialog leading to settings or the
    // system request. With the permission, toggleDisplay(true) opens registration.
    private fun checkForPermissions() {


        if (!isPermitted()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE)) {
                Helper.showInfoDialogWithAction(this, "Permission Required",
                        "${getString(R.string.app_name)}" +
                                " needs to read your device id to help secure your user account against unauthorized access",
                        DialogInterface.OnClickListener { _, _ ->
                            showAllowPermissionSettings()
                        })
            } else {

                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE),
                        MY_READ_PHONE_STATE_PERMISSION_REQUEST_CODE)

            }
        } else {
            toggleDisplay(true)
        }

    }


    private fun showAllowPermissionSettings() {
        Helper.gotoActivitySettingScreen(this)
    }

    // Enables or disables the register and recover buttons. false shows a snackbar whose action
    // opens app settings, and true starts RegisterActivity.
    private fun toggleDisplay(permitted: Boolean) {
        registerButton.isEnabled = permitted
        recoverPassButton.isEnabled = permitted
        if (!permitted) {

            Snackbar.make(userEdit.rootView, "${getString(R.string.app_name)}" +
                    " need to read your device id to help secure your user account against unauthorized access", Snackbar.LENGTH_LONG)
                    .setAction("Ok") {
                        // Open the app settings screen
                        showAllowPermissionSettings()
                    }
                    .show()

        } else {
            startActivity(Intent(this.applicationContext, RegisterActivity::class.java))
        }
    }


    override fun onPause() {
        super.onPause()
        Helper.saveTimeOutTime(this)
    }

    override fun onBackPressed() {
        // Back pops the code fragment when one is on the stack. Otherwise it sends the task to the
        // background instead of finishing.
        if (::fragmentManager.isInitialized == true){
            if (fragmentManager.backStackEntryCount >=  1){
                fragmentManager.popBackStack()
            }
            else{
                moveTaskToBack(true)
            }
        }else{
            moveTaskToBack(true)
        }

        // The logged-in flag is cleared on every Back press, including one that only pops the code
        // fragment.
        SecureStorage.store(Helper.LOGGED_IN, false)
    }

    override fun finish() {
        super.finish()
    }


    private fun showProgress(show: Boolean) {
        // The old dialog is always dismissed first, so two dialogs never stack. The new one is
        // indeterminate and cannot be cancelled.
        progressDialog?.dismiss()
        if (show) {
            progressDialog = ProgressDialog.show(this, "Logging In", "Please wait", true, false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var imeiRequestMatch = false
        var permissionToRecord = false

        when (requestCode) {
            // Handles a two-permission result: device id first, the second entry next. The
            // permissions are re-asked only when both are denied.
            1008 -> {
                if (grantResults.isNotEmpty()) {
                     imeiRequestMatch = grantResults[0] == PackageManager.PERMISSION_GRANTED
                    permissionToRecord = grantResults[1] == PackageManager.PERMISSION_GRANTED


                    if (!imeiRequestMatch && !permissionToRecord) {


                        var shouldAppsShowRationale: Boolean
                        shouldAppsShowRationale = true
                        // Below M the rationale flag stays true. From M onward it is true only
                        // when the system would show a rationale for both location and phone
                        // state.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val permissionLocationRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    "android.permission.ACCESS_FINE_LOCATION")

                            val permissionImeiRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    "android.permission.READ_PHONE_STATE")

                            shouldAppsShowRationale = permissionLocationRationale && permissionImeiRationale
                        }

                        //check if show permission rational is true and show according diagog
                        IMEIAndLocationListener.shouldRequestPermissionAgain(this,
                                shouldAppsShowRationale, MainActivity.LOCATION_IMEI_REQUEST, 1008)
                    }
                }
            }
        }
    }


    override fun showError(error: String?) {
        when {
            // The TOKENDOWNLOADED marker opens the main screen and finishes login, so Back does
            // not return here. Any other value, including null, shows the failure dialog.
            error.equals("TOKENDOWNLOADED") -> {
                // Token downloaded, open the main screen
                val intent = Intent(this, MainActivity::class.java)
                startActivity(intent)
                this.finish()
            }
            else -> {
                Helper.showInfoDialogWithAction(this, Helper.FAILED_TO_GET_TOKEN_TITLE, error,
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            }
        }
    }

    // A code entered in the fragment triggers the second-pass login with the same typed
    // credentials.
    override fun onOTPEnteredListener(otp: String) {
        attemptLogin(otp)
    }

    companion object {
        /**
         * Request code passed with the READ_PHONE_STATE request in checkForPermissions.
         */
        private const val MY_READ_PHONE_STATE_PERMISSION_REQUEST_CODE = 1009
    }
}
