package pl.melmeno.progressapp

import android.arch.persistence.room.EmptyResultSetException
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import pl.melmeno.progressapp.data.Repository
import pl.melmeno.progressapp.data.model.WebProgressEntity
import pl.melmeno.progressapp.data.model.db.Entry
import pl.melmeno.progressapp.data.model.db.Progress
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.data.model.db.WebEntity
import pl.melmeno.progressapp.data.model.db.WebProgress

@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    private val repo by lazy { KoinContextHandler.get().get<Repository>() }

    @After
    fun tearDown() = stopKoin()

    private fun <T> Single<T>.await(): T = subscribeOn(Schedulers.io()).blockingGet()
    private fun Completable.await() = subscribeOn(Schedulers.io()).blockingAwait()
    private fun missing(read: () -> Any) = assertThrows(EmptyResultSetException::class.java) { read() }

    private fun progress(name: String, vararg counts: Int): Int {
        val id = repo.insertProgress(Progress(name, 10, 1, 2, 3, 4L)).await().toInt()
        counts.forEach { repo.insertEntry(Entry(it, 5L, id)).await() }
        return id
    }

    private fun counted(name: String, count: Int) = ProgressCount(name, 10, 1, count, 2, 3, 4L)

    private fun web(name: String, vararg progresses: Int): Long {
        val id = repo.insertWebProgress(WebProgress(name, 7)).await()
        repo.insertWebEntities(progresses.map { WebEntity(it.toLong(), id) }).await()
        return id
    }

    /** A progress and its entries come back as stored; the counts sum each progress's entries, 0 without any. */
    @Test
    fun progressRoundTripAndCounts() {
        val stored = Progress("Books", 12, 0xFF0000, 0x00FF00, 2, 1234L, 1)
        val id = repo.insertProgress(stored).await().toInt()
        assertEquals(stored to id, repo.getProgress(id).await().let { it to it.id })
        val entries = listOf(Entry(2, 100L, id), Entry(3, 200L, id))
        val entryIds = entries.map { repo.insertEntry(it).await().toInt() }
        assertEquals(entries to entryIds, repo.getEntries(id).await().let { it to it.map(Entry::id) })
        val empty = progress("Empty")
        val counts = repo.getProgressCounts().await()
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
        repo.deleteProgress(a).await()
        assertEquals(2, repo.deleteProgressWebEntities(a).await())
        missing { repo.getProgress(a).await() }
        assertEquals(emptyList<Entry>() to listOf(4), repo.getEntries(a).await() to repo.getEntries(b).await().map { it.count })
        assertEquals(listOf(b, c).map(Int::toLong), repo.getProgressWithIds(w1).await().progresses)
        assertEquals(2, repo.deleteWebProgressesWithProgress(b).await())
        assertEquals(listOf(w2), repo.getWebProgresses().await().map { it.id })
        assertEquals(1, repo.deleteWebProgress(w2).await())
        missing { repo.getWebProgress(w2).await() }
        assertEquals(emptyList<WebProgressEntity>(), repo.getWebProgresses().await())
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
        assertEquals(listOf(first, second), repo.getWebProgresses().await())
        assertEquals(second, repo.getWebProgress(w2).await())
    }
}
