// Stand-in for the Dorvafen reader SDK's POS manager interface and its listener, which no registry
// serves: the methods MFPosManager implements and the callbacks it makes.
package com.dorvafen.m

import android.bluetooth.BluetoothDevice
import com.dorvafen.n.CardData
import com.dorvafen.n.IcWriteback
import com.dorvafen.n.InputRequest
import com.dorvafen.n.PosInfo
import com.dorvafen.n.ReadCardRequest

interface PosManager {
    fun scanBlueDevice(timeout: Int)
    fun stopScan()
    fun connectBluetoothDevice(macAddress: String)
    fun isConnected(): Boolean
    fun disconnectDevice()
    fun getDeviceInfo()
    fun getTransportSessionKey(key: String)
    fun updateMasterKey(data: String)
    fun updateWorkingKey(data: String)
    fun addAid(aid: String)
    fun addRid(rid: String)
    fun getCardNumber(timeout: Int)
    fun getCurrentBatteryStatus()
    fun readCard(request: ReadCardRequest)
    fun getInputInfoFromKB(request: InputRequest)
    fun icCardWriteback(icdata: IcWriteback)
    fun cancelTrade()
    fun calculateMac(data: String)
    fun updateFirmware(filepath: String)
    fun generateQRCode(orientation: Int, content: String)
    fun setTransactionInfo(data: String)
    fun getTransactionInfo()
    fun displayTextOnScreen(delaySeconds: Int, text: String)
}

interface PosListener {
    fun onConnected()
    fun onDisconnected()
    fun onError(code: Int, message: String?)
    fun onDeviceFound(device: BluetoothDevice)
    fun onDeviceInfo(info: PosInfo)
    fun onSessionKey(key: String)
    fun onMasterKeyUpdated()
    fun onWorkingKeyUpdated()
    fun onAidAdded()
    fun onRidAdded()
    fun onCardNumber(pan: String?)
    fun onBatteryStatus(good: Boolean)
    fun onCardRead(data: CardData)
    fun onInputInfo(data: String)
    fun onIcWritebackResult(ok: Boolean)
    fun onTradeCancelled()
    fun onMacCalculated(mac: String)
    fun onFirmwareUpdated()
    fun onUpdateProgress(progress: Float)
    fun onQrCodeGenerated()
    fun onTransactionInfoSet()
    fun onTransactionInfo(params: String?)
}
