// Stand-in for the MF mPOS SDK's result classes, which no registry serves: public fields the
// device-SDK sources read, each result carrying the link outcome in commResult.
package com.mf.mpos.pub.result

import com.mf.mpos.pub.CommEnum.*

open class CommResult(@JvmField var commResult: COMMRET = COMMRET.NOERROR)

class ConnectPosResult : CommResult() { @JvmField var bConnected = false }
class ReadPosInfoResult : CommResult() {
    @JvmField var sn = ""
    @JvmField var posVer = ""
    @JvmField var btype = 0
    @JvmField var initStatus = POSSTATUS.DEFAULT
}
class CalMacResult : CommResult() {
    @JvmField var macvalue: ByteArray? = null
    @JvmField var macrandom: ByteArray? = null
}
class EmvDealOnlineRspResult : CommResult() { @JvmField var authResult = EMVDEALONLINERSP.FAIL }
class GetCSwiperKsnResult : CommResult() {
    @JvmField var sn = ""
    @JvmField var padid = ""
}
class GetDeviceParamsResult : CommResult() {
    @JvmField var bsucc = false
    @JvmField var params = ""
}
class SetDeviceParamsResult : CommResult() { @JvmField var bsucc = false }
class GetEmvDataResult : CommResult() { @JvmField var tlvData: ByteArray? = null }
class GetEmvICDataResult : CommResult() {
    @JvmField var PAN_5A: ByteArray? = null
    @JvmField var PANSN_5F34: ByteArray? = null
    @JvmField var TRACK2EQUDATA_57: ByteArray? = null
    @JvmField var APPEXPIREDATE_5F24: ByteArray? = null
    @JvmField var random: ByteArray? = null
}
class GetTusnInfoResult : CommResult() {
    @JvmField var tusn = ""
    @JvmField var random = ""
    @JvmField var sndata = ""
}
class ICAidResult : CommResult()
class ICPublicKeyResult : CommResult()
class InputPinResult : CommResult() {
    @JvmField var keyType = POSKEYTYPE.CANCEL
    @JvmField var pwdLen = 0
    @JvmField var pinBlock: ByteArray? = null
}
class LoadMainKeyResult : CommResult() { @JvmField var loadResult = false }
class LoadWorkKeyResult : CommResult() { @JvmField var loadResult = false }
class OpenCardReaderResult : CommResult() { @JvmField var cardType = SWIPECARDTYPE.CHECKERR }
class StartEmvResult : CommResult() { @JvmField var execResult = STARTEMVRESULT.FAIL }
class ReadMagcardResult : CommResult() {
    @JvmField var sPan = ""
    @JvmField var sTrack2 = ""
    @JvmField var sTrack3 = ""
}
class UpdatePosResult(private val complete: Boolean) : CommResult() { fun isComplete() = complete }

/** cardType: 0 cancelled, 1 IC, 2 contactless, 3 magstripe, 4 insert IC, 5 timeout, 6 bad card. */
class ReadCardResult : CommResult() {
    enum class Tag { pan, expData, pansn, track2, track3, icData, mac; fun toByte() = ordinal.toByte() }

    @JvmField var cardType = 0
    @JvmField var pan: String? = null
    @JvmField var expData: String? = null
    @JvmField var pansn: String? = null
    @JvmField var track2: String? = null
    @JvmField var track3: String? = null
    @JvmField var track2Len = 0
    @JvmField var track3Len = 0
    @JvmField var icData: String? = null
    @JvmField var pinblock: String? = null
    @JvmField var randomdata: String? = null

    fun isSucc() = commResult == COMMRET.NOERROR && cardType in 1..3

    /** The value read under a tag, as text bytes; null when the read gave none. */
    fun GetBytes(tag: Byte): ByteArray? = when (Tag.values()[tag.toInt()]) {
        Tag.pan -> pan; Tag.expData -> expData; Tag.pansn -> pansn; Tag.track2 -> track2
        Tag.track3 -> track3; Tag.icData -> icData; Tag.mac -> null
    }?.toByteArray()
}
