/*
 * Holds the contributors list for the about screen, set from ContributorsRepository each time
 * loadContributors runs.
 */
package pl.melmeno.progressapp.about

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.data.ContributorsRepository
import pl.melmeno.progressapp.data.ResourceProvider
import pl.melmeno.progressapp.data.model.Contributor

class AboutViewModel(resourceProvider: ResourceProvider) : BaseViewModel(resourceProvider) {

    private val _contributors = MutableLiveData<List<Contributor>>()
    /**
     * Read-only view of the holder, which has no value until loadContributors is called.
     */
    val contributors: LiveData<List<Contributor>> by lazy {
        _contributors
    }

    fun loadContributors() {
        _contributors.value = ContributorsRepository.contributors
    }
}
