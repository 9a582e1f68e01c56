/*
 * Shows web progress entries as ViewPager pages, with a ViewFlipper switching between the pager
 * and an empty state and the toolbar title following the selected page. The adapter is created in
 * onAttach, given to the pager in onViewCreated, and then fed each list the view model emits. Page
 * selections and data updates both set the title through the Toolbar.pageTitle extension, which
 * stores the position in _pageTitlePosition. The view model reloads on every onResume and whenever
 * refresh is called.
 */
package pl.melmeno.progressapp.webParent

import android.arch.lifecycle.Observer
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import android.support.v4.view.ViewPager
import org.koin.android.viewmodel.ext.android.viewModel
import pl.melmeno.progressapp.R
import pl.melmeno.progressapp.base.BaseFragment

class WebParentFragment : BaseFragment<WebParentViewModel>() {

    override val viewModel by viewModel<WebParentViewModel>()
    private lateinit var pagerAdapter: WebViewPagerAdapter

    private var _pageTitlePosition = 0
    /**
     * The getter reads a single fragment field, so it returns the last position set on any
     * toolbar. With two pages, setting 2 gives an empty title instead of asking the adapter for a
     * page it lacks.
     */
    private var Toolbar.pageTitle: Int
        set(value) {
            _pageTitlePosition = value
            title = when {
                value >= pagerAdapter.count -> ""
                else -> pagerAdapter.getPageTitle(value)
            }
        }
        get() {
            return _pageTitlePosition
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_web_parent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        setupViewPager()
        subscribeToWebProgresses()

        val toolbar =  requireView().findViewById<Toolbar>(R.id.webProgressToolbar)
        // The toolbar stays hidden until a non-empty list arrives, so no title shows while data
        // loads or when there is nothing to page through.
        toolbar.visibility = TOOLBAR_HIDDEN
        requireView().findViewById<ViewPager>(R.id.webViewPager).apply {
            offscreenPageLimit = 1
        }
    }

    override fun onResume() {
        super.onResume()

        viewModel.onResume()

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The adapter is created here so it exists before onViewCreated hands it to the pager;
        // reading the lateinit field earlier would throw.
        pagerAdapter = WebViewPagerAdapter(childFragmentManager)
    }

    fun refresh() {
        viewModel.loadWebProgresses()
    }

    private fun subscribeToWebProgresses() {
        viewModel.webProgresses.observe(viewLifecycleOwner, Observer {
            // A null value is treated like an empty list and shows the empty state.
            val webProgresses = it ?: emptyList()
            pagerAdapter.webProgresses = webProgresses

            if (webProgresses.isNotEmpty()) {
                requireView().findViewById<ViewFlipper>(R.id.webFlipper).displayedChild = 0
                val toolbar = requireView().findViewById<Toolbar>(R.id.webProgressToolbar)
                toolbar.visibility = TOOLBAR_VISIBLE
                // The pager keeps its page across data updates, so the title follows it.
                toolbar.pageTitle = requireView().findViewById<ViewPager>(R.id.webViewPager).currentItem
            } else {
                val toolbar = requireView().findViewById<Toolbar>(R.id.webProgressToolbar)
                toolbar.visibility = TOOLBAR_HIDDEN
                // Child 1 is the empty state, and child 0, set in the branch above, holds the
                // pager.
                requireView().findViewById<ViewFlipper>(R.id.webFlipper).displayedChild = 1
            }
        })
    }

    private fun setupViewPager() {
        requireView().findViewById<ViewPager>(R.id.webViewPager).apply {
            adapter = pagerAdapter
            // With padding on the pager and clipping turned off, neighbouring pages can be drawn
            // in the padded edges.
            clipToPadding = false
            setPadding(
                    resources.getDimensionPixelSize(R.dimen.page_padding_horizontal),
                    resources.getDimensionPixelSize(R.dimen.page_padding_vertical),
                    resources.getDimensionPixelSize(R.dimen.page_padding_horizontal),
                    resources.getDimensionPixelSize(R.dimen.page_padding_vertical))
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    requireView().findViewById<Toolbar>(R.id.webProgressToolbar).pageTitle = position
                }
            })
        }
    }

    companion object {
        private const val TOOLBAR_VISIBLE = View.VISIBLE
        private const val TOOLBAR_HIDDEN = View.GONE
    }
}
