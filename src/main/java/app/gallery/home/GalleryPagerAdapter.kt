/*
 * Feeds a fixed, prebuilt list of fragments to a ViewPager2. The page count is the list size, and
 * each position returns the fragment at that index.
 */
package app.gallery.home

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class GalleryPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle, private val fragments: List<Fragment>) :
    FragmentStateAdapter(fragmentManager, lifecycle) {
    /**
     * Returns the same instance for a position every time, with position 0 being the first list
     * entry.
     */
    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

}
