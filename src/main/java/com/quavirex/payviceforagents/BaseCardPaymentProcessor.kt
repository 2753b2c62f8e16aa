package com.quavirex.payviceforagents

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.quavirex.newland.NewlandDevice
import com.quavirex.poslib.deviceinterface.interactors.EmvInteractor
import com.quavirex.poslib.host.HostInteractor
import io.reactivex.disposables.Disposable

/**
 * Base of the screens that take a payment by card on the card reader: the reader, the card host
 * of the terminal setup, and a status line (transaction_action). The work in progress ends with
 * the screen.
 */
abstract class BaseCardPaymentProcessor : AppCompatActivity() {
    protected val mHostInteractor: HostInteractor by lazy { (application as App).hostInteractor }
    protected lateinit var mNewlandDevice: NewlandDevice
    protected lateinit var mEmvInteractor: EmvInteractor
    /** The RRN of the card transaction once the host answered. */
    var transactionRrn = ""
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_card_payment)
        mNewlandDevice = NewlandDevice(this)
        mEmvInteractor = EmvInteractor.getInstance(cardReader())
    }

    /** The reader the card is read on. */
    protected open fun cardReader(): EmvInteractor.EmvDevice = mNewlandDevice

    fun setDispoasble(disposable: Disposable) {
        this.disposable = disposable
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
