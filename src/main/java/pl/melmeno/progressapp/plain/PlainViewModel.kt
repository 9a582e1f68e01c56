/*
 * Holds the progress list for the plain screen and runs every repository change through Rx, with
 * each subscription kept in disposables. Each successful insert, delete or progress insert ends by
 * calling loadData, so progresses always follows the stored state. lastEntries records the ids of
 * entries inserted while this view model lives, which lets the minus action undo them newest
 * first. onCreate seeds example data once, and onResume reloads the list and records this screen
 * as the last one shown.
 */
package pl.melmeno.progressapp.plain

import android.arch.lifecycle.MutableLiveData
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.common.Settings
import pl.melmeno.progressapp.common.standardWatch
import pl.melmeno.progressapp.data.Repository
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.data.model.db.Entry
import pl.melmeno.progressapp.data.model.db.Progress
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.main.MainActivity
import pl.melmeno.progressapp.view.STYLE_PAINT
import timber.log.Timber
import java.util.Stack

class PlainViewModel(private val repository: Repository, private val settings: Settings,
    resourceProvider: ResourceProvider) : BaseViewModel(resourceProvider) {

    /**
     * Keys are progress ids. Values are stacks of entry ids returned by insertEntry, newest on
     * top. Entries stored before this view model was made are not in it.
     */
    private var lastEntries = hashMapOf<Int, Stack<Long>>()

    val progresses = MutableLiveData<List<ProgressCount>>()

    fun onCreate() {
        // The flag is set straight away, so the example is added only while wasOpened is false.
        if (!settings.wasOpened) {
            addExample()
            settings.wasOpened = true
        }
    }

    private fun addExample() {
        addProgress(Progress(
            getString(R.string.name_hint),
            10,
            getColor(R.color.primary),
            getColor(R.color.primaryDark),
            STYLE_PAINT,
            System.currentTimeMillis()
        ))
        // The arguments follow the order used in addEntry: count, time, progress id.
        insertEntry(Entry(6, System.currentTimeMillis(), 1))
    }

    fun onResume() {
        loadData()
        settings.lastScreen = MainActivity.Screen.PLAIN.type
    }

    private fun loadData() {
        disposables += repository.getProgressCounts()
            .standardWatch()
            .subscribeBy(
                onError = {
                    Timber.e(it)
                },
                onSuccess = { progresses ->
                    progresses.forEach {
                        // A stack is created only where none exists, so undo history survives
                        // reloads. insertEntry pushes only onto existing stacks.
                        if (lastEntries[it.id!!] == null)
                            lastEntries[it.id!!] = Stack()
                    }
                    this.progresses.value = progresses
                }
            )
    }

    private fun addProgress(progress: Progress) {
        disposables += repository.insertProgress(progress)
            .standardWatch()
            .subscribeBy(
                onError = {
                    Timber.e(it)
                },
                onSuccess = {
                    loadData()
                }
            )
    }

    fun addEntry(progress: ProgressCount, count: Int) {
        // For example, with count 9 and maxValue 10, adding 1 gives 10 and is inserted. At count
        // 10 the sum is 11, and the call does nothing.
        if (progress.count + count <= progress.maxValue) {
            insertEntry(Entry(count, System.currentTimeMillis(), progress.id!!))
        }
    }

    fun deleteLastEntry(progressId: Int) {
        // An unknown id (null) and an empty stack both show the no-entries message without calling
        // the repository.
        if (lastEntries[progressId].isNullOrEmpty()) {
            message = getString(R.string.no_entries)
            return
        }
        // The id is popped before the delete runs, so it leaves the stack even if the delete
        // fails.
        disposables += repository.deleteEntry(lastEntries[progressId]?.pop() ?: -1)
            .standardWatch()
            .subscribeBy(
                onError = {
                    message = getString(R.string.error)
                },
                onSuccess = {
                    loadData()
                }
            )
    }

    fun deleteProgress(progressId: Int) {
        // andThen subscribes to the web-entity removal only after the progress deletion completes.
        // A failure in either step goes to onError.
        disposables += repository.deleteProgress(progressId)
            .andThen(repository.deleteProgressWebEntities(progressId))
            .standardWatch()
            .subscribeBy(
                onError = {
                    Timber.e("Error ${it.message}")
                },
                onSuccess = {
                    loadData()
                }
            )
    }

    private fun insertEntry(entry: Entry) {
        disposables += repository.insertEntry(entry)
            .standardWatch()
            .subscribeBy(
                onError = {
                    message = getString(R.string.error)
                },
                onSuccess = {
                    lastEntries[entry.progressId]?.push(it)
                    loadData()
                }
            )
    }
}
