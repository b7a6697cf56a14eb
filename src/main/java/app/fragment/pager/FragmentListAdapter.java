/*
 * Feeds a ViewPager from a list of fragments and optional titles, keeping its own copy of the
 * fragments. The pager calls getCount, getItem and getItemId to build pages. After
 * notifyDataSetChanged it calls getItemPosition to decide which existing pages stay and which are
 * removed.
 */
package app.fragment.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    /**
     * Owned copy: both constructors and setFragments add into this list rather than keeping the
     * caller's list.
     */
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Kept by reference, and null when the first constructor is used.
     */
    public List<String> titles;

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    public FragmentListAdapter(FragmentManager fm, List<Fragment> fragments,
                               List<String> titles) {
        super(fm);
        this.fragments.addAll(fragments);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    public Fragment getFragmentAt(int position) {
        return getItem(position);
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions, including negative ones, yield null instead of throwing.
        if (position < 0 || position >= fragments.size()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        if (object instanceof Fragment) {
            // A fragment no longer in the list returns POSITION_NONE, so the pager drops its page;
            // one still present reports its current index.
            if (fragments.contains(object)) {
                return fragments.indexOf(object);
            } else {
                return POSITION_NONE;
            }
        }
        return super.getItemPosition(object);
    }

    @Override
    public long getItemId(int position) {
        // The base adapter tags each page by this id, so a fragment keeps its tag when its index
        // changes; unlike getItem, an out-of-range position throws here.
        return fragments.get(position).hashCode();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (titles != null && titles.size() > position) {
            return titles.get(position);
        } else {
            return super.getPageTitle(position);
        }
    }

    public void setFragments(List<Fragment> fragments) {
        // A null or empty list leaves the current fragments unchanged; after a real replacement
        // the caller must still call notifyDataSetChanged.
        if (fragments == null || fragments.size() == 0) {
            return;
        }
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }
}
