/*
 * Supplies a ViewPager with fragments and their tab titles, both read by position from two lists
 * that the caller passes in and keeps. The titles list needs at least as many entries as the
 * fragments list, since getCount follows the fragments list.
 */
package homepage.feed;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;

import java.util.List;

public class FragmentTitlePagerAdapter extends FragmentStatePagerAdapter {

    private List<ScrollAbleFragment> fragments;
    private List<String> titles;

    public FragmentTitlePagerAdapter(FragmentManager fm, List<ScrollAbleFragment> fragments, List<String> titles) {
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

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Reporting POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged,
     * so all pages are rebuilt from the current lists.
     */
    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * With null, the pager keeps no adapter state, so fragment states held by the base class are
     * not carried across a save and restore.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
