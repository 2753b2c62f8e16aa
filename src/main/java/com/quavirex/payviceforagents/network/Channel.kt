/*
 * Channel constants; MOBILE is the only value currently declared.
 */
package com.quavirex.payviceforagents.network

enum class Channel {
    MOBILE
}
