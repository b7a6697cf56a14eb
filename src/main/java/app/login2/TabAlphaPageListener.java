package app.login2;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

/**
 * Highlights the indicator view of the selected page and dims the others.
 */
public class TabAlphaPageListener implements ViewPager.OnPageChangeListener {

    // indicator views, one per page
    public List<View> tabViews;

    public TabAlphaPageListener(List<View> viewList) {
        tabViews = viewList;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Indicator indices must match page indices. With three tabs and page 1 selected, the
        // alphas become 0.3, 1 and 0.3.
        for (int j = 0; j < tabViews.size(); j++) {
            if (i == j) {
                tabViews.get(j).setAlpha(1);
            } else {
                tabViews.get(j).setAlpha(0.3f);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
