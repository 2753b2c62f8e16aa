// Stand-in for the MF mPOS SDK's "ryx" adapter types, which no registry serves: the result fields,
// listener callbacks and transaction settings CommandController uses.
package com.mf.mpos.ryx

import com.mf.mpos.pub.CommEnum

class CommandReturn {
    @JvmField var bReturn: Byte = 0
    @JvmField var CardType = 0
    @JvmField var EmvDataInfo: ByteArray? = null
    @JvmField var cardexpiryDate: ByteArray? = null
    @JvmField var CardSerial: ByteArray? = null
    @JvmField var Return_CardNo: ByteArray? = null
    @JvmField var Return_Track2: ByteArray? = null
    @JvmField var Return_Track3: ByteArray? = null
    @JvmField var Return_PSAMRandom: ByteArray? = null
    @JvmField var Return_PSAMMAC: ByteArray? = null
    @JvmField var Return_PSAMNo: ByteArray? = null
    @JvmField var Return_PSAMPIN: ByteArray? = null
    @JvmField var Return_Ksn: String? = null
}

interface CommunicationListener {
    fun OnDevicePresent()
    fun onDeviceUnPresent()
    fun OnGetKsn(ksn: String?)
    fun OnWaitingcard()
    fun OnIcinsert()
    fun OnTimeout()
    fun onError(code: Int, message: String?)
    fun onCancleStatEmvSwiper()
    fun OnReadCard(result: CommandReturn)
    fun OnGetCardNoExpiryDate(cardNo: String?, expiryDate: String?)
}

class Transactioninfo {
    var transType: CommEnum.TRANSTYPE? = null
    var pinMaxLen = 0
}
