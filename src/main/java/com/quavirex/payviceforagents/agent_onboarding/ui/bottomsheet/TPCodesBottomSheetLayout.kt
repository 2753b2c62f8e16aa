/*
 * Shows a searchable list of TPCodesData entries in a bottom sheet and passes the entry the user
 * picks to the callback given at construction. onActivityCreated builds the adapter over the full
 * tpCodes list and attaches a search listener. Each edit of the search field runs filter, which
 * hands the adapter a fresh matching subset and leaves tpCodes untouched. The sheet also registers
 * itself as the view of the activity-scoped AgentOnboardingViewModel. filter depends on adapter
 * having been set in onActivityCreated.
 */
package com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet.adapter.TPCodesAdapter
import com.quavirex.payviceforagents.auth.token.RemoteTokenandBankList
import com.quavirex.payviceforagents.commons.BaseBottomSheetDialogFragment
import com.quavirex.payviceforagents.databinding.DialogBankListBinding
import com.quavirex.payviceforagents.vas.agentonboarding.model.TPCodesData
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.vicebanking.view.BankListView
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

import java.util.Locale

import org.jetbrains.anko.alert

class TPCodesBottomSheetLayout(val callback: (data: TPCodesData) -> Unit,
                               var tpCodes: List<TPCodesData>) : BaseBottomSheetDialogFragment<BankListView>(), BankListView {
    private lateinit var adapter: TPCodesAdapter
    lateinit var binding: DialogBankListBinding
    var layoutManager: RecyclerView.LayoutManager? = null

    lateinit var viewModel: AgentOnboardingViewModel
    /**
     * Returns the fragment itself, since it implements BankListView, and onActivityCreated passes
     * that to the view model.
     */
    override fun createView(): BankListView {
        return this
    }

    /** Used by the system to recreate a shown sheet, which has lost its list and callback and so closes (see onCreate). */
    constructor() : this({}, emptyList())


    companion object {

        const val TAG = "ISSUE_TRANSACTION_DIALOG"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(0, R.style.CustomBottomSheetDialogTheme)
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogBankListBinding.inflate(inflater)

        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Fully expand the sheet once it has been laid out, then stop listening.
                val d = dialog as BottomSheetDialog
                val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)

                bottomSheet?.let {
                    val behavior = BottomSheetBehavior.from(it)
                    behavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // A zero peek height means the sheet has no partly open resting height between
                    // expanded and hidden.
                    behavior.peekHeight = 0
                }
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        return binding.root
    }


    override fun showError(error: String?) {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The view model is scoped to the activity, so this sheet gets the same instance as other
        // users of that activity.
        viewModel = ViewModelProviders.of(requireActivity(), ViewModelFactory(requireActivity().application))
                .get(AgentOnboardingViewModel::class.java).apply {
                    setView(createView())
                }
        // If building the adapter fails, the alert's ok button asks RemoteTokenandBankList for the
        // bank list again and closes the whole activity. The adapter then stays uninitialised.
        try {
            adapter = TPCodesAdapter(tpCodes) { data ->
                callback(data)
            }
            binding.recyclerView.adapter = adapter
            layoutManager = binding.recyclerView.layoutManager

        } catch (t: Throwable) {
            requireActivity().alert {
                title = "Error"
                message = "Could Not get List Of Banks.Please Try Again"
                positiveButton("ok") {
                    // Requests the bank list again before the activity is finished.
                    RemoteTokenandBankList.getBankList()
                    activity?.finish()
                }
            }.show()
        }

        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Any exception from filter is swallowed here, such as a null name or an adapter that
            // was never set, so typing cannot crash the sheet.
            override fun afterTextChanged(s: Editable) {
                try {
                    filter(s.toString())
                } catch (t: Throwable) {
                }

            }
        })
    }

    /**
     * Matches are case-insensitive substrings of name, lowercased with Locale.ROOT. For example,
     * "ban" keeps "First Bank", and empty text keeps every entry, which restores the full list.
     * Entries keep their order in tpCodes.
     */
    fun filter(text: String?) {
        val temp: ArrayList<TPCodesData> = ArrayList()
        tpCodes.forEach {
            // A null name throws here, and the caller in afterTextChanged catches it.
            if (it.name!!.toLowerCase(Locale.ROOT).contains(text.toString().toLowerCase(Locale.ROOT))) {
                temp.add(it)
            }
        }
        adapter.updateList(temp)
    }
}
