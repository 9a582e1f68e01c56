/*
 * Supplies a view pager with one WebFragment page per WebProgressEntity, titled by its name;
 * assigning a new list refreshes the pages.
 */
package pl.melmeno.progressapp.webParent

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import pl.melmeno.progressapp.data.model.WebProgressEntity
import pl.melmeno.progressapp.web.WebFragment

class WebViewPagerAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {
    var webProgresses : List<WebProgressEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): Fragment = WebFragment.newInstance(webProgresses[position].id)

    override fun getCount() = webProgresses.size

    override fun getPageTitle(position: Int): CharSequence = webProgresses[position].name

    /**
     * POSITION_NONE makes the pager drop every existing page after notifyDataSetChanged, so pages
     * are rebuilt from the new list instead of keeping stale content.
     */
    override fun getItemPosition(`object`: Any) = POSITION_NONE
}
