package com.quavirex.payviceforagents.payviceservices

import android.content.Context
import com.quavirex.payviceforagents.activities.MyApplication
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper

/** Requests of the agent's session. */
object Requests {
    /** Ends the session: the API token is dropped and the agent counts as logged out. */
    @JvmStatic
    fun doLogOut(context: Context) {
        MyApplication.setToken("")
        SecureStorage.store(Helper.LOGGED_IN, false)
    }
}
