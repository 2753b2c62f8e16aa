/*
 * Dialog that collects a card PIN and publishes it through a LiveData. The caller shows it,
 * observes getPin(), and gets the text once the button is pressed with exactly four characters
 * entered. Any other input leaves the value unchanged and marks the field with an error.
 */
package com.quavirex.payviceforagents.fragments

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import com.quavirex.payviceforagents.R

/** Dialog asking for the PIN of the card chosen on the payment option screen. */
class CardPinEntryFragment : DialogFragment() {
    private val pin = MutableLiveData<String>()

    /**
     * Exposed as read-only LiveData, so only this dialog sets the value.
     */
    fun getPin(): LiveData<String> = pin

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_card_pin_entry, container, false)
        val pinEdit = view.findViewById<EditText>(R.id.cardPinEdit)
        view.findViewById<Button>(R.id.cardPinButton).setOnClickListener {
            val text = pinEdit.text.toString()
            // Length alone decides: "1234" is published, while "123" or "12345" gets the error.
            if (text.length == 4) pin.value = text else pinEdit.error = "Enter the 4-digit card PIN"
        }
        return view
    }
}
