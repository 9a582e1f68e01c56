package pl.melmeno.progressapp.common

import android.view.MotionEvent
import android.view.View

/**
 * Lets listen to view multiple clicks (only tap counts per click).
 *
 * @param expectedClicks    how many clicks
 * @param action           function to invoke
 */
class MultipleClickListener(val expectedClicks: Int, val action: () -> Unit) :
    View.OnTouchListener {
    /**
     * Starts at 0, so the very first tap always starts a new count at 1.
     */
    private var clickCount = 0
    private var lastClick: Long = 0
    var maxDelay: Int = 300

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Only finger lifts are counted, so a press held longer than maxDelay still counts as one
        // tap.
        if (event.action == MotionEvent.ACTION_UP) {
            if (System.currentTimeMillis() - lastClick <= maxDelay) {
                ++clickCount
            } else {
                clickCount = 1
            }

            lastClick = System.currentTimeMillis()

            // Fires only on the exact count: with 2 expected, taps at 0 and 250 ms fire, and a
            // third at 400 ms reaches 3 and does not.
            if (clickCount == expectedClicks) {
                action()
            }
        }

        // Consuming every event stops the view's own click and long-click handling.
        return true
    }
}
