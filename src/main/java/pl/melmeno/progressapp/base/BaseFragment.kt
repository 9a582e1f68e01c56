/*
 * Base for fragments that show their view model's messages through the host activity's snackbar
 * and offer a colour picker dialog.
 */
package pl.melmeno.progressapp.base

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.flask.colorpicker.ColorPickerView
import com.flask.colorpicker.builder.ColorPickerDialogBuilder
import pl.melmeno.progressapp.R

abstract class BaseFragment<T : BaseViewModel> : Fragment() {

    abstract val viewModel: T

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to the view lifecycle, so the observer goes away with the view; the value is
        // cleared after showing so the message is not shown twice.
        viewModel.showMessage.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                showSnackBar(it)
                viewModel.showMessage.value = null
            }
        })
    }

    /**
     * The support library's Fragment has no requireView; throws while no view is created.
     */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")

    /**
     * Opens a flower-wheel picker starting at color; OK passes the chosen colour to onApproved and
     * then dismisses the dialog. Throws when the fragment is not attached to an activity.
     */
    fun openColorPicker(color: Int, onApproved: (Int) -> Unit) {
        ColorPickerDialogBuilder
            .with(activity!!)
            .setTitle(getString(R.string.choose_color))
            .initialColor(color)
            .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
            .density(12)
            .setPositiveButton(getString(R.string.ok)) { di, i, _ ->
                onApproved(i)
                di.dismiss()
            }
            .build()
            .show()
    }

    /**
     * Does nothing when detached; the host must be a BaseActivity or the cast throws.
     */
    fun showSnackBar(text: String) {
        (activity as BaseActivity<*>?)?.showSnackBar(text)
    }
}
