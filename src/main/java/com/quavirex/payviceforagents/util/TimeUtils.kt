package com.quavirex.payviceforagents.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Time stamps of records and their display form. */
object TimeUtils {
    const val yearMonthDayHourAndMinuteFormat = "yyyy-MM-dd HH:mm"

    /** The current time in milliseconds, stored as the date of a record. */
    @JvmStatic
    fun getTodaysTimeStamp(): Long = System.currentTimeMillis()

    @JvmStatic
    fun formatTimeStamp(timeStamp: Long, format: String): String =
            SimpleDateFormat(format, Locale.ENGLISH).format(Date(timeStamp))
}
