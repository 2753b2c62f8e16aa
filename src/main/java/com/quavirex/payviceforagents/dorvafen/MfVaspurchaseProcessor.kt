package com.quavirex.payviceforagents.dorvafen

import com.quavirex.payviceforagents.VasPurchaseProcessor
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor

/** A VAS purchase paid by card on the MF (Dorvafen) reader: the Newland flow with the card read on the MF reader. */
class MfVaspurchaseProcessor : VasPurchaseProcessor() {
    override fun cardReader(): EmvInteractor.EmvDevice = DorvafenDevice(this)
}
