/*
 * Collects a bank, a 10-character account number, a phone and an optional narration, then starts
 * TransferAmountEntry with them under the same extra keys it reads at start-up, so those extras
 * prefill the form. Banks come from BankListBottomSheet, fed the "bankCodes" extra or else the
 * bank list cached in SecureStorage. The picked code waits in bankCode until Next is pressed.
 */
package com.quavirex.payviceforagents.transfer

import android.content.Intent
import android.os.Bundle
import com.google.gson.Gson
import com.quavirex.payviceforagents.activities.BaseActivity
import com.quavirex.payviceforagents.databinding.ActivityTransferBankSelectionBinding
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel

/**
 * Picks the bank, account, phone and narration of a transfer; a withdrawal needs none
 * of them and goes straight on to the amount.
 */
class TransferBankSelection : BaseActivity() {
    private lateinit var binding: ActivityTransferBankSelectionBinding
    /**
     * Empty means no bank chosen yet; next() stops until an extra or chooseBank sets it.
     */
    private var bankCode = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTransferBankSelectionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A serialized "transfer_type" extra wins; otherwise "SERVICE" equal to "Withdrawal" gives
        // WITHDRAWAL, and anything else, including a missing extra, gives TRANSFER.
        val type = intent.getSerializableExtra("transfer_type") as? TransferAmountEntry.TRANSACTION_TYPE
                ?: if (intent.getStringExtra("SERVICE") == "Withdrawal") TransferAmountEntry.TRANSACTION_TYPE.WITHDRAWAL
                else TransferAmountEntry.TRANSACTION_TYPE.TRANSFER
        if (type == TransferAmountEntry.TRANSACTION_TYPE.WITHDRAWAL) {
            // putExtras copies every incoming extra before transfer_type is set; finish() keeps
            // this screen off the back stack.
            startActivity(Intent(this, TransferAmountEntry::class.java).putExtras(intent).putExtra("transfer_type", type))
            finish()
            return
        }
        binding.subTitleText.text = "Transfer to a bank account"
        bankCode = intent.getStringExtra("bank code") ?: ""
        binding.bankListEditText.setText(intent.getStringExtra("bank name") ?: "")
        binding.tvAccountNumber.setText(intent.getStringExtra("account number") ?: "")
        binding.tvPhone.setText(intent.getStringExtra("phone") ?: "")
        binding.comment.setText(intent.getStringExtra("narration") ?: "")
        binding.bankListEditText.setOnClickListener { chooseBank() }
        binding.selectBankLayout.setOnClickListener { chooseBank() }
        binding.actionNext.setOnClickListener { next(type) }
    }

    /** The banks to pick from: those handed in, else the list downloaded after login. */
    private fun bankCodes(): String = intent.getStringExtra("bankCodes")
            ?: Gson().toJson(SecureStorage.retrieve(Helper.BANK_LIST_RESPONSE, "").let {
                // With nothing cached, an empty BankCodesData still gives the sheet valid JSON,
                // just with no banks.
                if (it.isEmpty()) ViceBankingModel.BankCodesData(emptyList(), "")
                else Gson().fromJson(it, ViceBankingModel.BankCodesResponse::class.java).data
            })

    private fun chooseBank() {
        BankListBottomSheet.newInstance(bankCodes()) { bank ->
            bankCode = bank.bankCode.toString()
            binding.bankListEditText.setText(bank.bankName)
            // Clears the "Select a bank" error next() may have left.
            binding.bankListEditText.error = null
        }.show(supportFragmentManager, "banks")
    }

    private fun next(type: TransferAmountEntry.TRANSACTION_TYPE) {
        val account = binding.tvAccountNumber.text.toString().trim()
        val phone = binding.tvPhone.text.toString().trim()
        // Checks run in order and only the first failure is flagged: no bank plus a 9-digit
        // account shows just the bank error. The phone needs at least 11 characters, e.g.
        // "08031234567"; the narration may be empty.
        when {
            bankCode.isEmpty() -> binding.bankListEditText.error = "Select a bank"
            account.length != 10 -> binding.tvAccountNumber.error = "Enter the 10-digit account number"
            phone.length < 11 -> binding.tvPhone.error = "Enter the phone number"
            else -> startActivity(Intent(this, TransferAmountEntry::class.java)
                    .putExtra("transfer_type", type)
                    .putExtra("account number", account)
                    .putExtra("bank name", binding.bankListEditText.text.toString())
                    .putExtra("bank code", bankCode)
                    .putExtra("phone", phone)
                    .putExtra("narration", binding.comment.text.toString()))
        }
    }

}
