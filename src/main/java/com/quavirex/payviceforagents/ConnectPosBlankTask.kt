/*
 * A Runnable that calls the reader controller's connect with an empty address and discards the
 * result.
 */
package com.quavirex.payviceforagents

import com.mf.mpos.pub.Controler

object ConnectPosBlankTask: Runnable {
    override fun run() {
        Controler.connectPos("")
    }
}
