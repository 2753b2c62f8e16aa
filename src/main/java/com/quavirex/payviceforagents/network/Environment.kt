/*
 * Environment constants, each created with a string that is passed to its constructor.
 */
package com.quavirex.payviceforagents.network

enum class Environment(environmentType: String) {
    LIVE("itexlive"),
}
