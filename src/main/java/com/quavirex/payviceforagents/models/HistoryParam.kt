package com.quavirex.payviceforagents.models

/** The history screens' query parameters. */
class HistoryParam
