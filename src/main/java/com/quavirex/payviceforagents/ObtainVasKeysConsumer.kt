/*
 * Handles the result of the terminal-key request started by TermMagmActivity.obtainVasKeys. A null
 * result closes the activity's progress dialog and shows an alert. Otherwise it saves the terminal
 * data to the database on a background coroutine, then writes the configured terminal ID, the
 * returned tid and a derived ConnectionData into SecureStorage. After five seconds it reports
 * success and asks RemoteTokenandBankList for a token. It shares the activity's progressDialog, so
 * the activity must show that dialog before subscribing this consumer.
 */
package com.quavirex.payviceforagents

import android.os.Handler
import android.util.Log
import android.widget.Toast
import com.google.gson.Gson
import com.quavirex.payviceforagents.auth.token.RemoteTokenandBankList
import com.quavirex.payviceforagents.commons.BaseView
import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.quavirex.payviceforagents.util.Helper
import com.quavirex.poslib.host.entities.ConnectionData
import com.quavirex.poslib.host.entities.VasTerminalData
import io.reactivex.functions.BiConsumer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Receives the RxJava result as terminal data or an error.
 */
internal class ObtainVasKeysConsumer(val activity: TermMagmActivity,
                                     val connectionData: ConnectionData,
                                     val terminalId: String) : BiConsumer<VasTerminalData?, Throwable?> {

    /**
     * Failure is detected only through a null terminalData and the Throwable is not read, so a
     * failed request and an empty success both take the alert path and return early.
     */
    override fun accept(terminalData: VasTerminalData?, error: Throwable?) {
        if (terminalData == null) {
            activity.progressDialog.dismiss()
            activity.showAlert("Unable to get keys for terminal $terminalId")
            return
        }
        Log.d("okh >>>>>>", terminalData.countryCode.toString() + terminalData.tid.toString())

        // The save runs on Dispatchers.Default to keep database work off the main thread; it is
        // launched rather than awaited, so it may finish after the SecureStorage writes and even
        // after the delayed callback below.
        GlobalScope.launch (Dispatchers.Default) {
            val vasTerminalDataDao = (activity.application as App).db_2.getVasTerminalDataDao()

            vasTerminalDataDao.save(terminalData)
        }

        Log.d("okh @@@@@@@@", connectionData.ipAddress + connectionData.terminalID)
        SecureStorage.store("terminalID", connectionData.terminalID)
        SecureStorage.store(Helper.VIRTUAL_TID, terminalData.tid)
        SecureStorage.store(Helper.DEFAULT_TID, terminalId)

        // Keeps the host, port and SSL flag of connectionData but replaces its terminal ID with
        // the tid returned by the key service, so later requests are addressed with the returned
        // tid.
        val nonItexAgentConnectionData = ConnectionData(
                terminalData.tid,
                connectionData.ipAddress,
                connectionData.ipPort,
                connectionData.isSSL)
        Log.d("nonItexAgentConnectionData   >>>>>>", Gson().toJson(nonItexAgentConnectionData))
        SecureStorage.store(Helper.NON_ITEX_AGENT_CONNECTION_DATA, nonItexAgentConnectionData)

        // Handler() binds to the current thread's Looper; accept runs on the main thread because
        // obtainVasKeys observes on AndroidSchedulers.mainThread(), so the delayed block also runs
        // there.
        val handler = Handler()
        handler.postDelayed({
            // The dialog calls are guarded because the activity may have finished during the
            // five-second wait; the token request and toast below run either way.
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.progressDialog.setTitle("Success")
                activity.progressDialog.setMessage("Device configured successfully")
                activity.progressDialog.setCancelable(true)
                activity.progressDialog.show()
                activity.progressDialog.dismiss()
            }

            //Fetch Token
            RemoteTokenandBankList.getToken(activity as BaseView)
            Toast.makeText(activity, "Successfully Configured", Toast.LENGTH_SHORT).show()
        }, 5000)
    }
}
