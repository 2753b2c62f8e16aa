package com.quavirex.payviceforagents.locacaltransactionhistory

import com.quavirex.payviceforagents.data.source.local.entitiy.NQRStatus

/**
 * Reports taps and long presses on NQR status rows, passing the row's item.
 */
interface NqrStatusAdapterCallback {

    /**
     * A callback for when an item is clicked.
     */
    fun onClickListener(nqrStatus: NQRStatus)

    /**
     * A callback for when an item is click and long held.
     */
    fun onClickLongClickListener(nqrStatus: NQRStatus)

}
