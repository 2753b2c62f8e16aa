package com.quavirex.payviceforagents.locacaltransactionhistory

import com.quavirex.payviceforagents.data.source.local.entitiy.AllTransactionResponse

/**
* Interface that Sends back info when an item is clicked.
*/
interface LocalTransactionAdapterCallBack {
    /**
     * A callback for when an item is clicked.
     */
  fun onClickListener(allTransactionResponse: AllTransactionResponse)
}
