/*
 * Shows the connection success alert on the task's activity; ConnectDeviceTask posts it to the UI
 * thread.
 */
package com.quavirex.payviceforagents

class DeviceConnectedRunnable(private val task: ConnectDeviceTask) :
    Runnable {
    override fun run() {
        with(task) {
            activity.showAlert("Device Connected Successfully")
        }
    }
}
