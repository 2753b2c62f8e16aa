/*
 * Holds one request's settings; every field except posUID has a default, so callers must pass only
 * posUID.
 */
package com.quavirex.payviceforagents.prep.model

data class PrepParameters(val action: String = "TAMS_WEBAP",
                          val termID: String = "YOUR_TERMINAL_ID",
                          val posUID: String,
                          val ver: String = "0.1",
                          val control: String = "TamsSecurity"

)
