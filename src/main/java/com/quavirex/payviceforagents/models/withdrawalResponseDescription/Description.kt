package com.quavirex.payviceforagents.models.withdrawalResponseDescription

/** The description a transfer or withdrawal response carries: the one class models.transfer.description. */
typealias Description = com.quavirex.payviceforagents.models.transfer.description
