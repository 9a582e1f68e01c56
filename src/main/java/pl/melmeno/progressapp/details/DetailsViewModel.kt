/*
 * Loads one progress item and then its entries from the repository, and publishes each through
 * read-only LiveData for the details screen. Entries are requested only after the progress loads,
 * so an observer always sees the progress before any entries.
 */
package pl.melmeno.progressapp.details

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.common.standardWatch
import pl.melmeno.progressapp.data.Repository
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.data.model.db.Entry
import pl.melmeno.progressapp.data.model.db.Progress

class DetailsViewModel(resourceProvider: ResourceProvider, private val repository: Repository) :
    BaseViewModel(resourceProvider) {

    private val _entries = MutableLiveData<List<Entry>>()
    /**
     * These are read-only views over the mutable holders, which only this class writes.
     */
    val entries: LiveData<List<Entry>> by lazy { _entries }

    private val _progress = MutableLiveData<Progress>()
    val progress: LiveData<Progress> by lazy { _progress }

    fun loadData(progressId: Int) {
        loadProgress(progressId)
    }

    private fun loadEntries(progressId: Int) {
        // Each subscription is added to the disposables kept by the base class.
        disposables += repository.getEntries(progressId)
            .standardWatch()
            .subscribeBy(
                onError = { message = it.message ?: getString(R.string.error) },
                onSuccess = { _entries.value = it }
            )
    }

    private fun loadProgress(progressId: Int) {
        // Fetched on the io scheduler and delivered on the main thread, where setting
        // LiveData.value is allowed.
        disposables += repository.getProgress(progressId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = { message = getString(R.string.error) },
                onSuccess = {
                    _progress.value = it
                    loadEntries(progressId)
                }
            )
    }
}
