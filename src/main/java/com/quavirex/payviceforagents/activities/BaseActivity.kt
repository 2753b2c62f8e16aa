package com.quavirex.payviceforagents.activities

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.vas.vicebanking.model.ViceBankingModel
import com.google.gson.Gson

/** Base of the app's plain screens. */
open class BaseActivity : AppCompatActivity() {
    /** The fragment manager and the transaction of the screens that swap fragments (DefaultVasActivity). */
    @JvmField var fm: FragmentManager? = null
    @JvmField var ft: FragmentTransaction? = null
    @JvmField var userId: String = ""
    /** The agent's wallet (terminal) id. */
    @JvmField var terminalID: String = ""

    /** The banks of transfers, as downloaded after login (empty until then). */
    val bankList: List<ViceBankingModel.BankCode>
        @JvmName("bankListOrEmpty") get() = getBankList()

    fun getBankList(): List<ViceBankingModel.BankCode> = Gson().fromJson(
            SecureStorage.retrieve(Helper.BANK_LIST_RESPONSE, ""), ViceBankingModel.BankCodesResponse::class.java)
            ?.data?.bankCodes ?: emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        fm = supportFragmentManager
        userId = SecureStorage.retrieve(Helper.USER_ID, "")
        terminalID = SecureStorage.retrieve(Helper.TERMINAL_ID, "")
        super.onCreate(savedInstanceState)
    }

    open fun loadFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
    }
}
