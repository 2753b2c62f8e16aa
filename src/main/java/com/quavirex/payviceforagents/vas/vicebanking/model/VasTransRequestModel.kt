/*
 * Wraps a VasTransferRequestModel under the vasData field as the outer request.
 */
package com.quavirex.payviceforagents.vas.vicebanking.model

data class VasTransRequestModel(
    val vasData: VasTransferRequestModel
)
