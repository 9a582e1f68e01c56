/*
 * Loads the web progress list from the repository into webProgresses. On each resume it reloads
 * the list and records the web screen as the last one shown in settings. Load errors are only
 * logged, so observers keep the previous list.
 */
package pl.melmeno.progressapp.webParent

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.common.Settings
import pl.melmeno.progressapp.common.standardWatch
import pl.melmeno.progressapp.data.Repository
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.data.model.WebProgressEntity
import pl.melmeno.progressapp.main.MainActivity
import timber.log.Timber

class WebParentViewModel(resourceProvider: ResourceProvider, private val repository: Repository,
                         private val settings: Settings)
    : BaseViewModel(resourceProvider) {

    private val _webProgresses = MutableLiveData<List<WebProgressEntity>>()
    val webProgresses: LiveData<List<WebProgressEntity>> by lazy { _webProgresses }

    fun onResume() {
        loadWebProgresses()

        settings.lastScreen = MainActivity.Screen.WEB.type
    }

    fun loadWebProgresses() {
        disposables += repository.getWebProgresses()
                .standardWatch()
                .subscribeBy(
                        onError = { Timber.e(it) },
                        onSuccess = {
                            // only entries with more than two progresses are shown
                            _webProgresses.value = it.filter { it.progresses?.size ?: 0 > 2}
                        })
    }
}
