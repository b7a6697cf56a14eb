/*
 * Shows a check-in calendar as two swipeable pages, last month at index 0 and this month at index
 * 1, with a radio group above it kept in step with the pager. Swiping to a page checks the
 * matching radio button, sets showThisMonth and sends a click pingback. Checking a radio button
 * moves the pager and sets the same flag, so both inputs end in the same state. The root view is
 * inflated once in onCreateView and wired in findViews. On activity creation and on a reload tap
 * the screen switches to its loading state.
 */
package app.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base2.BaseFragment;
import app.notify.NotificationCenter;
import analytics.PingbackReporter;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CardInfoItemLinearLayout;
import com.iqiyi.ishow.view.InnerGridView;
import com.iqiyi.ishow.view.LoadingView;
import com.iqiyi.ishow.view.MelmetorAutoHeightViewPager;
import com.iqiyi.ishow.view.ReloadView;

import java.util.ArrayList;
import java.util.List;

public class CardCalendarFragment extends BaseFragment implements NotificationCenter.Observer, View.OnClickListener
{

    public View rootView;
    public TextView cardNumberText;
    /**
     * True while page 1 (this month) is selected; it starts true to match the pager's initial item
     * set in findViews, and onCreate resets it.
     */
    public boolean showThisMonth = true;
    public String monthText;
    public String dateText;
    public TextView thisMonthStatusText;

    public RelativeLayout cardInfoLayout;
    public ScrollView scrollView;
    public ProgressBar userLevelProgress;
    public ImageView userLevelIcon;
    public TextView needExperienceText;
    public RadioGroup monthRadioGroup;
    public RadioButton lastMonthRadio;
    public RadioButton thisMonthRadio;
    /**
     * Holds the two inflated calendar pages in pager order, index 0 last month and index 1 this
     * month; the adapter reads this same list, so its order decides which page each radio button
     * maps to.
     */
    public List<View> gridViews = new ArrayList<View>();
    public MelmetorAutoHeightViewPager calendarPager;
    public InnerGridView lastMonthGrid;
    public InnerGridView thisMonthGrid;
    public LoadingView loadingView;
    public ReloadView reloadView;
    public CardInfoItemLinearLayout rewardCard = null;
    /**
     * Set true in onDestroyView and back to false in onCreate.
     */
    public boolean destroyed = false;
    /**
     * Fires when the user swipes or when setCurrentItem changes the page, and mirrors the page
     * into the radio group; setChecked then triggers monthCheckListener, which asks for the page
     * already shown, so both listeners agree on the final page.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int arg0)
        {
            // Page indices follow gridViews: 0 is last month, 1 is this month, and any other index
            // changes nothing.
            switch (arg0)
            {
                case 0:
                    showThisMonth = false;
                    lastMonthRadio.setChecked(true);
                    PingbackReporter.sendClick("dakaxiangqing", "dakaxiangqing_1"
                            , "dakaxiangqing_1_02");
                    /** 埋点于上个月按钮处 **/
                    break;

                case 1:
                    showThisMonth = true;
                    thisMonthRadio.setChecked(true);
                    PingbackReporter.sendClick("dakaxiangqing", "dakaxiangqing_1"
                            , "dakaxiangqing_1_03");
                    /** 埋点于这个月按钮处 **/
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        @Override
        public void onPageScrollStateChanged(int arg0)
        {
        }
    };

    /**
     * Reverse direction of the sync: a checked radio button selects the pager page, and the
     * resulting onPageSelected checks the same button again.
     */
    public RadioGroup.OnCheckedChangeListener monthCheckListener = new RadioGroup.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId)
        {
            // Reads the group's current checked id instead of using checkedId; ids other than the
            // two month buttons leave both the flag and the page unchanged.
            int checkedRadioButtonId = group.getCheckedRadioButtonId();
            if (checkedRadioButtonId == R.id.last_month_title_text)
            {
                showThisMonth = false;
                lastMonthRadio.setChecked(true);
                calendarPager.setCurrentItem(0);
            }
            else if (checkedRadioButtonId == R.id.this_month_title_text)
            {
                showThisMonth = true;
                thisMonthRadio.setChecked(true);
                calendarPager.setCurrentItem(1);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated root is kept and returned again when the view is re-created; it is inflated
        // with a null parent, so the XML root's layout params are not resolved against container.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_card_calendar, null);
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        destroyed = false;
        showThisMonth = true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Starts in the loading state, with the scroll view and reload view hidden and the loading
        // view shown.
        showLoadingState();
    }

    @Override
    public void onClick(View view)
    {
        // Only the reload view has this fragment as its click listener; tapping it returns the
        // screen to the loading state.
        if (view.getId() == R.id.reload_view)
        {
            showLoadingState();
        }
    }

    @Override
    public void findViews(View root)
    {
        cardNumberText = (TextView) root.findViewById(R.id.this_month_card_number_text);
        rewardCard = (CardInfoItemLinearLayout) root.findViewById(R.id.reward_card);
        cardInfoLayout = (RelativeLayout) root.findViewById(R.id.cardinfo_item_linearlayout);
        needExperienceText = (TextView) root.findViewById(R.id.need_experience);
        thisMonthStatusText = (TextView) root.findViewById(R.id.this_month_status);
        scrollView = (ScrollView) root.findViewById(R.id.card_scrollview);
        userLevelProgress = (ProgressBar) root.findViewById(R.id.user_level_progress);
        userLevelIcon = (ImageView) root.findViewById(R.id.user_level_iv);
        monthRadioGroup = (RadioGroup) root.findViewById(R.id.select_month_rg);
        lastMonthRadio = (RadioButton) root.findViewById(R.id.last_month_title_text);
        thisMonthRadio = (RadioButton) root.findViewById(R.id.this_month_title_text);
        // Each month page is inflated separately from the same grid layout, so the two grids are
        // distinct views that can sit in the pager side by side.
        View lastMonth = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_grid_view, null);
        lastMonthGrid = (InnerGridView) lastMonth.findViewById(R.id.calendar_gv);
        View thisMonth = LayoutInflater.from(getActivity()).inflate(R.layout.calendar_grid_view, null);
        thisMonthGrid = (InnerGridView) thisMonth.findViewById(R.id.calendar_gv);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        reloadView = (ReloadView) root.findViewById(R.id.reload_view);
        reloadView.setOnClickListener(this);
        gridViews.add(lastMonth);
        gridViews.add(thisMonth);
        // The adapter gets the gridViews list itself after both pages were added, so getCount is
        // 2.
        calendarPager = (MelmetorAutoHeightViewPager) root.findViewById(R.id.calendar_view_pager);
        CalendarPagerAdapter pageAdapter = new CalendarPagerAdapter(gridViews);
        calendarPager.setAdapter(pageAdapter);
        calendarPager.setScrollble(true);
        // Start on this month, matching showThisMonth = true; the page listener is attached only
        // after this call, so the initial selection sends no pingback.
        calendarPager.setCurrentItem(1);
        calendarPager.addOnPageChangeListener(pageChangeListener);
        monthRadioGroup.setOnCheckedChangeListener(monthCheckListener);
    }

    @Override
    public String getTitleText()
    {
        return "打卡";
    }

    @Override
    public void registerNotifications()
    {
    }

    @Override
    public void unRegisterNotifications()
    {
    }

    @Override
    public void didReceivedNotification(int id, Object... args)
    {
    }

    /**
     * Each view is null-checked, so a call made before a view is bound simply skips that view.
     */
    public final void showLoadingState()
    {
        if (scrollView != null)
        {
            scrollView.setVisibility(View.GONE);
        }
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (reloadView != null)
        {
            reloadView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView()
    {
        destroyed = true;
        super.onDestroyView();
    }

    public void setDateText(String dateText)
    {
        this.dateText = dateText;
    }

    public void setMonthText(String monthText)
    {
        this.monthText = monthText;
    }

    /**
     * Serves the prebuilt page views directly: each page view is its own key object, which is why
     * isViewFromObject compares by identity.
     */
    public class CalendarPagerAdapter extends PagerAdapter
    {
        public List<View> pages;

        public CalendarPagerAdapter(List<View> views)
        {
            this.pages = views;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            return arg0 == arg1;
        }

        @Override
        public int getCount()
        {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // Adds the stored view for this position to the container and returns that same view
            // as the page key.
            container.addView(pages.get(position));
            return pages.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // Removes the view by looking up the position in the list rather than using object;
            // both are the same view because instantiateItem returns the stored page.
            container.removeView(pages.get(position));
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Pages carry no titles; every position gets an empty string.
            return "";
        }
    }
}
