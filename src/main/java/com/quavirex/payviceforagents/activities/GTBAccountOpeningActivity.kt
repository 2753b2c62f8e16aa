/*
 * Runs a multi-step account opening flow in one fragment container, starting with a personal info
 * fragment built from the launching intent and the agent's user and terminal IDs. Fragments drive
 * it through the callbacks: moveToNextFragment fades in the next step and pushes a back-stack
 * entry, startOver unwinds to the first step, and moveToAccountFunding hands off to transfer bank
 * selection. stackCount mirrors how many steps sit on the back stack, and onBackPressed uses it to
 * choose which tagged entry to pop, so every push and pop must keep it in step.
 */
package com.quavirex.payviceforagents.activities

import android.annotation.TargetApi
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.support.transition.Fade
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.view.MenuItem
import android.widget.ScrollView

import com.google.gson.Gson
import com.quavirex.payviceforagents.R
import com.quavirex.payviceforagents.callbacks.GTBCallbacks
import com.quavirex.payviceforagents.fragments.GTBAccountOpeningPersonalInfoFragment
import com.quavirex.payviceforagents.transfer.TransferAmountEntry
import com.quavirex.payviceforagents.transfer.TransferBankSelection
import com.quavirex.payviceforagents.util.getBanksByHint
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel

class GTBAccountOpeningActivity : BaseActivity(), GTBCallbacks.OnFragmentNavigateCallback, GTBCallbacks.OnAccountCreationCompletion {

    /**
     * Number of steps pushed by performFragmentTransition and not yet popped; 0 means the first
     * fragment is showing.
     */
    private var stackCount = 0

    /**
     * Computed on first use, which here is only when funding starts with a non-null account
     * number.
     */
    private val possibleBanks: ViceBankingModel.BankCodesData by lazy {
        bankList.getBanksByHint("gt")
    }

    /**
     * Pops every entry from the PERSONAL_INFO tag onward to return to the first fragment, so the
     * counter goes back to 0.
     */
    override fun startOver() {
        supportFragmentManager.popBackStackImmediate(PERSONAL_INFO, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        stackCount = 0
    }

    override fun moveToAccountFunding(accountNumber: String?, phone: String?) {
        // A null account number means there is nothing to fund, so the screen just closes.
        if (accountNumber == null) {
            finish()
            return
        }
        // Bank name and code are left blank, and the candidate banks are passed as JSON for the
        // next screen to choose from.
        startActivity(Intent(this, TransferBankSelection::class.java)
                .putExtra("transfer_type", TransferAmountEntry.TRANSACTION_TYPE.TRANSFER)
                .putExtra("account number", accountNumber)
                .putExtra("bank name", "")
                .putExtra("bank code", "")
                .putExtra("bankCodes", Gson().toJson(possibleBanks))
                .putExtra("phone", phone)
                .putExtra("narration", "Funding After GTB Account Creation")
        )
        // Finishing keeps back navigation from the transfer screen from returning into this flow.
        finish()
    }

    override fun moveToNextFragment(nextFragment: Fragment, backStackTag: String) {
        performFragmentTransition(nextFragment, backStackTag)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gtbaccount_opening)
        val mLinearLayout = findViewById<ScrollView>(R.id.gtblayout)
        mLinearLayout.tag = 0
        supportActionBar?.title = "GTB Account Opening"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val gtbAccountOpeningPersonalInfoFragment = GTBAccountOpeningPersonalInfoFragment()
        val bundle = Bundle()
        // The BVN response is forwarded to the first fragment only when the launching intent
        // carries one.
        if (this.intent.getParcelableExtra<Parcelable>("BVN response") != null) {
            bundle.putParcelable("BVN response", this.intent
                    .getParcelableExtra<Parcelable>("BVN response"))
        }
        bundle.putString(AGENT_USER_ID, userId)
        bundle.putString(AGENT_WALLET_ID, terminalID)
        gtbAccountOpeningPersonalInfoFragment.arguments = bundle
        initFragmentOnActivity(gtbAccountOpeningPersonalInfoFragment)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    override fun onBackPressed() {
        when (stackCount) {
            // With no pushed steps, back leaves the activity with a fade, and the return skips the
            // decrement so the count cannot drop below 0.
            0 -> {
                super.onBackPressed()
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                return
            }
            // Example: at count 2, back pops through the CONTACT_INFO entry and the count drops to
            // 1; pressing back again pops through PERSONAL_INFO and it reaches 0.
            1 -> {
                supportFragmentManager.popBackStackImmediate(PERSONAL_INFO, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
            2 -> {
                supportFragmentManager.popBackStackImmediate(CONTACT_INFO, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }
        stackCount -= 1
    }


    /**
     * Replaces without adding to the back stack, so this fragment is the base that popping returns
     * to.
     */
    private fun initFragmentOnActivity(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, fragment, fragment.javaClass.simpleName)
                .commit()

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private fun performFragmentTransition(nextFragment: Fragment?, backStackTag: String) {
        if (isDestroyed) {
            return
        }
        val previousFragment = supportFragmentManager.findFragmentById(R.id.container)
        // With no fragment showing or none to show, nothing is committed and stackCount stays
        // unchanged.
        if (previousFragment == null || nextFragment == null) {
            return
        }
        // The old step fades out in 50 ms while the new one fades in over 300 ms.
        val exitFade = Fade()
        exitFade.duration = FADE_OUT_DURATION.toLong()
        previousFragment.exitTransition = exitFade
        val enterFade = Fade()
        enterFade.duration = FADE_IN_DURATION.toLong()
        nextFragment.enterTransition = enterFade
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, nextFragment)
                .addToBackStack(backStackTag)
                .commit()
        stackCount += 1
    }

    companion object {

        const val PERSONAL_INFO = "personal info"
        const val CONTACT_INFO = "contact info"
        const val AGENT_WALLET_ID = "wallet id"
        const val AGENT_USER_ID = "user id"
        private const val FADE_IN_DURATION = 300
        private const val FADE_OUT_DURATION = 50
    }
}
