/*
 * Declares an interface whose only member is an enum with one constant, STARTIMES.
 */
package com.quavirex.payviceforagents.vas.cabletv.model

interface StartimesInteractor {
    enum class StartimesProduct { STARTIMES }
}
