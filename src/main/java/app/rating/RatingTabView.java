/*
 * Rating view with two tabbed pages: page 0 holds a RatingFragment titled anchor_rating_btn_mine
 * and page 1 a RatingScoreFragment titled anchor_rating_btn_anchor. initViews builds the pager
 * adapter on the supplied fragment manager and connects the tab strip to the pager. It then
 * reports each page selection as a click event and opens page 0.
 */
package app.rating;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import analytics.PingbackReporter;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.rating.RatingView;
import com.iqiyi.ishow.view.BanSlideViewPager;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;

/**
 * 选项页面
 */
public class RatingTabView extends RatingView{
    
    public final int maxScore = 50;
    public Context context8;
    /**
     * Kept from the constructor for the pager adapter that initViews creates.
     */
    public FragmentManager fragmentManager;

    public RatingPagerAdapter adapter;
    public PagerSlidingTabStrip tabStrip;
    public BanSlideViewPager viewPager;

    public RatingScoreFragment anchorFragment;
    public RatingFragment mineFragment;

    public RatingTabView(Context context, FragmentManager fragmentManager) {
        this(context, (AttributeSet)null, 0, fragmentManager);
    }

    public RatingTabView(Context context, AttributeSet attrs, int defStyleAttr, FragmentManager fragmentManager) {
        super(context, attrs, defStyleAttr);
        this.fragmentManager = fragmentManager;
        this.context8 = context;
    }

    @Override
    public int getContentViewId() {
        return R.layout.live_rating_view_layout;
    }

    /**
     * Looks up children by id, so it must run after the content view exists; RatingDialogFragment
     * calls it after adding this view to its container. Each call creates new fragments and a new
     * adapter.
     */
    public void initViews() {
        this.tabStrip = this.findViewById(R.id.rating_view_tab);
        this.viewPager = this.findViewById(R.id.rating_view_viewpager);
        this.mineFragment = new RatingFragment();
        this.anchorFragment = new RatingScoreFragment();
        this.adapter = new RatingPagerAdapter(this.fragmentManager);
        this.adapter.addFragment(this.mineFragment,this.context8.getResources().getString(R.string.anchor_rating_btn_mine));
        this.adapter.addFragment(this.anchorFragment, this.context8.getResources().getString(R.string.anchor_rating_btn_anchor));
        this.viewPager.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();
        // The strip is attached only after the adapter and its two pages are in place on the
        // pager.
        this.tabStrip.setViewPager(this.viewPager);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Position 0 and every other position send different click names to
                // PingbackReporter under the same block and page names.
                if (position == 0){
                    PingbackReporter.sendClick("xc_liveroom","xc_anchorscore_myscore","xc_anchorscore");
                }else {
                    PingbackReporter.sendClick("xc_liveroom","xc_anchorscore_mutiscore","xc_anchorscore");
                }
                RatingTabView.this.viewPager.setCurrentItem(position);
            }
        });
        this.viewPager.setCurrentItem(0);
    }

}
