/*
 * Checks the guarantor form, hands its values to the shared view model with
 * generateGuarantorDetails, then moves to BankInfoFragment without waiting for any result.
 */
package com.quavirex.payviceforagents.agent_onboarding.ui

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
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

/** The guarantor's details, kept in the view model; next: bank and password. */
class GuarantorsInformationFragment : Fragment() {
    val viewmodel: AgentOnboardingViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory(requireActivity().application)).get(AgentOnboardingViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_guarantors_information, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each required field is paired with its error message, e.g. "Profession Cannot be Empty".
        // The list order is also the order of the values passed on below.
        val fields = listOf(R.id.guarantor_firstNameEDT to "First Name", R.id.guarantor_lastNameEDT to "Last Name",
            R.id.guarantor_officeAddressEDT to "Office Address", R.id.guarantor_professionEDT to "Profession",
            R.id.guarantor_relationshipEDT to "Relationship", R.id.guarantor_residentialAddressEDT to "Residential Address")
            .map { view.findViewById<EditText>(it.first) to "${it.second} Cannot be Empty" }
        val email = view.findViewById<EditText>(R.id.guarantor_emailEDT)
        val phone = view.findViewById<EditText>(R.id.guarantor_phoneNumberEDT)
        view.findViewById<Button>(R.id.guarantor_continueBtn).setOnClickListener {
            // all stops at the first empty field, so only that one gets the error and focus. Email
            // and phone are checked only after all six fields are filled.
            if (fields.all { AgentOnboardingActivity.isInputEmpty(it.first, it.second) } &&
                AgentOnboardingActivity.isEmailValid(email) && AgentOnboardingActivity.isPhoneNumberValid(phone)) {
                val v = fields.map { it.first.theValue }
                // Values are passed by position: v[0] first name, v[1] last name, v[2] office
                // address, v[3] profession, v[4] relationship, v[5] residential address.
                // Reordering the list above changes which argument gets which value.
                viewmodel.generateGuarantorDetails(email.theValue, v[0], v[1], v[2], v[3], v[4], v[5], phone.theValue)
                AgentOnboardingActivity.loadFragment(BankInfoFragment(), (requireActivity() as AgentOnboardingActivity).fragManager)
            }
        }
    }
}
