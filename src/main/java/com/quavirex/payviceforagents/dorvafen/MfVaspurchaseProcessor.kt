package com.quavirex.payviceforagents.dorvafen

import com.quavirex.payviceforagents.App
import com.quavirex.payviceforagents.VasPurchaseProcessor
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import com.quavirex.poslib.host.entities.VasTerminalData

/** A VAS purchase paid by card on the MF (Dorvafen) reader: the Newland flow with the card read on the MF reader. */
class MfVaspurchaseProcessor : VasPurchaseProcessor() {
    override fun cardReader(): EmvInteractor.EmvDevice = DorvafenDevice(this)

    /** The terminal and its keys that MF setup (MfVasKeysConsumer) stored in vaskey.db. */
    override fun vasTerminalData() = (application as App).vasKeysDatabase.vasTerminalDataDao.get().let {
        VasTerminalData().apply { tid = it.tid; mid = it.mid; merchantName = it.merchantName; sessionKey = it.sessionKey
            pinKey = it.pinKey; currencyCode = it.currencyCode; countryCode = it.countryCode; mcc = it.mcc }
    }
}
