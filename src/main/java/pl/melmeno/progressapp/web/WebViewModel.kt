/*
 * Loads one web progress by id into an observable entity and can delete it; each repository call's
 * subscription is added to disposables. loadData must run first, because it stores the id that
 * deleteWebProgress later uses. A successful load pushes the entity to webProgressEntity, and a
 * successful delete sets a removal message and raises shouldClose.
 */
package pl.melmeno.progressapp.web

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.common.standardWatch
import pl.melmeno.progressapp.data.Repository
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.data.model.WebProgressEntity
import pl.melmeno.progressapp.data.model.db.Progress
import pl.melmeno.progressapp.data.model.db.WebProgress
import timber.log.Timber

class WebViewModel(resourceProvider: ResourceProvider, private val repository: Repository)
    : BaseViewModel(resourceProvider) {

    /**
     * Holds -1 until loadData is called, and deleteWebProgress always sends whatever value is
     * stored here.
     */
    private var webProgressId = -1L

    private val _webProgressEntity = MutableLiveData<WebProgressEntity>()
    /**
     * Exposes the mutable holder as read-only LiveData, so only this class can set values.
     */
    val webProgressEntity: LiveData<WebProgressEntity> by lazy { _webProgressEntity }

    private val _webProgress = MutableLiveData<WebProgress>()
    val webProgress: LiveData<WebProgress> by lazy { _webProgress }

    private val _progresses = MutableLiveData<List<Progress>>()
    val progresses: LiveData<List<Progress>> by lazy { _progresses }

    private val _shouldClose = MutableLiveData<Boolean>()
    val shouldClose: LiveData<Boolean> by lazy { _shouldClose }

    fun loadData(webProgressId: Long) {
        this.webProgressId = webProgressId

        disposables += repository.getWebProgress(webProgressId)
                .standardWatch()
                .subscribeBy(
                        onError = { message = getString(R.string.error) },
                        onSuccess = {
                            Timber.d(it.toString())
                            _webProgressEntity.value = it
                        }
                )
    }

    fun deleteWebProgress() {
        disposables += repository.deleteWebProgress(webProgressId)
                .standardWatch()
                .subscribeBy(
                        onError = { message = getString(R.string.error) },
                        onSuccess = {
                            message = getString(R.string.web_progress_removed)
                            _shouldClose.value = true
                        }
                )
    }
}
