/*
 * Hosts the sign-up steps in R.id.onboarding_container and gives them shared helpers. The activity
 * puts the first step in place once. Each step then moves on with loadFragment, which replaces the
 * container and pushes the change on the back stack, so Back returns to the previous step. The
 * companion's checks put an error and focus on the failing field and return false. Steps chain
 * them with &&, so only the first failing field is flagged.
 */
package com.quavirex.payviceforagents.agent_onboarding.Activity

import android.app.ProgressDialog
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v7.app.AppCompatActivity
import android.util.Patterns
import android.widget.EditText
import com.quavirex.payviceforagents.R
import java.io.File
import java.io.FileOutputStream

/** Agent sign-up: hosts the onboarding steps, which share one AgentOnboardingViewModel (activity-scoped). */
class AgentOnboardingActivity : AppCompatActivity() {
    val fragManager: FragmentManager
        get() = supportFragmentManager

    private var progressDialog: ProgressDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_onboarding)
        // On recreation the fragment manager restores the current step itself; adding again would
        // stack a second first step.
        if (savedInstanceState == null) {
            // By name: the steps share a view model the screens build, not this activity.
            fragManager.beginTransaction().add(R.id.onboarding_container, Fragment.instantiate(this, FIRST_STEP)).commit()
        }
    }

    fun showProgressDialog(show: Boolean, message: String = "") {
        // Keeps at most one dialog: the old one is always dismissed first, and show=false leaves
        // none.
        progressDialog?.dismiss()
        progressDialog = if (show) ProgressDialog.show(this, null, message, true) else null
    }

    companion object {
        const val FIRST_STEP = "com.quavirex.payviceforagents.agent_onboarding.ui.AgentDetailsFragment"

        val EditText.theValue: String
            get() = text.toString().trim()

        /** True when the field holds text; else the field shows the message. */
        fun isInputEmpty(editText: EditText, message: String): Boolean {
            if (editText.theValue.isNotEmpty()) return true
            editText.error = message
            editText.requestFocus()
            return false
        }

        fun isEmailValid(editText: EditText): Boolean {
            if (Patterns.EMAIL_ADDRESS.matcher(editText.theValue).matches()) return true
            editText.error = "Invalid email address"
            editText.requestFocus()
            return false
        }

        fun isPhoneNumberValid(editText: EditText): Boolean {
            // Requires exactly eleven digits starting with 0: "08012345678" passes, while
            // "8012345678" and "+2348012345678" fail.
            if (editText.theValue.matches(Regex("0\\d{10}"))) return true
            editText.error = "Incorrect phone number"
            editText.requestFocus()
            return false
        }

        fun loadFragment(fragment: Fragment, fragmentManager: FragmentManager) {
            fragmentManager.beginTransaction().replace(R.id.onboarding_container, fragment)
                .addToBackStack(null).commit()
        }

        /** The field then changes only through its picker (its click listener). */
        fun makeEditTextNonEditable(editText: EditText) {
            editText.isFocusable = false
            editText.isCursorVisible = false
            editText.keyListener = null
        }

        /** "08012345678" as the onboarding API takes it: "234 8012345678". */
        fun formatPhoneNumber(phone: String): String = "234 ${phone.substring(1)}"

        /** Keeps the photo as a JPEG file of the app named after the title. */
        fun getImageUri(context: Context, bitmap: Bitmap, title: String): Uri {
            // The file goes in the app's files directory, and a later call with the same title
            // overwrites it. The photo is saved as JPEG at quality 90, and use closes the stream
            // even if compress throws.
            val file = File(context.filesDir, "$title.jpg")
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            return Uri.fromFile(file)
        }

        fun getRealPathFromURI(context: Context, uri: Uri): String {
            // A file Uri already holds the path. Any other Uri is queried for MediaStore's DATA
            // column, the first row is read, and use closes the cursor.
            if (uri.scheme == "file") return uri.path!!
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use {
                it.moveToFirst()
                return it.getString(0)
            }
        }
    }
}
