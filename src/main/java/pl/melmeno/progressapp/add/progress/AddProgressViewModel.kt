/*
 * Turns form values into a Progress and saves it through the repository, and loads a stored
 * progress by id. Results go out through the saved and progress live data that the fragment
 * observes. The id of a loaded progress is copied onto the next save, while a fresh form saves
 * with a null id. Each repository subscription is added to disposables.
 */
package pl.melmeno.progressapp.add.progress

import android.arch.lifecycle.MutableLiveData

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.common.standardWatch
import pl.melmeno.progressapp.data.Repository
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.data.model.db.Progress

import timber.log.Timber

class AddProgressViewModel(
    resourceProvider: ResourceProvider,
    private val repository: Repository
) : BaseViewModel(resourceProvider) {

    /**
     * true after a successful insert, false after a failed one; an empty name leaves it unchanged.
     */
    val saved = MutableLiveData<Boolean>()
    /**
     * The loaded progress, whose id insertProgress copies onto the entry being saved.
     */
    val progress = MutableLiveData<Progress>()

    /**
     * The timestamp is the current time in milliseconds at the moment of saving.
     */
    fun addProgress(name: String, maxValue: Int, color: Int, backgroundColor: Int, style: Int) {
        val progress = Progress(
            name = name,
            maxValue = maxValue,
            color = color,
            backgroundColor = backgroundColor,
            style = style,
            timestamp = System.currentTimeMillis()
        )

        insertProgress(progress)
    }

    private fun insertProgress(progress: Progress) {
        // isNotEmpty lets a name of only spaces through; an empty name sets the message instead of
        // saving.
        if (progress.name.isNotEmpty()) {
            // With nothing loaded this is null.
            progress.id = this.progress.value?.id
            disposables += repository.insertProgress(progress)
                .standardWatch()
                .subscribeBy(
                    onError = {
                        saved.value = false
                        Timber.e(it)
                    },
                    onSuccess = {
                        saved.value = true
                    }
                )
        } else
            message = getString(R.string.name_not_provided)
    }

    fun getProgress(progressId: Int) {
        // Load errors are only logged, so progress keeps its previous value.
        if (progressId != -1)
            disposables += repository.getProgress(progressId)
                .standardWatch()
                .subscribeBy(
                    onError = { Timber.e(it) },
                    onSuccess = { progress.value = it }
                )
    }
}
