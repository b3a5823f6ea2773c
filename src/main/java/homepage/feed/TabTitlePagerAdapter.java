/*
 * Feeds a ViewPager with fragments from one list and tab titles from the typeName of TabTitleModel
 * entries in a parallel list, matched by position. The caller owns both lists, and getCount
 * follows the fragment list.
 */
package homepage.feed;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnelix.android.wdb.homepage.model.TabTitleModel;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;

import java.util.List;

public class TabTitlePagerAdapter extends FragmentStatePagerAdapter {

    private List<ScrollAbleFragment> fragments;
    private List<TabTitleModel> tabs;

    public TabTitlePagerAdapter(FragmentManager fm, List<ScrollAbleFragment> fragments, List<TabTitleModel> tabs) {
        super(fm);
        this.fragments = fragments;
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Needs a tab at the fragment's index, so the tab list must be at least as long as the
     * fragment list.
     */
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).typeName;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and rebuild every page from the current
        // lists.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so stored fragment states are not restored later.
        return null;
    }
}
