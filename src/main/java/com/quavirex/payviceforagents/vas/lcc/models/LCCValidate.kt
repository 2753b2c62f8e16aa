/*
 * Carries the account, terminal, wallet, user and channel values for LCC account validation.
 */
package com.quavirex.payviceforagents.vas.lcc.models

class LCCValidate(

    var account: String,
    var terminalId: String,
    var wallet:String,
    var username: String,
    var channel: String
)
