package com.quavirex.payviceforagents.callbacks

/** The answer of a gateway call: the parsed body, or the error (body, parsed error or exception). */
interface NetworkCallback {
    fun onSuccess(data: Any)
    fun onError(data: Any)
}
