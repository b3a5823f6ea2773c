/**
 * Stand-in for the maker's pager adapter (business.common.base, not available here): pages are a given list of
 * fragments with titles; {@link #clearCacheFragments()} drops the pager fragments that the FragmentManager still
 * holds (e.g. restored after a re-creation) so that the pager shows the given instances.
 */
package com.jalnelix.android.wdb.business.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class ClearFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public ClearFragmentPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragmentManager = fm;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        if (fragments != null) {
            this.fragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    public void setTitleList(List<String> titles) {
        this.titles.clear();
        if (titles != null) {
            this.titles.addAll(titles);
        }
        notifyDataSetChanged();
    }

    /** Removes the fragments a FragmentPagerAdapter left in the FragmentManager ("android:switcher:" tags). */
    public void clearCacheFragments() {
        FragmentTransaction transaction = null;
        for (Fragment fragment : fragmentManager.getFragments()) {
            String tag = fragment.getTag();
            if (tag != null && tag.startsWith("android:switcher:")) {
                if (transaction == null) {
                    transaction = fragmentManager.beginTransaction();
                }
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
        }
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
        return position < titles.size() ? titles.get(position) : null;
    }
}
