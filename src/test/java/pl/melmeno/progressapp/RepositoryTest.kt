package pl.melmeno.progressapp

import android.arch.persistence.room.EmptyResultSetException
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import pl.melmeno.progressapp.data.model.WebProgressEntity
import pl.melmeno.progressapp.data.model.db.Entry
import pl.melmeno.progressapp.data.model.db.Progress
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.data.model.db.WebEntity
import pl.melmeno.progressapp.data.model.db.WebProgress

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @After
    fun tearDown() = stopKoin()

    private fun Completable.io() = subscribeOn(Schedulers.io()).blockingAwait()
    private fun missing(read: () -> Any) = assertThrows(EmptyResultSetException::class.java) { read() }

    private fun progress(name: String, vararg counts: Int): Int {
        val id = repository.insertProgress(Progress(name, 10, 1, 2, 3, 4L)).io().toInt()
        counts.forEach { repository.insertEntry(Entry(it, 5L, id)).io() }
        return id
    }

    private fun counted(name: String, count: Int) = ProgressCount(name, 10, 1, count, 2, 3, 4L)

    private fun web(name: String, vararg progresses: Int): Long {
        val id = repository.insertWebProgress(WebProgress(name, 7)).io()
        repository.insertWebEntities(progresses.map { WebEntity(it.toLong(), id) }).io()
        return id
    }

    /** A progress and its entries come back as stored; the counts sum each progress's entries, 0 without any. */
    @Test
    fun progressRoundTripAndCounts() {
        val stored = Progress("Books", 12, 0xFF0000, 0x00FF00, 2, 1234L, 1)
        val id = repository.insertProgress(stored).io().toInt()
        assertEquals(stored to id, repository.getProgress(id).io().let { it to it.id })
        val entries = listOf(Entry(2, 100L, id), Entry(3, 200L, id))
        val entryIds = entries.map { repository.insertEntry(it).io().toInt() }
        assertEquals(entries to entryIds, repository.getEntries(id).io().let { it to it.map(Entry::id) })
        val empty = progress("Empty")
        val counts = repository.getProgressCounts().io()
        assertEquals(listOf(ProgressCount("Books", 12, 0xFF0000, 5, 0x00FF00, 2, 1234L), counted("Empty", 0)), counts)
        assertEquals(listOf(id, empty), counts.map { it.id })
    }

    /** Deleting a progress removes its row, entries and links; web progresses go with a progress or by id. */
    @Test
    fun deletes() {
        val a = progress("A", 1, 2)
        val b = progress("B", 4)
        val c = progress("C")
        val w1 = web("W1", a, b, c)
        val w2 = web("W2", a, c)
        web("W3", b, c)
        repository.deleteProgress(a).io()
        assertEquals(2, repository.deleteProgressWebEntities(a).io())
        missing { repository.getProgress(a).io() }
        assertEquals(emptyList<Entry>() to listOf(4), repository.getEntries(a).io() to repository.getEntries(b).io().map { it.count })
        assertEquals(listOf(b, c).map(Int::toLong), repository.getProgressWithIds(w1).io().progresses)
        assertEquals(2, repository.deleteWebProgressesWithProgress(b).io())
        assertEquals(listOf(w2), repository.getWebProgresses().io().map { it.id })
        assertEquals(1, repository.deleteWebProgress(w2).io())
        missing { repository.getWebProgress(w2).io() }
        assertEquals(emptyList<WebProgressEntity>(), repository.getWebProgresses().io())
    }

    /** Each web progress comes with the counts of its own progresses, listed together or one by id. */
    @Test
    fun webProgresses() {
        val a = progress("A", 1, 2)
        val b = progress("B")
        val c = progress("C", 5)
        val d = progress("D", 1)
        val w1 = web("W1", a, b, c)
        val w2 = web("W2", b, c, d)
        val first = WebProgressEntity(w1, "W1", 7, listOf(counted("A", 3), counted("B", 0), counted("C", 5)))
        val second = WebProgressEntity(w2, "W2", 7, listOf(counted("B", 0), counted("C", 5), counted("D", 1)))
        assertEquals(listOf(first, second), repository.getWebProgresses().io())
        assertEquals(second, repository.getWebProgress(w2).io())
    }
}
