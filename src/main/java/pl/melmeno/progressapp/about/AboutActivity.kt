/*
 * Shows the contributors list and opens a contributor's page when it is clicked, with a menu item
 * that shows a support dialog. onCreate sets the layout before setupScreen because the list,
 * toolbar and click setup all reach views of activity_about. The adapter gets its data only
 * through the view model's contributors LiveData, which loadContributors fills after the observer
 * is attached.
 */
package pl.melmeno.progressapp.about

import android.app.Dialog
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import kotlinx.android.synthetic.main.activity_about.*
import org.koin.android.viewmodel.ext.android.viewModel
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseActivity
import pl.melmeno.progressapp.common.openUrlIntent
import pl.melmeno.progressapp.support.SupportDialog

class AboutActivity : BaseActivity<AboutViewModel>() {

    override val viewModel: AboutViewModel by viewModel()
    private val adapter = ContributorsAdapter()
    /**
     * Built on first use, so the dialog is only created once the donate item is chosen.
     */
    private val supportDialog: Dialog by lazy { SupportDialog(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        setupScreen()
    }

    private fun setupScreen() {
        setupRecyclerView()
        subscribeToContributors()
        setSupportActionBar(aboutAppBar)
        viewModel.loadContributors()
        aboutAppBar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun setupRecyclerView() {
        // When no app can open the clicked page, the user gets a snack bar instead.
        adapter.onPageClick = { url ->
            if (!openUrlIntent(url)) {
                showSnackBar(getString(R.string.no_activity_intent))
            }
        }
        aboutRecyclerView.adapter = adapter
        aboutRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun subscribeToContributors() {
        viewModel.contributors.observe(this, Observer { contributors ->
            adapter.contributors = contributors ?: emptyList()
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.donateItem) {
            supportDialog.show()
        }
        // The donate item still goes on to the base handling, so the result is always the
        // superclass's.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Returning true lets the inflated menu_about be shown.
     */
    override fun onCreateOptionsMenu(menu: Menu?) = true.also {
        menuInflater.inflate(R.menu.menu_about, menu)
    }
}
