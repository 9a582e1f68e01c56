// Stand-in for the range bar library, which no registry here serves: turns a tick value into the text a RangeBar reports.
package com.appyvet.materialrangebar

/**
 * value is the tick's number as text, without a fraction when it is whole: tick 3 comes as "3".
 */
interface IRangeBarFormatter {
    fun format(value: String): String
}
