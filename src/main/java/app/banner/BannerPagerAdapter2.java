/*
 * Drives a ViewPager as a looping banner. With more than one item the pager holds the items plus
 * two padding pages on each side, and toRealPosition maps each pager position back to an item
 * index. setItems copies the data, inflates one view per pager position and moves to the first
 * real page; instantiateItem then binds the matching item into that pre-built view. When scrolling
 * goes idle on a padding page, the nested listener jumps without animation to the real page that
 * shows the same item. Data changes and page changes both report the real count and position to an
 * attached IndicatorController.
 */
package app.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class BannerPagerAdapter2<T> extends PagerAdapter implements IndicatorAttachable {
    public Context context;
    public ViewPager viewPager;
    public List<T> items = new ArrayList<>();
    /**
     * Indexed by pager position, not item index; setItems fills it with getCount() views, so
     * instantiateItem needs setItems to have run first.
     */
    public List<View> itemViews = new ArrayList<>();
    public PageChangeListener pageListener;
    public IndicatorController indicator;

    public BannerPagerAdapter2(ViewPager vp) {
        pageListener = new PageChangeListener();
        this.viewPager = vp;
        context = vp.getContext();
        // Removes every listener already on the pager, so any other listener must be added after
        // this adapter is built.
        vp.clearOnPageChangeListeners();
        vp.addOnPageChangeListener(pageListener);
    }

    public abstract int getItemLayoutId();

    public abstract void bindItem(View view, T itemData);

    // With more than one item, two padding pages are added on each side for looping.
    @Override
    public int getCount() {
        return null == items ? 0 : items.size() <= 1 ? items.size() : items.size() + 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = itemViews.get(position);
        bindItem(itemView, items.get(toRealPosition(position)));
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    // Maps a pager position, including the padding pages, to an index in items.
    public int toRealPosition(int position) {
        if (items.size() == 1) {
            return 0;
        }
        // Example with 3 items (7 pages): 0→1, 1→2, pages 2 to 4 → items 0 to 2, 5→0, 6→1.
        if (position == 0) {
            return items.size() - 2;
        }
        if (position == 1) {
            return items.size() - 1;
        }
        if (position == items.size() + 2) {
            return 0;
        }
        if (position == items.size() + 3) {
            return 1;
        }
        return position - 2;
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so new items
        // get rebound into the views.
        return POSITION_NONE;
    }

    public void setItems(List<T> is) {
        // Null or empty input is ignored and the previous items stay.
        if (is == null || is.size() <= 0) {
            return;
        }
        items.clear();
        items.addAll(is);
        itemViews.clear();
        for (int i = 0; i < getCount(); i++) {
            View view = LayoutInflater.from(context).inflate(getItemLayoutId(), null);
            view.setClickable(true);
            view.setTag(String.valueOf(i));
            itemViews.add(view);
        }
        notifyDataSetChanged();
        // An offscreen limit equal to the page count keeps every page instantiated.
        viewPager.setOffscreenPageLimit(getCount());
        // Position 2 is the first real item whenever padding pages exist.
        viewPager.setCurrentItem(2);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (indicator != null) {
            indicator.updateCount(getRealCount());
            indicator.updatePosition(toRealPosition(viewPager.getCurrentItem()));
        }
    }

    public int getRealCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void attachIndicator(IndicatorController indicator) {
        this.indicator = indicator;
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        public int selectedPosition = 0;

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            // Also updated by the non-animated jumps below, since each of them selects a new page.
            selectedPosition = i;
            if (indicator != null) {
                indicator.updatePosition(toRealPosition(selectedPosition));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            if (i == ViewPager.SCROLL_STATE_IDLE) {
                if (getRealCount() <= 1) {
                    return;
                }
                // Jump without animation from a padding page to the matching real page.
                if (selectedPosition == 0) {
                    // Page 0 shows the second to last item, which also sits at realCount.
                    viewPager.setCurrentItem(getRealCount(), false);
                } else if (selectedPosition == 1) {
                    // Page 1 shows the last item, also found at realCount + 1; pages realCount + 2
                    // and + 3 mirror pages 2 and 3.
                    viewPager.setCurrentItem(getRealCount() + 1, false);
                } else if (selectedPosition == getRealCount() + 2) {
                    viewPager.setCurrentItem(2, false);
                } else if (selectedPosition == getRealCount() + 3) {
                    viewPager.setCurrentItem(3, false);
                }
                // Runs on every idle state once there is more than one item, after any jump.
                onPageSettled(i);
            }
        }
    }

    /**
     * Empty hook for subclasses; i is always SCROLL_STATE_IDLE here.
     */
    public void onPageSettled(int i) {
    }

}
