// Stand-in for the MF mPOS SDK's card-read parameters, which no registry serves: the settings the
// device-SDK sources give before Controler.ReadCard.
package com.mf.mpos.pub.param

import com.mf.mpos.pub.CommEnum

class ReadCardParam {
    interface onStepListener { fun onStep(type: Byte) }

    var onSteplistener: onStepListener? = null
    var transType = CommEnum.TRANSTYPE.FUNC_SALE
    var transName = ""
    var cardTimeout: Byte = 60
    var amount = 0L
    var lsh = ""
    var pinInput: Byte = 0
    var pinMaxLen: Byte = 12
    var allowfallback = false
    var tags: List<*> = emptyList<Any>()
}
