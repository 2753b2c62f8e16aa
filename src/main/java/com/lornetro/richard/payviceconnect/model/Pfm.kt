package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

/**
 * The PFM block every purchase request carries: the device state and a journal entry, made by
 * pfm.generators.PfmStateGenerator and PfmJournalGenerator.
 */
data class Pfm(@Expose var state: State, @Expose var journal: Journal)

/** The device state part of [Pfm], as PfmStateGenerator fills it in. */
open class State(@Expose val imei: String, @Expose val location: String, @Expose val appVersion: String,
                 @Expose val time: String)

/** The journal part of [Pfm], as PfmJournalGenerator fills it in (card fields null without a card). */
open class Journal(@Expose val service: String, @Expose val pan: String?, @Expose val stan: String?,
                   @Expose val reversal: Boolean, @Expose val reference: String?, @Expose val responseCode: String?,
                   @Expose val time: String)
