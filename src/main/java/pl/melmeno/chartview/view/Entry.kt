/*
 * One count taken at a date, as input to PeriodicChartView.
 */
package pl.melmeno.chartview.view

data class Entry(val count: Int, val date: Long)
