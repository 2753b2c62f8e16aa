/*
 * A bottom sheet that gets the bank-codes JSON through its arguments, asks BankListViewModel for
 * the parsed banks and lists their names. Typing re-filters the full list; tapping a row calls the
 * callback given to newInstance, then dismisses the sheet.
 */
package com.quavirex.payviceforagents.transfer

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.commons.BaseBottomSheetDialogFragment
import com.quavirex.payviceforagents.databinding.DialogBankListBinding
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import com.quavirex.payviceforagents.vas.vicebanking.view.BankListView
import com.quavirex.payviceforagents.vas.vicebanking.viewmodel.BankListViewModel
import com.quavirex.payviceforagents.vas.viewmodelfactory.ViewModel_

/** The bank list of a transfer: a search field filters it, a tap hands the bank back and closes. */
class BankListBottomSheet : BaseBottomSheetDialogFragment<BankListView>(), BankListView {
    private lateinit var binding: DialogBankListBinding
    /**
     * Defaults to a no-op, so a tap on a sheet built without newInstance only closes it.
     */
    private var callback: (ViceBankingModel.BankCode) -> Unit = {}

    companion object {
        fun newInstance(bankCodes: String, callback: (ViceBankingModel.BankCode) -> Unit) = BankListBottomSheet().apply {
            // The bank codes travel in the arguments Bundle, which is kept across recreation.
            arguments = Bundle().apply { putString("bankCodes", bankCodes) }
            this.callback = callback
        }
    }

    override fun createView(): BankListView = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Style 0 is DialogFragment.STYLE_NORMAL; only the theme changes.
        setStyle(0, R.style.CustomBottomSheetDialogTheme)
        // A sheet the system recreates (rotation, process restore) has lost its callback, so it closes and the field opens a fresh one.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DialogBankListBinding.inflate(inflater)
        // Missing arguments fall back to "{}" for the factory.
        val viewModel = ViewModelProviders.of(this, ViewModel_(requireActivity().application, arguments?.getString("bankCodes") ?: "{}"))
                .get(BankListViewModel::class.java).apply { setView(createView()) }
        // The list is read once, and the filter always works on this full list, so deleting
        // characters brings banks back.
        val banks = viewModel.getBankList()
        val adapter = Adapter(banks)
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = adapter
        binding.searchEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Case-insensitive substring match on the trimmed text. Blank text matches every
                // bank, and "ank" matches every name that contains "Bank".
                adapter.show(banks.filter { it.bankName.contains(s.toString().trim(), ignoreCase = true) })
            }
        })
        // An empty list only shows a toast; the sheet stays open with nothing to pick.
        if (banks.isEmpty()) showError("No banks yet. Please try again shortly")
        return binding.root
    }

    override fun showError(error: String?) {
        Toast.makeText(context, error, Toast.LENGTH_LONG).show()
    }

    /**
     * Holds the list shown now; show swaps it and redraws every row, so a position always indexes
     * the current filter.
     */
    private inner class Adapter(private var banks: List<ViceBankingModel.BankCode>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        fun show(banks: List<ViceBankingModel.BankCode>) {
            this.banks = banks
            notifyDataSetChanged()
        }

        /**
         * simple_list_item_1 is a bare TextView, which is why onBindViewHolder casts itemView to
         * TextView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bank = banks[position]
            (holder.itemView as TextView).text = bank.bankName
            holder.itemView.setOnClickListener {
                // The callback runs before dismiss, so the caller gets the bank while the sheet is
                // still attached.
                callback(bank)
                dismiss()
            }
        }

        override fun getItemCount() = banks.size
    }
}
