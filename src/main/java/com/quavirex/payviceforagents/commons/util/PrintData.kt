/*
 * Holds lines to show on screen, plus a pair of strings to print.
 */
package com.quavirex.payviceforagents.commons.util

data class PrintData(val displayData: List<String>, val datatoPrint: Pair<String, String>)
