package com.quavirex.payviceforagents.pfm.generators

import com.lornetro.richard.payviceconnect.model.Journal

/** A journal entry for a legacy request; card details are null where no card was used. */
class PfmJournalGenerator(private val pan: String?, private val stan: String?, private val reversal: Boolean,
                          private val reference: String?, private val responseCode: String?) {
    fun generateJournal(service: String) = Journal(service, pan, stan, reversal, reference, responseCode, now())
}
