/*
 * Pages a ViewPager through a list of views that the caller has already built, and takes page
 * titles from a parallel list of strings. It also acts as the PagerSlidingTabStrip tab provider,
 * inflating one tab layout per position at a quarter of the screen width. The views list sets the
 * page count, so the titles list must have at least as many entries or getPageTitle fails for the
 * extra positions.
 */
package jalsaria;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.widget.DensityUtils;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;

import java.util.ArrayList;

public class JalsaRiaPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.CustomTabProvider {
    /**
     * The caller's lists are stored, not copied, so later changes to them change the pages.
     * notifyDataSetChanged is still needed for the pager to see those changes.
     */
    public ArrayList<View> views;
    public ArrayList<String> titles;
    public Context context;

    public JalsaRiaPagerAdapter(Context an, ArrayList<View> fragments, ArrayList<String> titles) {
        this.views = fragments;
        this.titles = titles;
        this.context = an;
    }


    public int getCount() {
        return views.size();
    }

    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public View getCustomTabView(ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing the parent with attachToRoot false gives the view layout params without adding
        // it. The tab strip adds it itself.
        View rsView = inflater.inflate(R.layout.love_group_tab_item_layout, parent, false);
        ViewGroup.LayoutParams layoutParams = rsView.getLayoutParams();
        // Tab width is a quarter of the screen whatever the tab count; for example a 1080 px
        // screen gives 270 px tabs.
        layoutParams.width = DensityUtils.getScreenWidth() / 4;
        return rsView;
    }

    @Override
    public void tabUnselected(View positionView) {

    }

    @Override
    public void tabSelected(View positionView) {

    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is the view itself, so plain identity matches a page to its key.
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same view object is added and returned, and that returned view is what
        // isViewFromObject later compares against.
        container.addView(views.get(position), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // Removes the view by position instead of using the object argument. The two are the same
        // view, because instantiateItem returns the view as the key.
        container.removeView(views.get(position));
    }
}
