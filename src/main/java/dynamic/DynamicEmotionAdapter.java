package dynamic;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/** The pages of the dynamic emotion panel: one grid of emotions a page. */
public class DynamicEmotionAdapter extends PagerAdapter {

    private final ArrayList<GridView> pages;

    public DynamicEmotionAdapter(ArrayList<GridView> pages) {
        this.pages = pages != null ? pages : new ArrayList<GridView>();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = pages.get(position);
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
