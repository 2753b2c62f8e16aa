package com.quavirex.newland

import android.app.Activity
import android.preference.PreferenceManager
import android.util.Log
import com.newland.mtype.ModuleType
import com.newland.mtype.module.common.emv.EmvModule
import com.newland.mtype.module.common.emv.EmvTransController
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams
import com.quavirex.poslib.commons.emv.EmvCard
import com.quavirex.poslib.deviceinterface.DeviceState
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import io.reactivex.Single
import io.reactivex.SingleEmitter

/** The Newland ME30S reader as the app's screens see it: its activity and its state messages. */
class NewlandDevice(@JvmField val activity: Activity) : NewLandEmvControllerListener.CallBack, EmvInteractor.EmvDevice {

    /** The last state the reader reported, e.g. "Pin Ok" or "Transaction Approved". */
    var status: DeviceState? = null
    var statusMessage = ""
    private var cardRead: SingleEmitter<EmvCard>? = null
    private var controller: EmvTransController? = null

    fun notifyStatus(state: DeviceState, message: String) {
        Log.d("newland", "$state $message")
        status = state
        statusMessage = message
    }

    /**
     * Connects to the reader saved at terminal setup, loads its keys (before the cardholder enters
     * the PIN) and runs the card for the amount.
     */
    override fun readCard(amount: Long, additionalAmount: Long): Single<EmvCard> = Single.create { emitter ->
        val manager = NewlandDeviceManager.getInstance()
        val address = PreferenceManager.getDefaultSharedPreferences(activity).getString("attached+bluetooth_device", "")
        manager.init(this, "com.newland.me.ME3xDriver", BlueToothV100ConnParams(address), manager.MyDeviceEventListener())
        manager.connect()
        val listener = NewLandEmvControllerListener(this, this)
        listener.loadMainKeyByTMK(mainKeys, 1)
        listener.loadPinKeyByTMK(pinKeys, 1)
        cardRead = emitter
        notifyStatus(DeviceState.INFO, "Insert card")
        (manager.device.getStandardModule(ModuleType.COMMON_EMV) as EmvModule).getEmvTransController(listener)
                .startEmv(amount, additionalAmount)
    }

    override fun performOnlineProcessing(emvCard: EmvCard, emvTransController: EmvTransController) {
        controller = emvTransController
        cardRead?.onSuccess(emvCard)
    }

    override fun onProcessingError(e: RuntimeException) {
        cardRead?.tryOnError(e)
    }

    /** Hands the card the host's answer on the reader's worker. */
    override fun processOnlineResponse(responseCode: String?, issuerAuthData91: String?, issuerScript71: String?, issuerScript72: String?) {
        val transaction = controller ?: return
        OperationTask.getInstance().start { transaction.onlineResponse(responseCode, issuerAuthData91, issuerScript71, issuerScript72) }
    }

    companion object {
        /** Clear main key and PIN key (hex) that the reader is loaded with before a card is read. */
        @JvmField
        var mainKeys = ""
        @JvmField
        var pinKeys = ""
    }
}
