/*
 * Two listener contracts: one asks a host to show the next fragment under a back-stack tag; the
 * other moves on to account funding or starts over.
 */
package com.quavirex.payviceforagents.callbacks

import android.support.v4.app.Fragment

object GTBCallbacks{

    interface OnFragmentNavigateCallback{
        fun moveToNextFragment(nextFragment: Fragment, backStackTag: String)
    }

    interface OnAccountCreationCompletion{
        fun moveToAccountFunding(accountNumber: String?, phone: String?)
        fun startOver()
    }
}
