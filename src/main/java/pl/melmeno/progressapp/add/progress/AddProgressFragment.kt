/*
 * Shows a form that creates a progress entry or edits a stored one, depending on the progress id
 * in its arguments, where -1 means a new entry. onViewCreated reads that id, applies the default
 * colors and runs setup. Setup wires the listeners, configures the picker and spinner, observes
 * the view model's saved and progress live data, and only then asks it to load the id. Loaded data
 * fills the form, and the add chip sends the form's values back to the view model. A successful
 * save closes the screen, and isEdited reports whether the user has changed anything.
 */
package pl.melmeno.progressapp.add.progress

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.design.chip.Chip
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.NumberPicker
import android.widget.Spinner

import androidx.core.os.bundleOf

import org.koin.android.viewmodel.ext.android.viewModel

import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.add.AddConnector
import pl.melmeno.progressapp.base.BaseFragment
import pl.melmeno.progressapp.data.model.db.Progress

class AddProgressFragment : BaseFragment<AddProgressViewModel>(), AddConnector {
    override fun isEdited(): Boolean = _isEdited
    /**
     * Set by typing in the name field or picking a color, and cleared after loaded data fills the
     * form and after a successful save.
     */
    private var _isEdited = false

    override val viewModel: AddProgressViewModel by viewModel()

    /**
     * -1 means nothing is loaded, so getProgress does nothing and the form keeps its defaults.
     */
    private var progressId: Int = -1

    /**
     * The setter tints the color button through view!!, so it may only be assigned once the view
     * exists (onViewCreated onward), or it throws.
     */
    private var color: Int = Color.YELLOW
        set(value) {
            field = value
            view!!.findViewById<ImageButton>(R.id.colorButton).drawable
                .setTint(value)
        }
    /**
     * Same rule as color, but it tints the background color button.
     */
    private var secondaryColor: Int = Color.WHITE
        set(value) {
            field = value
            view!!.findViewById<ImageButton>(R.id.backgroundColorButton).drawable
                .setTint(value)
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_progress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        progressId = arguments?.getInt(ARG_PROGRESS_ID) ?: -1

        color = ContextCompat.getColor(activity!!, R.color.defaultProgressPrimaryColor)
        secondaryColor = ContextCompat.getColor(activity!!, R.color.defaultProgressSecondaryColor)

        setup()
    }

    private fun setup() {
        setupListeners()
        setupViews()
        // Set after setupViews so the range of 1 to Int.MAX_VALUE already applies; a loaded
        // progress later overwrites this default of 10.
        view!!.findViewById<NumberPicker>(R.id.maxNumberPicker).value = 10

        viewModel.saved.observe(this, Observer {
            // A null or false value shows the error snackbar; only true counts as a saved entry.
            when (it == true) {
                true -> {
                    // Cleared on save, so the form closes at once.
                    _isEdited = false
                    activity?.onBackPressed()
                }
                else -> showSnackBar(getString(R.string.error))
            }
        })

        viewModel.progress.observe(this, Observer {
            // A null progress is ignored, so the form keeps whatever it holds.
            it?.let {
                // setText fires the name watcher, which marks the form edited; the flag is cleared
                // again once all fields are filled.
                view!!.findViewById<EditText>(R.id.nameEditText).setText(it.name)
                color = it.color
                secondaryColor = it.backgroundColor
                view!!.findViewById<NumberPicker>(R.id.maxNumberPicker).value = it.maxValue
                // The spinner lists style values, so select the position holding the stored style
                val styleSpinner = view!!.findViewById<Spinner>(R.id.styleSpinner)
                val position = (0 until styleSpinner.count)
                    .firstOrNull { index -> styleSpinner.adapter.getItem(index) == it.style }
                // For example, a stored style found at adapter index 2 selects position 2; if no
                // item matches, the style value itself is used as the position.
                styleSpinner.setSelection(position ?: it.style)
                // Filling the form with the stored progress is not an edit.
                _isEdited = false
            }
        })

        viewModel.getProgress(progressId)
    }

    private fun setupListeners() {
        // Reads the form as it stands on click; the selected spinner item is cast to Int because
        // the adapter's items are the style values themselves.
        view!!.findViewById<Chip>(R.id.addButton).setOnClickListener {
            viewModel.addProgress(
                view!!.findViewById<EditText>(R.id.nameEditText).text.toString(),
                view!!.findViewById<NumberPicker>(R.id.maxNumberPicker).value,
                color,
                secondaryColor,
                view!!.findViewById<Spinner>(R.id.styleSpinner).selectedItem as Int
            )
        }

        view!!.findViewById<ImageButton>(R.id.colorButton).setOnClickListener {
            // The picked color goes through the setter, which retints the button, and the form
            // counts as edited.
            openColorPicker(color) { color = it; _isEdited = true }
        }
        view!!.findViewById<ImageButton>(R.id.backgroundColorButton).setOnClickListener {
            openColorPicker(secondaryColor) { secondaryColor = it; _isEdited = true }
        }
        view!!.findViewById<EditText>(R.id.nameEditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Any change to the name text, including one made by code, marks the form edited.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                _isEdited = true
            }
        })
    }

    private fun setupViews() {
        color = ContextCompat.getColor(activity!!, R.color.defaultProgressPrimaryColor)

        view!!.findViewById<NumberPicker>(R.id.maxNumberPicker).apply {
            minValue = 1
            maxValue = Int.MAX_VALUE
            // With no wrapping, scrolling down stops at 1 instead of jumping to the maximum.
            wrapSelectorWheel = false
        }
        val spinner = view!!.findViewById<Spinner>(R.id.styleSpinner)
        spinner.adapter = StyleSpinnerAdapter()
    }

    companion object {
        const val ARG_PROGRESS_ID = "progress_id"

        /**
         * The default of -1 opens an empty form for a new progress.
         */
        fun newInstance(progressId: Int = -1) = AddProgressFragment().apply {
            arguments = bundleOf(
                ARG_PROGRESS_ID to progressId
            )
        }
    }
}
