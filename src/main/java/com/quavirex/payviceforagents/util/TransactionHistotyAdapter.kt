package com.quavirex.payviceforagents.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Month names and AM/PM follow the device locale. hh is the 12-hour clock.
 */
fun convertDateToGivenFormat(date: Date, format: String = "dd MMMM, yyyy hh:mm:ss a") : String{
    val sdf = SimpleDateFormat(format, Locale.getDefault())
    return sdf.format(date)
}
