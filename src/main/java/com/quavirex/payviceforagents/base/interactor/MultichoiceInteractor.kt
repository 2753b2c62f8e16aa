/*
 * Declares MultichoiceProduct, the product choice that MultichoicePresenter.setProduct takes.
 */
package com.quavirex.payviceforagents.base.interactor

interface MultichoiceInteractor {
    enum class MultichoiceProduct { DSTV, GOTV }
}
