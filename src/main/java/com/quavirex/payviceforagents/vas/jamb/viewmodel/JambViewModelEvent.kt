/*
 * Declares the JAMB view model contract, adding nothing to BaseServicePresenter.
 */
package com.quavirex.payviceforagents.vas.jamb.viewmodel

import com.quavirex.payviceforagents.base.presenter.BaseServicePresenter

interface JambViewModelEvent : BaseServicePresenter
