/*
 * Form screen for building a web progress out of a name, a colour and a set of existing progresses
 * picked from AddProgressesAdapter. Once the view exists, setupScreen wires the list, the
 * listeners and the LiveData observers, then asks the view model to load data, and the loaded
 * progresses replace the adapter's list. The add chip hands the typed name, current colour and
 * selected items to the view model, and when its shouldClose signal turns true the screen backs
 * out. _isEdited records any user change and is reported through isEdited.
 */
package pl.melmeno.progressapp.add.web

import android.arch.lifecycle.Observer
import android.graphics.Color
import android.os.Bundle
import android.support.design.chip.Chip
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.os.bundleOf
import org.koin.android.viewmodel.ext.android.viewModel
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.add.AddConnector
import pl.melmeno.progressapp.base.BaseFragment

class AddWebFragment : BaseFragment<AddWebViewModel>(), AddConnector {
	override val viewModel: AddWebViewModel by viewModel()
	private var _isEdited = false
	override fun isEdited(): Boolean = _isEdited
	private var webProgressId = -1
	private val adapter = AddProgressesAdapter()
	/**
	 * The setter tints the colour button through view!!, so it may only be assigned while the view
	 * exists, as setupScreen does from onViewCreated.
	 */
	private var color: Int = Color.RED
		set(value) {
			field = value
			with(view!!.findViewById<ImageButton>(R.id.colorButton)) {
				drawable.setTint(value)
			}
		}


	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.fragment_add_web, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		setupScreen()
	}

	private fun setupScreen() {
		// A missing argument bundle and a missing key both give -1, the same value newInstance
		// uses by default.
		webProgressId = arguments?.getInt("progress_id", -1) ?: -1
		color = ContextCompat.getColor(activity!!, R.color.defaultProgressPrimaryColor)
		setupRecyclerView()
		setupListeners()
		subscribeToProgresses()
		subscribeToClose()
		viewModel.loadData()
	}

	private fun setupRecyclerView() {
		with(view!!.findViewById<RecyclerView>(R.id.choosingProgressRecyclerView)) {
			adapter = this@AddWebFragment.adapter
			layoutManager = LinearLayoutManager(this@AddWebFragment.context)
		}
	}

	private fun setupListeners() {
		with(view!!) {
			findViewById<Chip>(R.id.addButton).setOnClickListener {
				viewModel.addWebProgress(
					findViewById<EditText>(R.id.webNameEditText).text.toString(),
					color,
					adapter.selectedItems
				)
			}
			findViewById<ImageButton>(R.id.colorButton).setOnClickListener {
				// The picker receives the current colour, and its callback both retints the button
				// and marks the form as edited.
				openColorPicker(color) {
					color = it
					_isEdited = true
				}
			}
			findViewById<EditText>(R.id.webNameEditText).addTextChangedListener(object : TextWatcher {
				override fun afterTextChanged(s: Editable?) {}
				override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
				override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
					_isEdited = true
				}
			})
		}
		// Any row tap, whether selecting or deselecting, marks the form as edited.
		adapter.onSelected = { _isEdited = true}
	}

	private fun subscribeToProgresses() {
		viewModel.progresses.observe(this, Observer {
			// Each emission replaces the whole list, which also clears the user's current
			// selection.
			adapter.progresses = it!!
		})
	}

	private fun subscribeToClose() {
		viewModel.shouldClose.observe(this, Observer {
			if (it == true) {
				// Saved, so the form counts as unedited and closes at once.
				_isEdited = false
				activity?.onBackPressed()
			}
		})
	}

	companion object {
		fun newInstance(progressId: Int = -1): AddWebFragment {
			val fragment = AddWebFragment()
			fragment.arguments = bundleOf("progress_id" to progressId)
			return fragment
		}
	}
}
