/*
 * Shows a bottom sheet that lists the strings passed in as lga, narrows them as the user types and
 * hands the tapped entry to the callback. onCreateView inflates the layout and forces the sheet
 * open expanded once it is laid out. onActivityCreated then gets the activity-scoped view model,
 * builds the adapter from the list and attaches the search watcher. Each edit runs filter, which
 * builds a new matching sublist from the full list and pushes it to the adapter, leaving lga
 * itself unchanged.
 */
package com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet.adapter.StateAdapter
import com.quavirex.payviceforagents.commons.BaseBottomSheetDialogFragment
import com.quavirex.payviceforagents.databinding.DialogBankListBinding
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.vicebanking.view.BankListView
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

import java.util.Locale

import org.jetbrains.anko.support.v4.alert

/**
 * callback receives whatever string the adapter reports for a tapped row; lga is the full source
 * list that every filter pass reads from.
 */
class StateBottomSheet(
    val callback: (transaction: String) -> Unit,
    var lga: List<String>
) : BaseBottomSheetDialogFragment<BankListView>(), BankListView {
    override fun createView(): BankListView = this

    /** Used by the system to recreate a shown sheet, which has lost its list and callback and so closes (see onCreate). */
    constructor() : this({}, emptyList())

    /**
     * Assigned only in onActivityCreated, so filter must not run before then; afterTextChanged
     * swallows anything filter throws.
     */
    private lateinit var adapter: StateAdapter
    lateinit var viewModel: AgentOnboardingViewModel
    var layoutManager: RecyclerView.LayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.CustomBottomSheetDialogTheme
        )
        // A non-null bundle means the fragment was rebuilt through the no-argument constructor, so
        // it closes instead of showing an empty, inert list.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogBankListBinding.inflate(inflater)
        // Once laid out, open the sheet fully expanded and stop listening
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Assumes the base class supplies a BottomSheetDialog; design_bottom_sheet is the
                // id of the support library's sheet container.
                val bottomSheetDialog = dialog as BottomSheetDialog

                val bottomSheet = bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // With a zero peek height, dragging down cannot settle in a part-visible
                    // collapsed state.
                    bottomSheetBehavior.peekHeight = 0
                }
                // Removing the listener after the first pass stops later layouts, such as list
                // updates while filtering, from re-expanding the sheet.
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        return binding.root
    }

    lateinit var binding: DialogBankListBinding
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so other fragments of the same activity share this view model
        // instance.
        viewModel = ViewModelProviders.of(
            requireActivity(),
            ViewModelFactory(requireActivity().application)
        ).get(AgentOnboardingViewModel::class.java)
        viewModel.setView(createView())
        try {


            adapter = StateAdapter(lga) { transaction ->
                callback(transaction)
            }

            binding.recyclerView.adapter = adapter
            layoutManager = binding.recyclerView.layoutManager


        } catch (throwable: Throwable) {
            // If building the adapter fails, the alert's button asks the view model to load its
            // CSV file and then closes the host activity.
            alert {
                title = "Error"
                message = "Could Not get List Of Banks.Please Try Again"
                positiveButton("ok") {
                    viewModel.loadCSVFile()
                    activity?.finish()
                }
            }.show()
        }
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                try {
                    filter(s.toString())

                } catch (t: Throwable) {
                }
            }
        })
    }

    fun filter(text: String?) {
        val temp = mutableListOf<String>()

        for (lgaData in lga) {

            // Both sides are lower-cased with Locale.ROOT, so "KEJ" matches "Ikeja" whatever the
            // device language; empty text matches every entry and so restores the full list.
            if (lgaData.toLowerCase(Locale.ROOT).contains(text.toString().toLowerCase(Locale.ROOT))) {
                temp.add(lgaData)
            }
        }
        adapter?.updateList(temp)
    }

    /**
     * Errors reported through the view are ignored here.
     */
    override fun showError(error: String?) {
    }

    companion object {
        const val TAG = "ISSUE_TRANSACTION_DIALOG"
    }
}
