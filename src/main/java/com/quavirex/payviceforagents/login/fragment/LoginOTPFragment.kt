/*
 * Collects a one-time code typed into six boxes inside a dialog fragment and passes the joined
 * code to the hosting activity. In onViewCreated each box gets a FocusTextWatcher that knows its
 * neighbours, so typing moves focus forward and clearing moves it back. onAttach requires the host
 * to implement OTPListener, and onDestroy clears that reference. The authorize button checks that
 * every box is filled, joins them in order and calls the listener, or else shows a snackbar.
 */
package com.quavirex.payviceforagents.login.fragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.design.widget.Snackbar
import android.support.v4.app.DialogFragment
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.login.LoginActivity
import com.quavirex.payviceforagents.login.callback.OTPListener
import com.quavirex.payviceforagents.util.Helper

class LoginOTPFragment: DialogFragment() {

    /**
     * Null until ButterKnife.bind runs in onViewCreated, so the non-null assertions below fail if
     * used earlier.
     */
    @BindView(R.id.otpEdit)
    @JvmField
    var otpEdit: EditText? = null
    @BindView(R.id.otpEdit2)
    @JvmField
    var otpEdit2: EditText? = null
    @BindView(R.id.otpEdit3)
    @JvmField
    var otpEdit3: EditText? = null
    @BindView(R.id.otpEdit4)
    @JvmField
    var otpEdit4: EditText? = null
    @BindView(R.id.otpEdit5)
    @JvmField
    var otpEdit5: EditText? = null
    @BindView(R.id.otpEdit6)
    @JvmField
    var otpEdit6: EditText? = null

    var listener: OTPListener? = null

    /**
     * The cast happens on first access, not at attach; a host that is not LoginActivity throws
     * ClassCastException then.
     */
    val activity: LoginActivity by lazy {
        requireActivity() as LoginActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_o_t_p, container, false)
    }

     override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before the listener wiring below, since it fills the bound fields.
        ButterKnife.bind(this, view)
        Log.e("Here ", " At least")
        // Each watcher gets its left and right neighbours. The first box has no left one and the
        // last has no right one, and the watcher uses those nulls to decide when to disable boxes
        // or hide the keyboard.
        otpEdit!!.addTextChangedListener(FocusTextWatcher(activity, null, otpEdit2))
        otpEdit2!!.addTextChangedListener(FocusTextWatcher(activity, otpEdit, otpEdit3))
        otpEdit3!!.addTextChangedListener(FocusTextWatcher(activity, otpEdit2, otpEdit4))
        otpEdit4!!.addTextChangedListener(FocusTextWatcher(activity, otpEdit3, otpEdit5))
        otpEdit5!!.addTextChangedListener(FocusTextWatcher(activity, otpEdit4, otpEdit6))
        otpEdit6!!.addTextChangedListener(FocusTextWatcher(activity, otpEdit5, null))

        Helper.showSoftKeyboard(activity)

    }



    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Fails attachment early with ClassCastException when the host does not implement
        // OTPListener.
        listener = context as? OTPListener ?: throw ClassCastException("$context must implement OTPListener")
    }

    override fun onDestroy() {
        // Drops the host reference so the destroyed fragment no longer holds it.
        listener = null
        super.onDestroy()

    }



    @OnClick(R.id.authorizeotp)
    fun authorizeotp() {

        // Each box must be non-empty; failing any check falls through to the snackbar below.
        if (otpEdit!!.text.toString().isNotEmpty()) {
            if (otpEdit2!!.text.toString().isNotEmpty()) {
                if (otpEdit3!!.text.toString().isNotEmpty()) {
                    if (otpEdit4!!.text.toString().isNotEmpty()) {
                        if (otpEdit5!!.text.toString().isNotEmpty()) {
                            if (otpEdit6!!.text.toString().isNotEmpty()) {


                                // Joins the boxes in order, e.g. "4","0","7","1","9","2" gives
                                // "407192"; a box holding more characters lengthens the result
                                // accordingly.
                                val otp = java.lang.String.format(
                                        "%s%s%s%s%s%s",
                                        otpEdit!!.text.toString(),
                                        otpEdit2!!.text.toString(),
                                        otpEdit3!!.text.toString(),
                                        otpEdit4!!.text.toString(),
                                        otpEdit5!!.text.toString(),
                                        otpEdit6!!.text.toString()
                                )

                                Log.d("otp", "Autotp length: " + otp.length)

                                (listener ?: throw ClassCastException("$context is yet to  implement OTPListener"))
                                        .onOTPEnteredListener(otp)
                                // Returning here skips the error snackbar.
                                return
                            }
                        }
                    }
                }
            }
        }
        // Reached when any box is empty; focus then returns to the first box.
        Snackbar.make(otpEdit!!, "Invalid Pin", Snackbar.LENGTH_SHORT).show()
        otpEdit!!.requestFocus()


    }

    // Moves focus to the next box once a digit is typed and back to the previous one when it is cleared.
    inner class FocusTextWatcher(var context: Context?, var leftFocusNode: EditText?,
                                 var rightFocusNode: EditText?) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            Log.e("Here before  ", s.length.toString())
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Log.e("Here  on text change ", s.length.toString())
        }

        override fun afterTextChanged(s: Editable) {

            Log.e("Here ", s.length.toString())
            // Any non-empty content counts as entered.
            if (s.length >= 1) {

                // apply returns the box itself, so the keyboard hides only on the last box, whose
                // rightFocusNode is null. Enabling is needed because clearing the first box
                // disables the others.
                rightFocusNode?.apply {
                    isEnabled = true
                    requestFocus()
                } ?: Helper.hideSoftKeyboard(context as Activity?)


            } else {
                // requestFocus returns a non-null Boolean, so this block runs only for the first
                // box, whose leftFocusNode is null; clearing it disables boxes two to six.
                leftFocusNode?.requestFocus() ?: run {
                    otpEdit2!!.isEnabled = false
                    otpEdit3!!.isEnabled = false
                    otpEdit4!!.isEnabled = false
                    otpEdit5!!.isEnabled = false
                    otpEdit6!!.isEnabled = false

                }


            }

        }
    }

}
