package com.quavirex.payviceforagents.util

import android.app.DatePickerDialog
import android.content.Context
import java.util.Calendar
import java.util.Date

/**
 * Picks one day, or with range a first and a last day (the last one starting at defaultEnd, today
 * by default); the callback gets the start of the first day and the end of the last, in ms.
 */
class DatePickerHelper @JvmOverloads constructor(private val context: Context, private val range: Boolean = false,
                                                 private val defaultEnd: Long = DEFAULT_END_DATE) {

    interface DateCallback {
        fun onDateSet(tag: String?, date: Date?, startDay: Long, endDay: Long)
    }

    companion object {
        /** The last day defaults to today. */
        const val DEFAULT_END_DATE = -1L
    }

    private var callback: DateCallback? = null

    fun initialize(callback: DateCallback) {
        this.callback = callback
    }

    fun show() {
        pick(if (range) "From" else null, System.currentTimeMillis()) { start ->
            if (!range) finish(start, start)
            else pick("To", if (defaultEnd == DEFAULT_END_DATE) System.currentTimeMillis() else defaultEnd) { end -> finish(start, end) }
        }
    }

    private fun pick(title: String?, initial: Long, then: (Calendar) -> Unit) {
        val day = Calendar.getInstance().apply { timeInMillis = initial }
        DatePickerDialog(context, { _, year, month, dayOfMonth ->
            then(Calendar.getInstance().apply {
                clear()
                set(year, month, dayOfMonth)
            })
        }, day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH]).apply { title?.let { setTitle(it) } }.show()
    }

    private fun finish(start: Calendar, end: Calendar) {
        val last = end.timeInMillis + 86_399_999L
        callback?.onDateSet(if (range) "range" else "day", start.time, start.timeInMillis, maxOf(start.timeInMillis, last))
    }
}
