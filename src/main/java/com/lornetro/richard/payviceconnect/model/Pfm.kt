package com.lornetro.richard.payviceconnect.model

import com.google.gson.annotations.Expose

/**
 * The PFM block every purchase request carries: the device state and a journal entry, made by
 * pfm.generators.PfmStateGenerator and PfmJournalGenerator.
 */
data class Pfm(@Expose var state: State, @Expose var journal: Journal)

/** The device state part of [Pfm]; its fields are whatever PfmStateGenerator fills in. */
open class State

/** The journal part of [Pfm]; its fields are whatever PfmJournalGenerator fills in. */
open class Journal
