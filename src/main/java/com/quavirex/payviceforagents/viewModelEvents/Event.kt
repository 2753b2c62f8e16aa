package com.quavirex.payviceforagents.viewModelEvents

/** Wraps a value so that it is handed out only once. */

class Event<out T>(private val content: T) {
    var hasBeenHandled = false
        private set

    /**
     * Only the first call returns the content. Later calls return null, and so does the first one
     * if the content itself is null.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled)
            null
        else {
            hasBeenHandled = true
            content
        }
    }
    /**
     * Returns the content without marking it handled.
     */
    fun peekContent(): T = content
}
