package pl.melmeno.progressapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import pl.melmeno.progressapp.data.Repository

/**
 * The app's start: Android's way of opening the launcher activity, with Robolectric as the host.
 * Run it with the README's start command; it prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @After
    fun tearDown() {
        stopKoin()
    }

    @Test
    fun start() {
        val activity = launch()
        println("Screen: ${activity.javaClass.simpleName}")
        println(describe(activity.window.decorView).joinToString("\n"))
    }
}

/** Starts the activity that the manifest names for ACTION_MAIN and CATEGORY_LAUNCHER, with the manifest's App. */
fun launch(): Activity = launcher().get()

/** [launch]'s controller, for the tests that pause or recreate the activity. */
fun launcher(): ActivityController<out Activity> {
    val app = RuntimeEnvironment.getApplication()
    val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
    val info = app.packageManager.queryIntentActivities(main, 0).single().activityInfo
    @Suppress("UNCHECKED_CAST")
    val type = Class.forName(info.name) as Class<out Activity>
    val controller = Robolectric.buildActivity(type, main.setClassName(app, info.name)).setup()
    settle()
    return controller
}

/** Runs the main looper while the background work (Schedulers.io, the timers) posts its results. */
fun settle(millis: Long = 400) {
    val end = System.currentTimeMillis() + millis
    do {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/** The toolbar titles and texts of the visible views under [view], in layout order. */
fun describe(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is Toolbar -> listOf("Toolbar: ${view.title}") + children(view).flatMap(::describe)
    view is TextView -> if (view.text.isNullOrEmpty()) emptyList() else listOf(view.text.toString())
    view is ViewGroup -> children(view).flatMap(::describe)
    else -> emptyList()
}

/** The app's own Repository, as Koin's module builds it. */
val repository: Repository get() = KoinContextHandler.get().get()

/** Runs a Repository call off the main thread, where Room allows it, and waits for its result. */
fun <T> Single<T>.io(): T = subscribeOn(Schedulers.io()).blockingGet()

/** The snackbar message shown under [view], if any. */
fun snackbar(view: View): String? = view.findViewById<TextView>(android.support.design.R.id.snackbar_text)?.text?.toString()

private fun children(group: ViewGroup) = (0 until group.childCount).map { group.getChildAt(it) }
