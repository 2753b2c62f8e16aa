package com.quavirex.payviceforagents

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.quavirex.newland.NewlandDevice
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import com.quavirex.poslib.host.Host
import com.quavirex.poslib.host.HostInteractor
import com.quavirex.poslib.host.dao.PosLibDatabase
import com.quavirex.poslib.host.entities.ConfigData
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.host.entities.KeyHolder
import com.quavirex.poslib.host.entities.TransactionResult
import com.quavirex.poslib.utils.InputData
import com.quavirex.poslib.utils.TransactionData
import io.reactivex.Single
import java.security.SecureRandom

/**
 * A VAS purchase paid by card: the card is read on the reader for the amount, then a purchase
 * carrying the VAS request goes to the card host under the terminal's clear session and PIN keys.
 * The result holds the host's answer to the card and the VAS answer.
 */
class VasPurchase(context: Context, db: PosLibDatabase, private val inputData: InputData,
                  private val hostInteractor: HostInteractor, private val connectionData: ConnectionData,
                  private val emvInteractor: EmvInteractor, private val configData: ConfigData,
                  private val keyHolder: KeyHolder, private val screen: Activity, private val refCode: String?,
                  private val vasTransaction: String?, private val virtualTid: String) {

    val transactionResult: Single<TransactionResult>
        get() {
            // The reader takes the PIN key under a main key of its own, made here
            NewlandDevice.mainKeys = ByteArray(16).also { SecureRandom().nextBytes(it) }.joinToString("") { "%02X".format(it) }
            NewlandDevice.pinKeys = keyHolder.pinKey
            showStatus("Insert card and enter PIN on the reader")
            return emvInteractor.readCard(inputData.amount, inputData.additionalAmount).flatMap { card ->
                showStatus("Authorizing...")
                hostInteractor.getTransactionResult(Host.TransactionType.PURCHASE, connectionData,
                        TransactionData(inputData, card, configData, keyHolder, refCode, vasTransaction, null, virtualTid),
                        keyHolder.sessionKey, keyHolder.pinKey)
            }
        }

    private fun showStatus(status: String) = screen.runOnUiThread {
        screen.findViewById<TextView>(R.id.transaction_action).text = status
    }
}
