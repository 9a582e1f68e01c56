/*
 * Backs the screen that builds a web progress. loadData publishes all progress counts for
 * selection. addWebProgress saves a WebProgress, then links each chosen progress to the new id
 * through WebEntity rows. Results reach the screen as a message in showMessage and, after a
 * success, a shouldClose flag. Every subscription goes into disposables, so
 * BaseViewModel.onDestroy cancels any pending work.
 */
package pl.melmeno.progressapp.add.web

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.support.annotation.ColorInt
import io.reactivex.Single
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.common.standardWatch
import pl.melmeno.progressapp.data.Repository
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.data.model.db.WebEntity
import pl.melmeno.progressapp.data.model.db.WebProgress
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Seconds between the success message and the close signal.
 */
private const val CLOSE_DELAY = 1L

class AddWebViewModel(
    resourceProvider: ResourceProvider,
    private val repository: Repository
) : BaseViewModel(resourceProvider) {

    private val _progresses = MutableLiveData<List<ProgressCount>>()
    val progresses: LiveData<List<ProgressCount>> by lazy { _progresses }

    private val _shouldClose = MutableLiveData<Boolean>()
    val shouldClose: LiveData<Boolean> by lazy { _shouldClose }

    fun loadData() {
        // Errors are only logged, so progresses then holds no value.
        disposables += repository.getProgressCounts()
            .standardWatch()
            .subscribeBy(
                onError = { Timber.e(it) },
                onSuccess = {
                    _progresses.value = it
                }
            )
    }

    /**
     * If only two progresses are selected, for example, nothing is written and only the
     * too_little_progresses message is set.
     */
    fun addWebProgress(name: String, @ColorInt color: Int, progressCounts: List<ProgressCount>) {
        // a web progress needs at least three progresses
        if (progressCounts.size >= 3) {
            disposables += repository.insertWebProgress(WebProgress(name, color))
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .flatMap { id ->
                    repository.insertWebEntities(progressCounts.map {
                        // A progress with a null id throws here, which ends the chain in onError
                        // with the generic error message.
                        WebEntity(it.id!!.toLong(), id)
                    })
                }
                .standardWatch()
                .subscribeBy(
                    onError = {
                        Timber.e(it)
                        message = getString(R.string.error)
                    },
                    onSuccess = { successfullyAdded(name) }
                )
        } else
            message = getString(R.string.too_little_progresses)
    }

    private fun successfullyAdded(name: String) {
        message = getString(R.string.added_web_progress, name)
        // Emits once after CLOSE_DELAY; if the subscription is disposed first, the close signal is
        // never sent.
        disposables += Single.timer(CLOSE_DELAY, TimeUnit.SECONDS)
            .standardWatch()
            .subscribeBy(onSuccess = {
                _shouldClose.value = true
            })
    }
}
