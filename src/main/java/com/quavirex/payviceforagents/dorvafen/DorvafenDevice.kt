package com.quavirex.payviceforagents.dorvafen

import android.content.Context
import com.mf.mpos.pub.CommEnum
import com.mf.mpos.pub.Controler
import com.mf.mpos.pub.param.ReadCardParam
import com.quavirex.poslib.commons.TripleDES
import com.quavirex.poslib.commons.emv.EmvCard
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import io.reactivex.Single

/** The MF (Dorvafen) mPOS reader's keys and card applications, and its card reads. */
class DorvafenDevice(private val context: Context) : EmvInteractor.EmvDevice {

    /** The card read for the amount, with the PIN block under the reader's PIN key (loaded at setup); the reader gives no holder name. */
    override fun readCard(amount: Long, additionalAmount: Long): Single<EmvCard> = Single.fromCallable {
        val card = Controler.ReadCard(ReadCardParam().apply { this.amount = amount; pinInput = 1 })
        if (card.commResult != CommEnum.COMMRET.NOERROR || card.track2 == null) throw IllegalStateException("Card not read: ${card.commResult}")
        EmvCard("", card.track2, card.icData ?: "", card.pinblock?.let { EmvCard.PinInfo(TripleDES.hexToByte(it), null, null, false) })
    }

    override fun processOnlineResponse(responseCode: String?, issuerAuthData91: String?, issuerScript71: String?, issuerScript72: String?) {
        val issuerData = TripleDES.hexToByte((issuerAuthData91 ?: "") + (issuerScript71 ?: "") + (issuerScript72 ?: ""))
        Controler.EmvDealOnlineRsp(responseCode == "00", issuerData, issuerData.size)
    }

    /**
     * Loads the terminal master key, then the PIN key encrypted under it, into the connected
     * reader; true when the reader took both (false when the terminal has no keys).
     */
    fun setKeys(context: Context, masterKey: String?, pinKey: String?): Boolean {
        if (masterKey == null || pinKey == null) return false
        val encryptedPinKey = TripleDES.hexToByte(TripleDES.threeDesEncrypt(pinKey, masterKey))
        val main = Controler.LoadMainKey(CommEnum.MAINKEYENCRYPT.KEK, CommEnum.KEYINDEX.INDEX0, CommEnum.MAINKEYTYPE.DOUBLE,
                TripleDES.hexToByte(masterKey), ByteArray(0), ByteArray(0))
        val work = Controler.LoadWorkKey(CommEnum.KEYINDEX.INDEX0, CommEnum.WORKKEYTYPE.DOUBLE, encryptedPinKey, encryptedPinKey.size)
        return main.loadResult && work.loadResult
    }

    companion object {
        /** Verve, Mastercard and Visa applications. */
        private val AIDS = listOf("A0000003710001", "A0000000041010", "A0000000031010")

        @JvmStatic
        fun setAids() {
            Controler.ICAidManage(CommEnum.ICAIDACTION.CLEAR, ByteArray(0))
            AIDS.forEach { Controler.ICAidManage(CommEnum.ICAIDACTION.ADD, TripleDES.hexToByte(it)) }
        }
    }
}
