/*
 * Checks the login fields, runs the login call off the main thread, and turns its VasResult into
 * calls on LoginView. Both entry points build a LoginRequest and meet in send. The one-time-code
 * variant also carries the code and puts terminalId into the request's walletId field. Progress is
 * shown before the call and dismissed on success, on a declined result and on error.
 */
package com.quavirex.payviceforagents.baseimpl.presenter

import com.quavirex.payviceforagents.base.presenter.LoginPresenter
import com.quavirex.payviceforagents.base.view.LoginView
import com.quavirex.payviceforagents.baseimpl.interactor.LoginInteractorImpl
import com.quavirex.payviceforagents.commons.VasResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginPresenterImpl(private val interactor: LoginInteractorImpl, private val view: LoginView) : LoginPresenter {

    override fun login(userID: String, password: String, imei: String, locationData: String) =
            send(LoginInteractorImpl.LoginRequest(userID, password, imei, locationData))

    override fun loginWithOtp(userID: String, password: String, imei: String, locationData: String,
                              otp: String, terminalId: String, result: VasResult) =
            send(LoginInteractorImpl.LoginRequest(userID, password, imei, locationData, otp, terminalId))

    private fun send(request: LoginInteractorImpl.LoginRequest) {
        // The user id is checked first, so when both fields are blank only the invalid-user
        // message shows and no request is sent.
        when {
            request.userId.isBlank() -> view.setInvalidUser()
            request.password.isBlank() -> view.setInvalidPassword()
            else -> {
                view.showProgress()
                // The call runs on the IO scheduler and its result is handled on the main thread,
                // where view methods may be called.
                interactor.login(request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ showResult(it) }, {
                            view.dismissProgress()
                            view.setLoginError(it)
                        })
            }
        }
    }

    /** A new device gets the wallet id and result kept for the one-time code step. */
    private fun showResult(result: VasResult) {
        view.dismissProgress()
        // The order matters: approval wins first, then the exact messages INVALID USER and INVALID
        // PASSWORD; any other message is shown as text.
        when {
            result.result == VasResult.Result.APPROVED -> view.setLoginSuccessful()
            result.message == "INVALID USER" -> view.setInvalidUser()
            result.message == "INVALID PASSWORD" -> view.setInvalidPassword()
            else -> {
                // This is a substring match, so any message containing NON_REG_DEVICE triggers it,
                // and the message is still shown afterwards.
                if (result.message.contains("NON_REG_DEVICE")) {
                    view.setWalletId(result.macrosTID)
                    view.setVasResult(result)
                }
                view.showMessage(result.message)
            }
        }
    }
}
