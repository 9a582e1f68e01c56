package pl.melmeno.chartview.view

const val NO_LIMITS = -1L

private const val LINES_COUNT = 6
private const val POINTS_COUNT = 8
private const val MARGIN_HEIGHT_DIVIDER = 8
private const val TEXT_MARGIN = 10
private const val FRAME_STROKE_WIDTH = 3F
private const val PROGRESS_STROKE_WIDTH = 8F
private const val PERIOD_MODE_DATE = 1
private const val PERIOD_MODE_HOUR = 2
/**
 * Grouping spans in milliseconds; week is 7 × GROUP_BY_DAY and month a fixed 30 days
 * (2,592,000,000).
 */
private const val GROUP_BY_SECOND = 1_000L
private const val GROUP_BY_HOUR = 3_600_000L
private const val GROUP_BY_DAY = 86_400_000L
private const val GROUP_BY_WEEK = 604_800_000L
private const val GROUP_BY_MONTH = 2_592_000_000L
