/*
 * Shows the "Try Again" alert on the task's activity after a failed reader connection.
 */
package com.quavirex.payviceforagents

class TryAgainRunnable(private val task: ConnectDeviceTask) :
    Runnable {
    override fun run() {
        with(task) {
            activity.showAlert("Try Again")
        }

    }
}
