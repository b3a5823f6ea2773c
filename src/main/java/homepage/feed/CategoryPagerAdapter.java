/*
 * Turns a list of tab descriptions into one category fragment per tab for a view pager. Fragments
 * and tab infos are kept in two lists at matching indexes, so page titles line up with pages.
 * setTabs rebuilds both lists. Because getItemPosition reports every page as gone, a later
 * data-set change makes the pager drop and recreate all pages. scrollAllToTop walks every
 * fragment's scrollable list and jumps it back to the top.
 */
package homepage.feed;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.homepage.model.TabInfo;
import com.jalnelix.android.wdb.homepage.ui.CategoryTabFragment;

import java.util.ArrayList;
import java.util.List;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private List<CategoryTabFragment> fragments = new ArrayList<>();
    private List<TabInfo> tabInfos = new ArrayList<>();

    public CategoryPagerAdapter(FragmentManager fm, List<TabInfo> tabInfos) {
        // Selects the legacy mode in which fragments receive setUserVisibleHint calls when the
        // current page changes.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        setTabs(tabInfos);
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
        return tabInfos.get(position).title;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no fragment state is saved with the pager.
        return null;
    }

    public void scrollAllToTop() {
        if (fragments == null || fragments.isEmpty()) {
            return;
        }

        for (CategoryTabFragment fragment : fragments) {
            // The cast assumes each fragment's scrollable view is a RecyclerView.
            RecyclerView scrollView = (RecyclerView) fragment.getScrollableView();
            if (scrollView == null) {
                continue;
            }

            // A direction of -1 checks upward scrolling, so only lists that are not already at the
            // top are moved.
            if(scrollView.canScrollVertically(-1)){
                scrollView.scrollToPosition(0);
            }
        }
    }

    public void setTabs(List<TabInfo> infos) {
        fragments.clear();
        tabInfos.clear();

        if (infos == null || infos.isEmpty()) {
            return;
        }

        // Null entries are skipped in both lists, so three infos with one null give two pages
        // whose indexes still match their titles. This method does not notify the pager itself.
        for (int i = 0; i < infos.size(); i++) {
            TabInfo tabInfo = infos.get(i);
            if (tabInfo == null) {
                continue;
            }

            fragments.add(CategoryTabFragment.newInstance(tabInfo.id));
            tabInfos.add(tabInfo);
        }
    }
}
