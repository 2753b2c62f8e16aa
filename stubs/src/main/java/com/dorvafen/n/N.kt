// Stand-in for the Dorvafen reader SDK's request and result types for MFPosManager, which no
// registry serves: the accessors MFPosManager uses.
package com.dorvafen.n

class ReadCardRequest(val amount: String, val transType: Int, val timeout: Int, val isAllowFallback: Boolean)

class InputRequest(val type: Int, val maxLen: Int, val data: String?)

class IcWriteback(val authCode: String, val data: String)

class PosInfo {
    var type = 0
    var sn: String? = null
    var btype = 0f
    var version: String? = null
}

class CardData {
    var pan: String? = null
    var cardType = 0
    var track1: String? = null
    var track2: String? = null
    var track3: String? = null
    var expData: String? = null
    var pinBlock: String? = null
    var panSn: String? = null
    var icData: String? = null
    var tusn: String? = null
    var snData: String? = null
    var random: String? = null
    var version: String? = null
}
