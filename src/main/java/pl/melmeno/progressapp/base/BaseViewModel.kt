/*
 * Shared view model base holding a CompositeDisposable for subscriptions, a showMessage LiveData
 * that the base screens observe, and resource lookups through ResourceProvider.
 */
package pl.melmeno.progressapp.base

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import io.reactivex.disposables.CompositeDisposable
import pl.melmeno.progressapp.data.ResourceProvider

open class BaseViewModel constructor(
    private val resourceProvider: ResourceProvider
) : ViewModel() {

    protected var disposables = CompositeDisposable()

    val showMessage = MutableLiveData<String>()

    /**
     * Reads "" when no message is pending; writing uses setValue, so it must run on the main
     * thread.
     */
    var message: String
        get() = showMessage.value ?: ""
        set(value) {
            showMessage.value = value
        }

    fun onDestroy() {
        // After this, anything added to disposables is disposed at once.
        disposables.dispose()
    }

    protected fun getString(stringId: Int) =
        resourceProvider.getString(stringId)

    protected fun getString(stringId: Int, vararg args: Any) =
        resourceProvider.getString(stringId, *args)

    @ColorInt
    protected fun getColor(@ColorRes colorId: Int) =
        resourceProvider.getColor(colorId)

}
