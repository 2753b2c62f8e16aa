/*
 * Wraps a VasBody under the vas4Data field as the outer request.
 */
package com.quavirex.payviceforagents.vas.vicebanking.model

data class VasMainRequestModel(
    val vas4Data: VasBody
)
