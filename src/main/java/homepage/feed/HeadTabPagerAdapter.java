/*
 * Feeds a ViewPager with fragments from one list and tab titles from a parallel list of
 * HeadTabBean entries, matched by position. The caller owns both lists. getHeadTabs hands back
 * that same bean list, so other code can read the tab data behind each page.
 */
package homepage.feed;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnelix.android.wdb.homepage.model.PersonalHeaderModel;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;

import java.util.List;

public class HeadTabPagerAdapter extends FragmentStatePagerAdapter {

    private List<ScrollAbleFragment> fragments;
    private List<PersonalHeaderModel.HeadTabBean> titles;

    public HeadTabPagerAdapter(FragmentManager fm, List<ScrollAbleFragment> fragments, List<PersonalHeaderModel.HeadTabBean> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
     * Reads the title field of the bean at the fragment's index, so the bean list must be at least
     * as long as the fragment list.
     */
    public CharSequence getPageTitle(int position) {
        return titles.get(position).title;
    }

    public List<PersonalHeaderModel.HeadTabBean> getHeadTabs() {
        return titles;
    }

    /**
     * POSITION_NONE makes notifyDataSetChanged rebuild every page from the current lists.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * No adapter state is saved, so stored fragment states are not restored later.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
