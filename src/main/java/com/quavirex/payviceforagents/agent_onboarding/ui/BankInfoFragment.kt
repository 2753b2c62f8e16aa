/*
 * Collects bank, account number, BVN, password and PIN, then starts the agent bio upload through
 * the shared view model. The bank list is requested once and kept in bankCodesResult. The spinner
 * shows the labels in the same order as banks, so a spinner position indexes banks directly. When
 * the upload result arrives, its token is stored with setToken and FinalDetailsFragment follows.
 */
package com.quavirex.payviceforagents.agent_onboarding.ui

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity
import com.quavirex.payviceforagents.agent_onboarding.Activity.AgentOnboardingActivity.Companion.theValue
import com.quavirex.payviceforagents.util.showError
import com.quavirex.payviceforagents.vas.agentonboarding.model.BankCodeData
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

/** The agent's bank account and BVN, then the password and PIN; sends the whole bio, next: the documents. */
class BankInfoFragment : Fragment() {
    val viewmodel: AgentOnboardingViewModel by lazy {
        ViewModelProviders.of(requireActivity(), ViewModelFactory(requireActivity().application)).get(AgentOnboardingViewModel::class.java)
    }
    /**
     * Mirrors the spinner's entries and stays empty until the bank codes arrive.
     */
    private var banks = listOf<BankCodeData>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_bank_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val bank = view.findViewById<Spinner>(R.id.bank_info_bankSpn)
        val account = view.findViewById<EditText>(R.id.bank_info_accountNumberEDT)
        val bvn = view.findViewById<EditText>(R.id.bvn)
        val password = view.findViewById<EditText>(R.id.bank_info_passwordEDT)
        val pin = view.findViewById<EditText>(R.id.bank_info_pinEDT)
        val host = requireActivity() as AgentOnboardingActivity
        viewmodel.progressDialog_.observe(viewLifecycleOwner, Observer { it?.let { host.showProgressDialog(it.first, it.second) } })
        viewmodel.onError().observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                host.showProgressDialog(false)
                host.showError(it)
            }
        })
        viewmodel.bankCodesResult.observe(viewLifecycleOwner, Observer { event ->
            event?.peekContent()?.let {
                viewmodel.showProgress(false)
                banks = it.data
                bank.adapter = ArrayAdapter(requireContext(), R.layout.spinner_item, banks.map { it.label })
            }
        })
        // A second error stream, apart from onError; it hides progress through the view model
        // rather than through the host directly.
        viewmodel.dataRequestError.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                viewmodel.showProgress(false)
                host.showError(it)
            }
        })
        viewmodel.agentBiouploadResult.observe(viewLifecycleOwner, Observer { event ->
            event?.getContentIfNotHandled()?.let {
                viewmodel.showProgress(false)
                // The token from the upload response is kept in the shared view model before
                // moving on.
                viewmodel.setToken(it.data.token)
                AgentOnboardingActivity.loadFragment(FinalDetailsFragment(), host.fragManager)
            }
        })
        // getBankCodes runs only while bankCodesResult holds no value. Once the list is loaded,
        // observing the LiveData again delivers the stored value to the observer above, which
        // fills a rebuilt spinner.
        if (viewmodel.bankCodesResult.value == null) viewmodel.getBankCodes()
        view.findViewById<Button>(R.id.bank_info_submitBtn).setOnClickListener {
            // An empty banks list blocks submission: with no spinner items, selectedItemPosition
            // is AdapterView.INVALID_POSITION (-1) and banks[...] would fail. The && chain stops
            // at the first empty field.
            if (banks.isNotEmpty() && AgentOnboardingActivity.isInputEmpty(account, "Account Number Cannot be Empty") &&
                AgentOnboardingActivity.isInputEmpty(bvn, "BVN Cannot be Empty") &&
                AgentOnboardingActivity.isInputEmpty(password, "Password Cannot be Empty") &&
                AgentOnboardingActivity.isInputEmpty(pin, "PIN Cannot be Empty")) {
                // Bank details go to the view model before agentBioUpload starts, and the outcome
                // comes back through agentBiouploadResult.
                viewmodel.generateBankInfo(bvn.theValue, account.theValue, banks[bank.selectedItemPosition].value)
                viewmodel.agentBioUpload(password.theValue, pin.theValue)
            }
        }
    }
}
