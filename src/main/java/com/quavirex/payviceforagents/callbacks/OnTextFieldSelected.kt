package com.quavirex.payviceforagents.callbacks

/** Told by a field's watcher whether the field's text is free of errors. */
interface OnTextFieldSelected {
    fun editTextContainsError(value: Boolean)
}
