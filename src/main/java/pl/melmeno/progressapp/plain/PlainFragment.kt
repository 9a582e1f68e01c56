/*
 * Shows the user's progress counts in a list and turns taps on each row into view model actions or
 * screen changes. The view model's progresses LiveData feeds the adapter, and the adapter's click
 * callbacks call back into the view model. Each resume reloads the data. Delete needs the user to
 * confirm in a dialog first.
 */
package pl.melmeno.progressapp.plain

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.synthetic.main.fragment_plain.*
import org.koin.android.viewmodel.ext.android.viewModel
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.add.AddActivity
import pl.melmeno.progressapp.base.BaseFragment
import pl.melmeno.progressapp.data.model.db.ProgressCount
import pl.melmeno.progressapp.details.DetailsActivity
import pl.melmeno.progressapp.main.MainActivity
import pl.melmeno.progressapp.main.ProgressAdapter

/**
 * openAddScreen uses this as its default progress id.
 */
const val NO_ID = -1

class PlainFragment : BaseFragment<PlainViewModel>() {

    override val viewModel: PlainViewModel by viewModel()
    /**
     * The adapter is created with the fragment, not the view, so setup attaches it to each new
     * recycler view.
     */
    private val adapter = ProgressAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_plain, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the observer to viewLifecycleOwner drops it when the view is destroyed. Null
        // values are skipped, so the list keeps its last contents.
        viewModel.progresses.observe(viewLifecycleOwner, Observer<List<ProgressCount>> { if (it != null) adapter.list = it })
        setup()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume brings back changes made in the details or add screens.
        viewModel.onResume()
    }


    private fun setup() {
        with(adapter) {
            // Adds one unit per tap. The view model drops it if it would pass the maximum.
            onAddClick = { viewModel.addEntry(it, 1) }
            onMinusClick = { viewModel.deleteLastEntry(it.id!!) }
            onDetailsClick = { openDetailsScreen(it) }
            onEditClick = { openAddScreen(it.id!!) }
            // The progress is deleted only after the user taps yes.
            onDeleteClick = { confirmDeletion { viewModel.deleteProgress(it.id!!) } }
            onItemClick = { openDetailsScreen(it.id!!) }
        }

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Runs after the callbacks are wired and may seed example data.
        viewModel.onCreate()
    }

    fun confirmDeletion(action: () -> Unit) {
        // With no context, because the fragment is detached, no dialog is shown and the action
        // never runs.
        context?.also {
            AlertDialog.Builder(it)
                .setTitle(R.string.confirm_deletion)
                .setMessage(R.string.confirm_deletion_description)
                .setPositiveButton(R.string.yes) { dialog, _ ->
                    dialog.dismiss()
                    action()
                }
                .setNegativeButton(R.string.no) { dialog, _ -> dialog.dismiss() }
                .create()
                .show()
        }
    }

    private fun openDetailsScreen(progressId: Int) {
        val intent = Intent(activity, DetailsActivity::class.java)
        intent.putExtra("progress_id", progressId)
        startActivity(intent)
    }

    private fun openAddScreen(progressId: Int = NO_ID) {
        val intent = Intent(activity, AddActivity::class.java)
        intent.putExtra("progress_id", progressId)
        // Tells the add screen it was opened from the plain screen.
        intent.putExtra("screen", MainActivity.Screen.PLAIN.type)
        startActivity(intent)
    }
}
