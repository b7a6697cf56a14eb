/*
 * Shows one dot per real page of a ViewPager and highlights the dot of the selected page, treating
 * the first and last adapter pages as extra edge pages. setPager attaches this view as page
 * listener and as data observer of the pager's current adapter. The first attach and every data
 * change rebuild the dots through createIndicatorViews, which starts with the first dot selected.
 * onPageSelected maps pager positions to dot indexes using pageCount, and setSelectedIndicator
 * restyles every child as an ImageView.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.ishow.liveroom.R;

public class ViewPagerIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public Context context = null;

    public int selectedItemColor = -1;//选中时的颜色

    /**
     * Applied only as a tint over selectedDrawable when no deselectedDrawable is set; light gray
     * when attributes are given but this one is missing.
     */
    public int deselectedColor = -1; //未选中时的颜色

    public int selectedDrawable = -1;

    public int deselectedDrawable = -1;

    /**
     * Pixels; each dot gets half as left and right margin, so with integer division 5 gives 2 + 2
     * = 4 pixels between neighbours.
     */
    public int indicatorSpacing = 5; //各指示点之间的距离

    public int pageCount = 0;

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * With null attrs the field defaults stay, spacing 5 and drawables -1; with attrs, a missing
     * attribute takes the default passed here, so spacing becomes 10 pixels.
     */
    public final void init(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray indicatorAttr = context.obtainStyledAttributes(attrs, R.styleable.ViewPagerIndicatorLayout);
            selectedItemColor = indicatorAttr.getColor(R.styleable.ViewPagerIndicatorLayout_selectedItemColor, Color.rgb(255, 255, 255));
            deselectedColor = indicatorAttr.getColor(R.styleable.ViewPagerIndicatorLayout_deselectedColor, Color.LTGRAY);
            selectedDrawable = indicatorAttr.getResourceId(R.styleable.ViewPagerIndicatorLayout_selectedDrawable, -1);
            deselectedDrawable = indicatorAttr.getResourceId(R.styleable.ViewPagerIndicatorLayout_deselectedDrawable, -1);
            indicatorSpacing = (int) indicatorAttr.getDimension(R.styleable.ViewPagerIndicatorLayout_indicatorSpacing, 10);
            indicatorAttr.recycle();
        }
    }

    /**
     * 设置选中的图标
     *
     * @param position
     */
    private void setSelectedIndicator(int position) {
        //先将所有图标设置为未选中状态
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            ImageView indicator = (ImageView) getChildAt(i);
            // Cleared first since an earlier tint would otherwise stay on a dot that now gets an
            // untinted image.
            indicator.clearColorFilter();
            //判断是否设置了未选择状态下的图片
            if (deselectedDrawable != -1) {
                indicator.setImageResource(deselectedDrawable);
            } else {
                if (selectedDrawable != -1) {
                    indicator.setImageResource(selectedDrawable);
                    // Multiply 0 and add deselectedColor turn every pixel's RGB into that color
                    // while alpha is kept, giving a flat silhouette of the selected shape.
                    indicator.setColorFilter(new LightingColorFilter(0x000000, deselectedColor));
                } else {
                    indicator.setImageResource(R.drawable.circle_drawable);
                }
            }
        }

        // getChildAt returns null for an index past the children, for example when two or fewer
        // pages produced no dots.
        ImageView selectedIndicator = (ImageView) getChildAt(position);
        if (selectedIndicator != null) {
            if (selectedDrawable != -1) {
                selectedIndicator.clearColorFilter();
                selectedIndicator.setImageResource(selectedDrawable);
            } else {
                selectedIndicator.setImageResource(R.drawable.circle_drawable_selected);
            }
        }
    }

    @Override
    public void onPageScrolled(final int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 创建选项卡指示器
     *
     * @param tabCount 选项卡数量
     */
    public final void createIndicatorViews(int tabCount) {
        removeAllViewsInLayout();
        //创建选项卡指示器
        for (int i = 0; i < tabCount - 2; i++) {
            ImageView indicator = new ImageView(context);
            LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicatorParams.setMargins(indicatorSpacing / 2, 0, indicatorSpacing / 2, 0);
            indicatorParams.gravity = Gravity.CENTER;
            addView(indicator, indicatorParams);
        }

        //将第一个图标设置为选中状态
        setSelectedIndicator(0);
    }

    /**
     * 选中页变更处理
     *
     * @param position 选中页索引
     */
    @Override
    public void onPageSelected(int position) {
        // With pageCount 5 and dots 0 to 2: position 0 selects dot 2, positions 1 to 3 select dots
        // 0 to 2, position 4 selects dot 0.
        if (position <= 0) {
            setSelectedIndicator(pageCount - 3);
        } else if (position >= pageCount - 1) {
            setSelectedIndicator(0);
        } else {
            setSelectedIndicator(position - 1);
        }

    }

    /**
     * 滑动状态改变处理
     *
     * @param state 滑动状态
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public ViewPager pager;
    private PagerAdapter observedAdapter;
    /**
     * Runs when the adapter reports a data change; the rebuild also moves the highlight back to
     * dot 0.
     */
    public DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            pageCount = pager.getAdapter().getCount();
            createIndicatorViews(pageCount);
        }
    };

    /**
     * 设置关联的ViewPager
     *
     * @param pager
     */
    public void setPager(ViewPager pager) {

        // Detach from the old pager and adapter first so their page and data events stop reaching
        // this view.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(this);
            if (observedAdapter != null) {
                observedAdapter.unregisterDataSetObserver(observer);
                observedAdapter = null;
            }
            this.pager = null;
        }

        this.pager = pager;
        // pageCount is assigned here and on adapter data changes, and onPageSelected maps positions against it.
        pageCount = pager.getAdapter().getCount();
        this.createIndicatorViews(this.pager.getAdapter().getCount());

        //添加ViewPager滑动监听器
        this.pager.addOnPageChangeListener(this);
        // Kept so the observer is unregistered from this same adapter later, even if the pager's
        // adapter changes meanwhile.
        observedAdapter = this.pager.getAdapter();
        observedAdapter.registerDataSetObserver(observer);
    }


}
