/*
 * Holds the given context as the MultichoiceInteractor implementation.
 */
package com.quavirex.payviceforagents.baseimpl.interactor

import android.content.Context
import com.quavirex.payviceforagents.base.interactor.MultichoiceInteractor

class MultichoiceInteractorImpl(val context: Context) : MultichoiceInteractor
