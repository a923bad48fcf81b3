/*
 * Supplies three ViewPager tabs titled FOLDERS, VIDEOS and RECENT from a fragment list given by
 * the caller, creating a FragmentFolder for any position the list does not cover.
 */
package adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import fragments.FragmentFolder;

import java.util.ArrayList;

public class TabFragmentPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    /**
     * Fixed page count, independent of how many fragments were supplied.
     */
    final int PAGE_COUNT = 3;
    private String tabTitles[] = new String[] { "FOLDERS", "VIDEOS", "RECENT" };
    private Context context;

    public TabFragmentPagerAdapter(FragmentManager fm, Context context, ArrayList<Fragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        // e.g. with two fragments supplied, position 2 gets FragmentFolder.newInstance(3), since
        // the argument is one-based.
        return fragments.size() > position ? fragments.get(position) : FragmentFolder.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 2 map to the three titles in order.
        return tabTitles[position];
    }

}
