// Stand-in for the Yeepay POS manager interface and its listener, which no registry serves.
// YeepayPosManager overrides none of PosManager's methods, so it declares none; the listener has
// the callbacks YeepayPosManager makes.
package com.yeepay.mpos.money.manager

import android.bluetooth.BluetoothDevice

interface PosManager

interface PosManagerListener {
    fun onDeviceListRefresh(devices: List<BluetoothDevice>)
    fun onDeviceConnected()
    fun onDeviceConnectedFailed()
    fun onDeviceDisconnected()
    fun onReturnDeviceInfo(info: Map<String, String>?)
    fun onReturnCardInfo(info: Map<String, String>?)
    fun onDetectedCard(cardType: Int)
    fun onWaitingForCardSwipe()
    fun onNeedInsertICCard()
    fun onTimeout()
    fun onError(code: Int)
    fun onPressCancelKey()
    fun onEncryptPin(pinBlock: String?)
    fun onPinMac(mac: String?, macRandom: String?)
    fun onEncryptionData(terminalType: String?, sn: String?, randomFactor: String?, result: String?, appVersion: String?)
    fun onBatteryElectricity(battery: String?)
    fun onDevQrcode(shown: Boolean)
    fun onBackMposHome(home: Boolean)
    fun onPBOCSecondResult(result: String?)
    fun onUpdateMasterKey(ok: Boolean)
    fun onUpdateWorkingKey(ok: Boolean)
}
