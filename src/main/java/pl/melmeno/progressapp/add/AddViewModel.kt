/*
 * Adds nothing to BaseViewModel beyond giving AddActivity its own injected view model type.
 */
package pl.melmeno.progressapp.add

import pl.melmeno.progressapp.base.BaseViewModel
import pl.melmeno.progressapp.data.ResourceProvider

class AddViewModel(resourceProvider: ResourceProvider) : BaseViewModel(resourceProvider)
