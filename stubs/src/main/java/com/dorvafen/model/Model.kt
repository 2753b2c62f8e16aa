// Stand-in for the Dorvafen reader SDK's model types, which no registry serves: the fields and
// accessors MF60DeviceImplLongTask uses.
package com.dorvafen.model

class WaitParam {
    @JvmField var cardType = 1
    @JvmField var timeout = 60L
    @JvmField var timeoutText = "60"
}

class WorkKeyParam {
    @JvmField var keyType = 0
    @JvmField var keyData = ByteArray(0)
}

class PinParam {
    @JvmField var pinLength = 6
    @JvmField var cardNo: String? = null
}

class TransData {
    var pan: String? = null
    var panSeq: String? = null
    var track1: String? = null
    var track2: String? = null
    var track3: String? = null
    var emvData: String? = null
    var pinBlock: String? = null
}

class EmvOnlineRsp(val rspCode: String, val rspData: ByteArray)

class EmvOnlineResult

class DisplayInfo

interface DisplayCallback {
    fun onDone()
}
