/*
 * Supplies a view pager with fragment pages and tab titles taken from two lists, a list of
 * scrollable fragments and a parallel list of strings, that are set from outside after
 * construction. The page count follows the title list's presence and the fragment list's size, so
 * both lists need to be set before the pager asks for pages.
 */
package com.jalnelix.android.wdb.homepage.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.jalnelix.android.wdb.business.common.base.ClearFragmentPagerAdapter;
import com.jalnelix.android.wdb.homepage.widget.ScrollAbleFragment;

import java.util.List;

public class ClearScrollFragmentAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = ClearFragmentPagerAdapter.class.getSimpleName();
    protected List<ScrollAbleFragment> fragments;
    protected List<String> titleList;

    public ClearScrollFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public List<ScrollAbleFragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<ScrollAbleFragment> fragments) {
        this.fragments = fragments;
    }

    public List<String> getTitleList() {
        return titleList;
    }

    public void setTitleList(List<String> titleList) {
        this.titleList = titleList;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title list gives an empty title; otherwise the position must be a valid index
        // into the title list.
        return titleList == null ? "" : titleList.get(position);
    }

    @Override
    public int getCount() {
        // The count stays 0 until a title list is set, even when fragments are present; once it is
        // set, the count is the size of the fragment list.
        return titleList == null ? 0 : fragments.size();
    }


    @Override
    public Fragment getItem(int position) {
        // The modulo wraps the position onto the fragment list, so position 4 with 3 fragments
        // returns index 1.
        Fragment fragment = fragments.get(position % fragments.size());

        Log.i(TAG, "getItem:position=" + position + ",fragment:" + fragment.getClass().getName() + ",fragment.tag=" + fragment.getTag());

        return fragments.get(position % fragments.size());
    }


    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every existing page as changed on
        // notifyDataSetChanged, so pages are rebuilt after the lists are replaced.
        return POSITION_NONE;
    }

}
