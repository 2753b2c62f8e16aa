/*
 * Runs the first sign-up step in two phases on one button. First the four detail fields are
 * checked and sent with validateDetails. When agentValidationResult delivers, those fields are
 * locked and the activation code field appears, so the next tap sends only the code to
 * verifyToken. A tokenValidationResult then moves on to PersonalAndBuisnessInfoFragment, while
 * progress and errors from the shared view model show through the host activity.
 */
package com.quavirex.payviceforagents.agent_onboarding.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity.Companion.theValue
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

/** First step of sign-up: the agent's name, phone and email, then the activation code sent to the phone. */
class AgentDetailsFragment : Fragment() {
    /**
     * Scoped to the activity, so every step gets the same AgentOnboardingViewModel instance and
     * the data entered here stays in it.
     */
    val viewmodel: AgentOnboardingViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory(requireActivity().application)).get(AgentOnboardingViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_agent_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val firstName = view.findViewById<EditText>(R.id.firstName)
        val lastName = view.findViewById<EditText>(R.id.lastName)
        val phone = view.findViewById<EditText>(R.id.phoneNumber)
        val email = view.findViewById<EditText>(R.id.email)
        val code = view.findViewById<EditText>(R.id.activationCode)
        val host = requireActivity() as AgentOnboardingActivity
        // The pair's first value says whether to show the dialog, and the second is its message.
        // Observers use viewLifecycleOwner, so they end with this view and are added again when it
        // is rebuilt.
        viewmodel.progressDialog_.observe(viewLifecycleOwner, Observer { it?.let { host.showProgressDialog(it.first, it.second) } })
        viewmodel.onError().observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                host.showProgressDialog(false)
                host.showError(it)
            }
        })
        view.findViewById<Button>(R.id.agent_details_continueBtn).setOnClickListener {
            // The code field's visibility marks the phase: it becomes visible only after the
            // details were accepted.
            if (code.visibility == View.VISIBLE) {
                if (AgentOnboardingActivity.isInputEmpty(code, "Activation Code Cannot be Empty")) viewmodel.verifyToken(code.theValue)
            } else if (AgentOnboardingActivity.isInputEmpty(firstName, "First Name Cannot be Empty") &&
                AgentOnboardingActivity.isInputEmpty(lastName, "Last Name Cannot be Empty") &&
                AgentOnboardingActivity.isPhoneNumberValid(phone) && AgentOnboardingActivity.isEmailValid(email)) {
                viewmodel.validateDetails(firstName.theValue, lastName.theValue, phone.theValue, email.theValue)
            }
        }
        viewmodel.agentValidationResult.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                viewmodel.showProgress(false)
                // Once accepted, the details stay visible but no longer take input.
                listOf(firstName, lastName, phone, email).forEach { AgentOnboardingActivity.makeEditTextNonEditable(it) }
                code.visibility = View.VISIBLE
                code.requestFocus()
            }
        })
        viewmodel.tokenValidationResult.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                viewmodel.showProgress(false)
                // loadFragment adds this change to the back stack, so Back returns to this step.
                AgentOnboardingActivity.loadFragment(PersonalAndBuisnessInfoFragment(), host.fragManager)
            }
        })
    }
}
