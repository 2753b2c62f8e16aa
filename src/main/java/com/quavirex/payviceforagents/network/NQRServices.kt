/*
 * Enumerates seven service kinds, from VTU to WALLET_FUNDING, carrying no extra data.
 */
package com.quavirex.payviceforagents.network

enum class NQRServices {
    VTU, // Airtime
    DATA,
    INTERNET,
    ELECTRICITY,
    CABLE,
    DSTV,
    WALLET_FUNDING
}
