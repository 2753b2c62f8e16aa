/*
 * Wraps a single PFMStateModel as the request's pfm field.
 */
package com.quavirex.payviceforagents.vas.vicebanking.model

data class VasBodyRequestModel(
     val pfm: PFMStateModel
)
