/*
 * Handles the result of a terminal-data request. On success it stores the returned keys, merchant
 * details and both terminal IDs in SecureStorage and saves the record to the local key database.
 * It then stores connection data for the virtual terminal, loads the master and PIN keys and the
 * AIDs into the reader, and shows a toast. On failure it logs the error, dismisses the progress
 * dialog and shows ConfigureErrorAlert.
 */
package com.quavirex.payviceforagents

import android.util.Log
import android.widget.Toast

import com.google.gson.Gson
import com.quavirex.payviceforagents.dorvafen.DorvafenDevice
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.payviceforagents.vasentity.VasTerminalDataMF
import com.quavirex.poslib.host.entities.ConnectionData

import io.reactivex.functions.BiConsumer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.alert

internal class MfVasKeysConsumer(
    private val activity: TermMagmActivity,
    private val connectionData: ConnectionData,
    private val terminalId: String
) : BiConsumer<VasTerminalDataMF?, Throwable?> {

    /**
     * The two branches are guarded separately, so a call that carried both a value and an error
     * would run both of them.
     */
    override fun accept(terminalData: VasTerminalDataMF?, error: Throwable?) {
        if (terminalData != null) {
            Log.d("okh >>>>>>", terminalData.countryCode + terminalData.tid)

            SecureStorage.store(Helper.MF_MASTER_KEY, terminalData.masterKey)
            SecureStorage.store(
                Helper.MF_SESSION_KEY,
                terminalData.sessionKey
            )
            SecureStorage.store(Helper.MF_PIN_KEY, terminalData.pinKey)

            SecureStorage.store(Helper.MF_MERCHANT_NAME, terminalData.merchantName)

            SecureStorage.store(Helper.MF_MCC, terminalData.mcc)
            SecureStorage.store(Helper.MF_MID, terminalData.mid)

            Log.d("okh>>>,mid:" , terminalData.mid)
            Log.d("okh>>>,mcc:" , terminalData.mcc)


            // The database save runs on a background dispatcher and nothing waits for it, so the
            // steps below can finish first. The keys of a terminal set up before are removed, so
            // the one row left is this terminal's.
            GlobalScope.launch(Dispatchers.Default) {
                // The database comes from the App application object, so the activity must belong
                // to App or this cast throws.
                val vasKeys = (activity.application as App).vasKeysDatabase
                vasKeys.clearAllTables()
                vasKeys.vasTerminalDataDao.save(terminalData)
            }

            Log.d("okh @@@@@@@@", connectionData.ipAddress + connectionData.terminalID)
            SecureStorage.store(
                "terminalID",
                connectionData.terminalID
            )

            // Two IDs are kept: the virtual one from the returned data, and the default one passed
            // in to this consumer.
            SecureStorage.store(Helper.VIRTUAL_TID, terminalData.tid)
            SecureStorage.store(Helper.DEFAULT_TID, terminalId)

            //Save the connection Data for non Itex Agent
            val nonItexAgentConnectionData = ConnectionData(
                terminalData.tid,
                connectionData.ipAddress,
                connectionData.ipPort,
                connectionData.isSSL
            )

            Log.d(
                "nonItexAgentConnectionData   >>>>>>",
                Gson().toJson(nonItexAgentConnectionData)
            )
            // It keeps the incoming host, port and SSL flag but puts the virtual terminal ID in
            // place of the original one.
            SecureStorage.store(
                Helper.NON_ITEX_AGENT_CONNECTION_DATA,
                nonItexAgentConnectionData
            )

            activity.progressDialog.dismiss()

            // The result of loading the master and PIN keys is only logged; the AIDs are set and
            // the success toast is shown whatever it returns.
            val result = activity.dorvafenDevice.setKeys(activity, terminalData.masterKey, terminalData.pinKey)
            Log.d("TAGGGGGGGGG", result.toString() + "HELLL")
            DorvafenDevice.setAids()
            val duration = Toast.LENGTH_SHORT
            val toast: Toast = Toast.makeText(activity, "Successfully Configured", duration)
            toast.show()


        }


        if (error != null) {
            Log.e("okk", error.message ?: error.toString())
            activity.progressDialog.dismiss()
            activity.alert(ConfigureErrorAlert()).show()
        }
    }

}
