/*
 * Pager adapter over a fixed list of fragments that uses each BaseFragment's title text as the
 * page title and tells an optional listener about every instantiated item.
 */
package liveroom.ui;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.lpt5;

import app.base2.BaseFragment;

import java.util.List;

public class CoverPagerAdapter extends lpt5 {

    public List<Fragment> fragments;
    public OnInstantiateListener instantiateListener;

    public CoverPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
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
        Fragment fragment = fragments.get(position);
        // A fragment that is not a BaseFragment gets an empty title.
        if (fragment instanceof BaseFragment) {
            return ((BaseFragment) fragment).getTitleText();
        }
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // Every object reports an unchanged position, so no page is ever reported as moved or
        // removed.
        return POSITION_UNCHANGED;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The listener sees the object returned by the superclass before it is handed back.
        Object item = super.instantiateItem(container, position);
        if (instantiateListener != null) {
            instantiateListener.onInstantiated(item);
        }
        return item;
    }

    public interface OnInstantiateListener {
        void onInstantiated(Object item);
    }
}
