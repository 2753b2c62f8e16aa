/*
 * Bundles bank info, bio, guarantor and a Kyc list into one value.
 */
package com.quavirex.payviceforagents.vas.agentonboarding.model

data class AgentUpgrade(
    val bankInfo: BankInfo_,
    val bio: Bio,
    val guarantor: Guarantor_,
    val kyc: List<Kyc>
)
