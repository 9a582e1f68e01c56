package pl.melmeno.progressapp

import android.app.Activity
import android.app.AlertDialog.BUTTON_NEGATIVE
import android.app.AlertDialog.BUTTON_POSITIVE
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.Spinner
import com.flask.colorpicker.ColorPickerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import pl.melmeno.progressapp.add.AddActivity
import pl.melmeno.progressapp.add.progress.AddProgressFragment
import pl.melmeno.progressapp.add.web.AddWebFragment
import pl.melmeno.progressapp.data.model.db.Progress

@RunWith(RobolectricTestRunner::class)
class AddJobsTest {

    @After
    fun tearDown() = stopKoin()


    private fun opened(from: Activity): AddActivity =
        Robolectric.buildActivity(AddActivity::class.java, shadowOf(from).nextStartedActivity).setup().get()
            .also { settle() }

    private fun openAdd(main: Activity = launch()): AddActivity {
        main.findViewById<View>(R.id.addFab).performClick()
        return opened(main)
    }

    private fun openWeb(main: Activity = launch()): AddActivity {
        listOf("A", "B").forEach { repository.insertProgress(Progress(it, 5, 0, 0, 0, 0)).io() }
        main.findViewById<NavigationView>(R.id.navigationView).menu.performIdentifierAction(R.id.webChartScreenItem, 0)
        settle()
        return openAdd(main)
    }

    private fun AddActivity.click(id: Int) = findViewById<View>(id).performClick().also { settle() }
    private fun AddActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun AddActivity.pick(row: Int) = findViewById<RecyclerView>(R.id.choosingProgressRecyclerView)
        .findViewHolderForAdapterPosition(row)!!.itemView.performClick().also { settle() }
    private fun AddActivity.tapAbove() = tap(::dispatchTouchEvent, 10f, findViewById<View>(R.id.addRoot).y - 10f)
    private fun AddActivity.form() = supportFragmentManager.findFragmentById(R.id.addFragmentRoot)

    private fun tap(to: (MotionEvent) -> Boolean, x: Float, y: Float) =
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { to(MotionEvent.obtain(0, 0, it, x, y, 0)) }
            .also { settle() }

    private fun snack(a: Activity) = snackbar(a.window.decorView)
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()
    private fun asked() = dialog().isShowing && shadowOf(dialog()).message == "Discard your changes?"
    private fun answer(button: Int) = dialog().getButton(button).performClick().also { settle() }

    /** Job 9: the FAB opens the progress form; an empty name is refused, a filled form is stored and closes. */
    @Test
    fun addProgress() {
        val add = openAdd()
        assertTrue(add.form() is AddProgressFragment)
        add.click(R.id.addButton)
        assertEquals("Give the progress a name", snack(add))
        assertFalse(add.isFinishing)
        add.type(R.id.nameEditText, "Pages")
        add.findViewById<NumberPicker>(R.id.maxNumberPicker).value = 0
        add.findViewById<Spinner>(R.id.styleSpinner).setSelection(2)
        add.click(R.id.colorButton)
        val picker = shadowOf(dialog()).view as ColorPickerView
        tap(picker::dispatchTouchEvent, picker.width / 2f, picker.paddingTop + 2f)
        val chosen = picker.selectedColor
        answer(BUTTON_POSITIVE)
        add.click(R.id.backgroundColorButton)
        answer(BUTTON_POSITIVE)
        add.click(R.id.addButton)
        assertTrue(add.isFinishing)
        val saved = repository.getProgressCounts().io().single { it.name == "Pages" }
        assertEquals(listOf(1, chosen, 0xFFFFE0B2.toInt(), 1),
            listOf(saved.maxValue, saved.color, saved.backgroundColor, saved.style))
    }

    /** Job 10: Edit on a row opens the form filled with the stored progress; Add replaces it under its id. */
    @Test
    fun editProgress() {
        val main = launch()
        main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.editButton).performClick()
        val edit = opened(main)
        assertEquals("Books read", edit.findViewById<EditText>(R.id.nameEditText).text.toString())
        assertEquals(10, edit.findViewById<NumberPicker>(R.id.maxNumberPicker).value)
        assertEquals(1, edit.findViewById<Spinner>(R.id.styleSpinner).selectedItem)
        edit.type(R.id.nameEditText, "Books")
        edit.click(R.id.addButton)
        assertTrue(edit.isFinishing)
        assertEquals(listOf(listOf<Any?>(1, "Books", 0xFF4DB6AC.toInt(), 6)),
            repository.getProgressCounts().io().map { listOf(it.id, it.name, it.color, it.count) })
    }

    /** Job 11: back closes an untouched Add or Edit form at once; after an edit it asks first, and OK closes. */
    @Test
    fun leaveForm() {
        val main = launch()
        val untouched = openAdd(main).apply { onBackPressed() }
        assertTrue(untouched.isFinishing)
        main.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(0).findViewById<View>(R.id.editButton).performClick()
        val untouchedEdit = opened(main).apply { settle(); onBackPressed() }
        assertTrue(untouchedEdit.isFinishing)
        val edited = openAdd(main).apply { type(R.id.nameEditText, "x"); onBackPressed() }
        assertTrue(asked())
        assertFalse(edited.isFinishing)
        answer(BUTTON_POSITIVE)
        assertTrue(edited.isFinishing)
    }

    /** Job 14: three chosen progresses are stored with their links; the message shows and the sheet closes a second later. */
    @Test
    fun addWebProgress() {
        val web = openWeb()
        assertTrue(web.form() is AddWebFragment)
        web.type(R.id.webNameEditText, "Year")
        (0..2).forEach { web.pick(it) }
        web.click(R.id.addButton)
        assertEquals("Added Year", snack(web))
        assertFalse(web.isFinishing)
        settle(1500)
        assertTrue(web.isFinishing)
        val stored = repository.getWebProgresses().io().single()
        assertEquals("Year", stored.name)
        assertEquals(setOf("Books read", "A", "B"), stored.progresses!!.map { it.name }.toSet())
    }

    /** Three-progress minimum: with a third row toggled off again, two give too_little_progresses and nothing is stored. */
    @Test
    fun webNeedsThreeProgresses() {
        val web = openWeb()
        listOf(0, 1, 2, 2).forEach { web.pick(it) }
        web.click(R.id.addButton)
        assertEquals("Choose at least three progresses", snack(web))
        assertFalse(web.isFinishing)
        assertTrue(repository.getWebProgresses().io().isEmpty())
    }

    /** Edited check: a tap above an untouched sheet closes it; a picked colour or a toggled row asks first, and cancel stays. */
    @Test
    fun editedCheck() {
        val main = launch()
        val untouched = openAdd(main).apply { tapAbove() }
        assertTrue(untouched.isFinishing)
        val coloured = openAdd(main).apply { click(R.id.colorButton) }
        answer(BUTTON_POSITIVE)
        coloured.tapAbove()
        assertTrue(asked())
        answer(BUTTON_NEGATIVE)
        assertFalse(coloured.isFinishing)
        val web = openWeb(main).apply { pick(0); pick(0); onBackPressed() }
        assertTrue(asked())
        assertFalse(web.isFinishing)
    }
}
