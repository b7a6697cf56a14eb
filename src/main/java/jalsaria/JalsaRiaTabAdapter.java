/*
 * Pages a ViewPager through a list of fragments that the caller supplies, and takes page titles
 * from a parallel list of strings. Page creation and removal are left entirely to the superclass
 * lpt2, which is given the FragmentManager. It also serves PagerSlidingTabStrip with tab views a
 * quarter of the screen wide, built the same way as in JalsaRiaPagerAdapter.
 */
package jalsaria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.lpt2;

import app.widget.DensityUtils;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class JalsaRiaTabAdapter extends lpt2 implements PagerSlidingTabStrip.CustomTabProvider {
    public ArrayList<Fragment> fragments;
    public ArrayList<String> titles;
    public Context context;

    public JalsaRiaTabAdapter(Context an, FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        // The FragmentManager goes to the superclass, which handles adding and removing the
        // fragments.
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
        this.context = an;
    }

    @Override
    public Fragment g(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        // The fragments list sets the page count, so titles must have an entry for every fragment.
        return fragments.size();
    }

    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Only calls the superclass; both overrides exist as hooks and add no behaviour.
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rsView = inflater.inflate(R.layout.love_group_tab_item_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = rsView.getLayoutParams();
        // For example, on a 720 px screen each tab is 180 px wide, so four tabs fill the width.
        layoutParams.width = DensityUtils.getScreenWidth() / 4;
        return rsView;
    }

    @Override
    public void tabUnselected(View positionView) {

    }

    @Override
    public void tabSelected(View positionView) {

    }
}
