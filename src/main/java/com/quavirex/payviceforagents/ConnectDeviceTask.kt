/*
 * Connects the reader at the given MAC address, first dropping any connection that is already
 * open. On success it reads the reader's serial and stores it. Either way it dismisses the
 * activity's progress dialog and posts a success or retry alert to the UI thread.
 */
package com.quavirex.payviceforagents

import com.quavirex.payviceforagents.securestorage.SecureStorage
import com.mf.mpos.pub.Controler

class ConnectDeviceTask(val activity: TermMagmActivity, private val mac: String) :
    Runnable {

    override fun run() {
        if (Controler.posConnected()) Controler.disconnectPos()
        val ret = Controler.connectPos(mac)

        activity.let { activity1 ->
            if (ret.bConnected) {
                // Only a connected reader's serial is read and stored.
                activity1.serial = Controler.ReadPosInfo2().sn
                SecureStorage.store("serial", activity1.serial)
                task@ run {
                    activity1.progressDialog.dismiss()
                    // Here this is the task itself, which gives the alert runnable its activity.
                    activity1.runOnUiThread(DeviceConnectedRunnable(this))
                }
            } else {

                task@ run {
                    activity1.progressDialog.dismiss()
                    activity1.runOnUiThread(TryAgainRunnable(this))
                }
            }
        }
    }

}
