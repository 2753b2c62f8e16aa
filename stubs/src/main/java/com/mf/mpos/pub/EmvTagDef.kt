// Stand-in for the MF mPOS SDK's EMV tag list, which no registry serves: the EMV tags the
// device-SDK sources ask for, as tag numbers.
package com.mf.mpos.pub

object EmvTagDef {
    const val EMV_TAG_82_IC_AIP = 0x82
    const val EMV_TAG_84_IC_DFNAME = 0x84
    const val EMV_TAG_95_TM_TVR = 0x95
    const val EMV_TAG_9A_TM_TRANSDATE = 0x9A
    const val EMV_TAG_9C_TM_TRANSTYPE = 0x9C
    const val EMV_TAG_5F2A_TM_CURCODE = 0x5F2A
    const val EMV_TAG_9F02_TM_AUTHAMNTN = 0x9F02
    const val EMV_TAG_9F03_TM_OTHERAMNTN = 0x9F03
    const val EMV_TAG_9F09_TM_APPVERNO = 0x9F09
    const val EMV_TAG_9F10_IC_ISSAPPDATA = 0x9F10
    const val EMV_TAG_9F1A_TM_CNTRYCODE = 0x9F1A
    const val EMV_TAG_9F1E_TM_IFDSN = 0x9F1E
    const val EMV_TAG_9F26_IC_AC = 0x9F26
    const val EMV_TAG_9F27_IC_CID = 0x9F27
    const val EMV_TAG_9F33_TM_CAP = 0x9F33
    const val EMV_TAG_9F34_TM_CVMRESULT = 0x9F34
    const val EMV_TAG_9F35_TM_TERMTYPE = 0x9F35
    const val EMV_TAG_9F36_IC_ATC = 0x9F36
    const val EMV_TAG_9F37_TM_UNPNUM = 0x9F37
    const val EMV_TAG_9F41_TM_TRSEQCNTR = 0x9F41
    const val EMV_TAG_9F63_TM_BIN = 0x9F63
}
