/*
 * Extension helpers for Android contexts, views and dialogs. One opens a URL in whatever activity
 * can handle it. Another installs a tap-counting touch listener. A third closes a dialog after a
 * delay using an RxJava timer, whose subscription is disposed once the dialog is dismissed.
 */
package pl.melmeno.progressapp.common

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import java.util.concurrent.TimeUnit

fun Context.openUrlIntent(url: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW)
    intent.data = Uri.parse(url)
    // Starting only when an activity resolves avoids the ActivityNotFoundException that
    // startActivity throws; false tells the caller nothing opened.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
        return true
    }
    return false
}

/**
 * Listens for multiple clicks.
 */
fun View.setOnMultipleClickListener(
    expectedClicks: Int = 2,
    action: () -> Unit
) {
    val listener = MultipleClickListener(expectedClicks, action)
    setOnTouchListener(listener)
}

fun AlertDialog.dismissAfter(millis: Long): AlertDialog {
    val seconds = Observable.timer(millis, TimeUnit.MILLISECONDS)
    val disposable = seconds.subscribeBy(onNext = { dismiss() })

    // Disposing on dismiss stops a pending timer from calling dismiss again after the dialog was
    // already closed some other way.
    setOnDismissListener {
        disposable.dispose()
    }

    return this
}
