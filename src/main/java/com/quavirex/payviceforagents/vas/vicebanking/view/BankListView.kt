/*
 * A BaseView subtype that adds no members of its own.
 */
package com.quavirex.payviceforagents.vas.vicebanking.view

import com.quavirex.payviceforagents.commons.BaseView

interface BankListView : BaseView
