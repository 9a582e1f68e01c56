/*
 * A fragment that shows one stored web progress as a chart, keyed by the id that newInstance
 * places in its arguments. Once its view exists, it wires the delete chip and subscribes to the
 * view model's LiveData before asking it to load that id. Confirming deletion calls the view
 * model. When shouldClose then emits true, the parent WebParentFragment is told to refresh.
 */
package pl.melmeno.progressapp.web

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.os.Bundle
import android.support.design.card.MaterialCardView
import android.support.design.chip.Chip
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import org.koin.android.viewmodel.ext.android.viewModel
import pl.jakubneukirch.webchart.Point
import pl.jakubneukirch.webchart.WebChartView
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseFragment
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.webParent.WebParentFragment

class WebFragment : BaseFragment<WebViewModel>() {

    override val viewModel: WebViewModel by viewModel()

    /**
     * Bundle.getLong returns 0 when the key is absent, so this is null only when no arguments
     * bundle was set; setupScreen then fails on the non-null assertion.
     */
    private val webProgressId: Long? by lazy {
        arguments?.getLong(ARG_PROGRESS_ID)
    }

    /**
     * Built lazily on first show and reused afterwards; it needs the fragment to be attached,
     * because context is asserted non-null.
     */
    private val confirmationDialog by lazy {
        AlertDialog.Builder(context!!)
            .setTitle(R.string.confirm_remove_web_progress)
            .setPositiveButton(R.string.dialog_ok) { dialogInterface: DialogInterface, i: Int ->
                viewModel.deleteWebProgress()
                dialogInterface.dismiss()
            }.setNegativeButton(R.string.dialog_cancel) { dialogInterface: DialogInterface, i: Int ->
                dialogInterface.dismiss()
            }.create()
    }

    companion object {

        private const val ARG_PROGRESS_ID = "progressID"

        fun newInstance(id: Long): WebFragment {
            val fragment = WebFragment()
            fragment.arguments = bundleOf(ARG_PROGRESS_ID to id)
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_web, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupScreen()
    }

    private fun setupScreen() {
        setupListeners()
        // Observers are registered before loadData, so a value posted during loading reaches this
        // view.
        subscribeToWebProgress()
        subscribeToShouldClose()
        viewModel.loadData(webProgressId!!)
    }

    private fun setupListeners() {
        view!!.findViewById<Chip>(R.id.deleteButton).setOnClickListener {
            showConfirmationDialog()
        }
    }

    private fun showConfirmationDialog() {
        confirmationDialog.show()
    }

    private fun subscribeToShouldClose() {
        // Tied to viewLifecycleOwner so the observers stop when the fragment's view is destroyed.
        viewModel.shouldClose.observe(viewLifecycleOwner, Observer {
            // Comparing with true also skips a null emission.
            if (it == true) {
                (parentFragment as WebParentFragment?)?.refresh()
            }
        })
    }

    private fun subscribeToWebProgress() {
        viewModel.webProgressEntity.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // Each stored progress becomes one chart point; a null progresses list throws
                // here.
                view!!.findViewById<WebChartView>(R.id.webChart)
                    .setPoints(it.progresses!!.map { it.toPoint() })
                view!!.findViewById<WebChartView>(R.id.webChart).setWebColor(it.color)
                view!!.findViewById<MaterialCardView>(R.id.webCardView).strokeColor =
                    it.color
            }
        })
    }

    /**
     * Maps a progress to a chart point built from its count, maximum value and name.
     */
    private fun ProgressCount.toPoint() =
        Point(count, maxValue, name)

}
