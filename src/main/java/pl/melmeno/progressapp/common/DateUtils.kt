/*
 * Formats epoch-millisecond timestamps as day.month text, checks them against the current local
 * day, and counts whole days elapsed.
 */
package pl.melmeno.progressapp.common

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * 86,400,000 fits in Int; the Long subtraction in daysBefore is divided by it as Long.
 */
private const val DAY_IN_MILLIS: Int = 24 * 60 * 60 * 1000

@SuppressLint("SimpleDateFormat")
private val dateFormat = SimpleDateFormat("dd.MM")

/**
 * Returns formatted date string (dd.MM).
 */
fun Long.toDateString(): String = Date().apply { time = this@toDateString }.let {
    dateFormat.format(it)
}

fun Long.isToday(): Boolean {
    val calendar = GregorianCalendar.getInstance()
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)

    // Local midnight today is the cutoff, so any later time, future ones included, counts as
    // today.
    return this >= calendar.timeInMillis
}

/**
 * Returns how many days ago was specified time.
 */
fun Long.daysBefore(): Int = (System.currentTimeMillis() - this).div(DAY_IN_MILLIS).toInt()
