/*
 * Exposes view visibility as a Boolean: false sets GONE, which frees layout space, and INVISIBLE
 * also reads as false.
 */
package pl.melmeno.progressapp.common

import android.view.View

var View.isVisible
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }
