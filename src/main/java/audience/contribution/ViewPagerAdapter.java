/*
 * Pages through a fixed list of views from the caller. Each page is the view at that index: it is
 * added at full size when shown and removed when destroyed. The view itself is the page key, and
 * isViewFromObject matches it by identity.
 */
package audience.contribution;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {

    public ArrayList<View> views; //View列表

    //构造器，初始化View列表
    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    //显示当前页
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return views.get(position);
    }

    //移除指定页
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by index, so the list must not change while its pages are attached.
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 判断View是否与该页对象对应
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
