/*
 * Shows a list of LGA entries in a bottom-sheet dialog. The user can narrow the list by typing,
 * and the tapped entry is passed to the caller's callback. The list given to the constructor
 * reaches LGAAdapter in onActivityCreated. Each edit of the search field then builds a filtered
 * copy and puts it into the adapter. The sheet opens fully expanded after its first layout, and it
 * registers itself as the view of an activity-scoped AgentOnboardingViewModel.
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
import com.quavirex.payviceforagents.agent_onboarding.ui.bottomsheet.adapter.LGAAdapter
import com.quavirex.payviceforagents.commons.BaseBottomSheetDialogFragment
import com.quavirex.payviceforagents.databinding.DialogBankListBinding
import com.quavirex.payviceforagents.models.SANEFModel
import com.quavirex.payviceforagents.vas.agentonboarding.viewmodel.AgentOnboardingViewModel
import com.quavirex.payviceforagents.vas.vicebanking.view.BankListView
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModelFactory

import java.util.Locale

import org.jetbrains.anko.alert

/**
 * callback receives the tapped LGA. lga is the full list, and filter always searches it, not the
 * list currently shown.
 */
class LGABottomSheet(val callback:(SANEFModel.LGA)->Unit,var lga:List<SANEFModel.LGA>): BaseBottomSheetDialogFragment<BankListView>() , BankListView {
    override fun createView(): BankListView = this

    /** Used by the system to recreate a shown sheet, which has lost its list and callback and so closes (see onCreate). */
    constructor() : this({}, emptyList())

    lateinit var binding: DialogBankListBinding

    lateinit var viewModel: AgentOnboardingViewModel

    override fun showError(error: String?) {

    }


    /**
     * Set only in onActivityCreated. filter is reached only through the text watcher, which is
     * added after this is set.
     */
    private lateinit var adapter:LGAAdapter

    var layoutManager:RecyclerView.LayoutManager?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        binding = DialogBankListBinding.inflate(inflater)
        // The dialog's sheet view is looked up on the first layout pass, when it can be found. The
        // listener then removes itself, so the sheet is expanded only once.
        binding.root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val d = dialog as BottomSheetDialog
                val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)
                if (bottomSheet != null) {
                    val bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    // A peek height of 0 leaves no partly shown collapsed height for the sheet.
                    bottomSheetBehavior.peekHeight = 0
                }
                binding.root.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val viewModelFactory = ViewModelFactory(requireActivity().application)
        // Scoped to the activity, so this sheet gets the same view model instance as other
        // fragments of that activity.
        viewModel = ViewModelProviders.of(requireActivity(), viewModelFactory).get(AgentOnboardingViewModel::class.java)

        viewModel.setView(createView())
        try {
            adapter = LGAAdapter(lga = lga, onBankClickCallback = {
                    transaction -> callback(transaction)

            })

            binding.recyclerView.adapter = adapter
            layoutManager = binding.recyclerView.layoutManager



        } catch (e: Throwable) {
            // If building the adapter throws, this alert is shown. Pressing ok calls loadCSVFile
            // and then finishes the whole activity.
            activity?.alert {
                title = "Error"
                message = "Could Not get List Of Banks.Please Try Again"
                positiveButton("ok") {
                    viewModel.loadCSVFile()
                    activity?.finish()
                }
            }?.show()

        }
        binding.searchEditText.addTextChangedListener(object :TextWatcher{
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Any throwable from filter is caught and dropped here, so a failed filter leaves the
            // shown list as it was.
            override fun afterTextChanged(s: Editable) {
                try{
                    filter(s.toString())
                } catch(e:Throwable){

                }
            }
        })



    }
    /**
     * Builds a new list on each call and never changes lga. For example, "ike" keeps "Ikeja" but
     * not "Surulere". Empty text keeps every entry. An entry with a null lgaName is compared as
     * "", so it matches only empty text.
     */
    fun filter(text: String?) {
        val temp = mutableListOf<SANEFModel.LGA>()
        for (d in lga) {
            // case-insensitive match on the LGA name
            if (d.lgaName?.toLowerCase(Locale.ROOT).orEmpty().contains(text.toString().toLowerCase(Locale.ROOT))) {
                temp.add(d)
            }
        }
        //update recyclerview
        adapter.updateList(temp)
    }

    companion object {
        const val TAG = "ISSUE_TRANSACTION_DIALOG"
    }
}
