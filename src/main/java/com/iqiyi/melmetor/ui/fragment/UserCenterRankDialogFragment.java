/*
 * Shows a contributor rank for one anchor as a dialog with three tabs (daily, seven-day and
 * overall), each page being a RecyclerView with its own list and adapter. LiveRankPresenter loads
 * a rank by type code (2 daily, 3 seven-day, 1 overall) and returns it through onRankDataLoaded,
 * which routes the items to the page with that code. The lifecycle order matters: onCreate builds
 * the presenter and reads the anchor id, onCreateView binds the views, onViewCreated builds
 * adapters and pages, and onStart requests the daily rank. Tab switches go through delayHandler
 * with a 500 ms delay, so only the last tab chosen in a quick series triggers a load.
 * onDestroyView unbinds the views and drops any pending load.
 */
package com.iqiyi.melmetor.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.PingbackReporter;

import app.presenter.LiveRankPresenter;
import app.recent.LiveRoomRankAdapter;
import app.widget.DensityUtils;
import app.view.RankView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.LiveRoomRankData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ui.BaseDialogFragment;

public class UserCenterRankDialogFragment extends BaseDialogFragment implements RankView, View.OnClickListener {
    @BindView(R.ViewIds.left_button)
    public ImageButton mBackBtn;
    @BindView(R.ViewIds.root_view)
    public RelativeLayout mRootView;
    @BindView(R.ViewIds.tab_layout)
    public TabLayout mTabLayout;
    @BindView(R.ViewIds.title_txt)
    public TextView mTitleTxt;
    @BindView(R.ViewIds.content_view_pager)
    public ViewPager mViewPager;
    /**
     * Created in onCreate with this fragment as its RankView, so loadRank results arrive back in
     * onRankDataLoaded.
     */
    public LiveRankPresenter presenter;
    public Unbinder unbinder;
    @BindView(R.ViewIds.zone_statusView)
    public CommonPageStatusView zoneStatusView;
    public final int dayRankType = 2;
    public final int allRankType = 1;
    public final int weekRankType = 3;
    /**
     * Stays "" when the fragment has no arguments, and becomes whatever getString returns for
     * params_live_userid otherwise; it is passed unchanged to every loadRank call.
     */
    public String anchorId = "";
    /**
     * tabTitles and pageViews are index-aligned: position 0 is daily, 1 is seven-day and 2 is
     * overall. onTabSelected maps those same positions to rank codes, so reordering one list
     * requires reordering the others.
     */
    public List<String> tabTitles = new ArrayList<>();
    public List<View> pageViews = new ArrayList<>();
    public View allRankView;
    public View dayRankView;
    /**
     * The three rank lists start empty and are handed to the adapters in onViewCreated.
     * onRankDataLoaded later replaces the field with the returned list and passes that list to the
     * adapter as well.
     */
    public ArrayList<LiveRoomRankData.LiveRoomRankItem> dayRankList = new ArrayList<>();
    public View weekRankView;
    public ArrayList<LiveRoomRankData.LiveRoomRankItem> weekRankList = new ArrayList<>();
    public ArrayList<LiveRoomRankData.LiveRoomRankItem> allRankList = new ArrayList<>();
    public LiveRoomRankAdapter dayAdapter;
    public LiveRoomRankAdapter weekAdapter;
    public LiveRoomRankAdapter allAdapter;
    /**
     * Shared by every reportPage call, with only the "rpage" entry being overwritten each time.
     */
    public Map<String, String> statParams = new HashMap<>();
    public final int initialRankType = 1;
    // Loads the rank type carried in arg1 once a tab switch has settled
    public Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            // The null checks matter because a delayed message can arrive after onDestroyView has
            // nulled the bound views, even though pending messages are removed there.
            if (what == 1 && UserCenterRankDialogFragment.this.zoneStatusView != null && UserCenterRankDialogFragment.this.presenter != null) {
                UserCenterRankDialogFragment.this.zoneStatusView.showLoading();
                int rankType = message.arg1;
                // For example, a message with arg1 = 3 (posted for tab position 1) leads to
                // loadRank(anchorId, 3). Any arg1 other than 1, 2 or 3 still shows the loading
                // state but requests nothing.
                if (rankType == 2) {
                    UserCenterRankDialogFragment.this.presenter.loadRank(UserCenterRankDialogFragment.this.anchorId, 2);
                } else if (rankType == 3) {
                    UserCenterRankDialogFragment.this.presenter.loadRank(UserCenterRankDialogFragment.this.anchorId, 3);
                } else if (rankType == 1) {
                    UserCenterRankDialogFragment.this.presenter.loadRank(UserCenterRankDialogFragment.this.anchorId, 1);
                }
            }
        }
    };

    /**
     * Stores the live id, anchor user id and source in the arguments Bundle so that they survive
     * re-creation. In the code shown, only params_live_userid is read back, in onCreate.
     */
    public static UserCenterRankDialogFragment newInstance(String liveId, String liveUserId, String from) {
        UserCenterRankDialogFragment userCenterRankDialogFragment = new UserCenterRankDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("params_live_id", liveId);
        bundle.putString("params_live_userid", liveUserId);
        bundle.putString("from", from);
        userCenterRankDialogFragment.setArguments(bundle);
        return userCenterRankDialogFragment;
    }

    @Override
    public void onClick(View view) {
        // The back button is the only view registered with this listener, in setupViews.
        if (view.getId() == R.ViewIds.left_button) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.presenter = new LiveRankPresenter(this);
        if (getArguments() != null) {
            this.anchorId = getArguments().getString("params_live_userid");
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_usercenter_rank, viewGroup, false);
        // The Unbinder is kept so that onDestroyView can release these bindings.
        this.unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views. The pending messages are then cleared so that a queued
        // tab load does not run against a destroyed view.
        this.unbinder.unbind();
        Handler handler = this.delayHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The daily rank (code 2) is loaded first because tab 0 is daily and is selected by
        // default. This requires onCreateView to have bound zoneStatusView already, which the
        // fragment lifecycle guarantees before onStart.
        this.zoneStatusView.showLoading();
        this.presenter.loadRank(this.anchorId, 2);
    }

    @Override
    public void findViews(View view) {
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The adapters must be created before setupViews, which attaches them to the
        // RecyclerViews.
        this.dayAdapter = new LiveRoomRankAdapter(getContext(), this.dayRankList);
        this.weekAdapter = new LiveRoomRankAdapter(getContext(), this.weekRankList);
        this.allAdapter = new LiveRoomRankAdapter(getContext(), this.allRankList);
        setupViews(view);
        // The initial page report names the daily rank because it is the page shown first.
        reportPage("xc_center_dayrank");
    }

    public final void setupViews(View view) {
        this.mTitleTxt.setText(getResources().getString(R.string.gongxianbang));
        this.dayRankView = new RecyclerView(getContext());
        this.weekRankView = new RecyclerView(getContext());
        this.allRankView = new RecyclerView(getContext());
        ((RecyclerView) this.dayRankView).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) this.weekRankView).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) this.allRankView).setLayoutManager(new LinearLayoutManager(getContext()));
        ((RecyclerView) this.dayRankView).setAdapter(this.dayAdapter);
        ((RecyclerView) this.weekRankView).setAdapter(this.weekAdapter);
        ((RecyclerView) this.allRankView).setAdapter(this.allAdapter);
        // All three pages start hidden, and each becomes visible only when its rank data arrives
        // in onRankDataLoaded.
        this.dayRankView.setVisibility(View.GONE);
        this.weekRankView.setVisibility(View.GONE);
        this.allRankView.setVisibility(View.GONE);
        this.tabTitles.add(getResources().getString(R.string.ribang));
        this.tabTitles.add(getResources().getString(R.string.qiribang));
        this.tabTitles.add(getResources().getString(R.string.zongbang));
        this.pageViews.add(this.dayRankView);
        this.pageViews.add(this.weekRankView);
        this.pageViews.add(this.allRankView);
        this.mTabLayout.addTab(this.mTabLayout.newTab().setText(this.tabTitles.get(0)));
        this.mTabLayout.addTab(this.mTabLayout.newTab().setText(this.tabTitles.get(1)));
        this.mTabLayout.addTab(this.mTabLayout.newTab().setText(this.tabTitles.get(2)));
        // The adapter serves the three prebuilt RecyclerViews, and its page titles come from
        // tabTitles when the TabLayout is linked to the pager.
        RankPagerAdapter rankPagerAdapter = new RankPagerAdapter(this.pageViews);
        this.mViewPager.setAdapter(rankPagerAdapter);
        this.mTabLayout.setupWithViewPager(this.mViewPager);
        this.mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.mTabLayout));
        this.mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // The pager is moved to match the tab, and then the load for that tab is
                // scheduled.
                UserCenterRankDialogFragment.this.mViewPager.setCurrentItem(position);
                if (position == 0) {
                    // Removing any queued what == 1 message before posting a new one keeps only
                    // the newest request. For example, choosing seven-day and then overall within
                    // 500 ms cancels the seven-day load, and only code 1 is requested.
                    if (UserCenterRankDialogFragment.this.delayHandler != null && UserCenterRankDialogFragment.this.delayHandler.hasMessages(1)) {
                        UserCenterRankDialogFragment.this.delayHandler.removeMessages(1);
                    }
                    Message message = new Message();
                    message.what = 1;
                    message.arg1 = 2;
                    UserCenterRankDialogFragment.this.delayHandler.sendMessageDelayed(message, 500L);
                    UserCenterRankDialogFragment.this.reportPage("xc_center_dayrank");
                } else if (position == 1) {
                    if (UserCenterRankDialogFragment.this.delayHandler != null && UserCenterRankDialogFragment.this.delayHandler.hasMessages(1)) {
                        UserCenterRankDialogFragment.this.delayHandler.removeMessages(1);
                    }
                    Message message2 = new Message();
                    message2.what = 1;
                    message2.arg1 = 3;
                    UserCenterRankDialogFragment.this.delayHandler.sendMessageDelayed(message2, 500L);
                    UserCenterRankDialogFragment.this.reportPage("xc_center_7dayrank");
                } else if (position == 2) {
                    if (UserCenterRankDialogFragment.this.delayHandler != null && UserCenterRankDialogFragment.this.delayHandler.hasMessages(1)) {
                        UserCenterRankDialogFragment.this.delayHandler.removeMessages(1);
                    }
                    Message message3 = new Message();
                    message3.what = 1;
                    message3.arg1 = 1;
                    UserCenterRankDialogFragment.this.delayHandler.sendMessageDelayed(message3, 500L);
                    UserCenterRankDialogFragment.this.reportPage("xc_center_allrank");
                }
            }
        });
        this.mBackBtn.setOnClickListener(this);
        // The 8 dp value becomes the left and right margin of each tab in setTabSpacing.
        setTabSpacing(8);
    }

    public final void reportPage(String page) {
        this.statParams.put("rpage", page);
        PingbackReporter.sendPageShowWithParams(this.statParams);
    }

    @Override
    public void onRankDataLoaded(ArrayList<LiveRoomRankData.LiveRoomRankItem> rankItems, int i) {
        // A result may arrive after the fragment has been detached, so it is dropped when the
        // fragment is not added.
        if (!isAdded()) {
            return;
        }
        CommonPageStatusView commonPageStatusView = this.zoneStatusView;
        if (commonPageStatusView != null) {
            // The loading state is hidden for any result, even a null list or an unknown type. In
            // those cases the current page simply stays as it was.
            commonPageStatusView.hide();
        }
        // Results are routed by type code: 3 to the seven-day page, 2 to the daily page, and 1
        // (the fall-through below) to the overall page. Any other code returns without touching a
        // page.
        if (i != 1) {
            if (i != 2) {
                if (i == 3 && this.weekRankView != null && rankItems != null && this.weekAdapter != null) {
                    this.weekRankView.setVisibility(View.VISIBLE);
                    this.weekRankList = rankItems;
                    this.weekAdapter.updateRankItems(rankItems);
                    return;
                }
                return;
            } else if (this.dayRankView != null && rankItems != null && this.dayAdapter != null) {
                this.dayRankView.setVisibility(View.VISIBLE);
                this.dayRankList = rankItems;
                this.dayAdapter.updateRankItems(rankItems);
                return;
            } else {
                return;
            }
        }
        View view = this.allRankView;
        if (view != null && rankItems != null && this.allAdapter != null) {
            view.setVisibility(View.VISIBLE);
            this.allRankList = rankItems;
            this.allAdapter.updateRankItems(rankItems);
        }
    }

    // Reaches the TabLayout's private tab strip by reflection to give every tab equal width and the given side margins
    public final void setTabSpacing(int i) {
        try {
            // If the private field is missing or inaccessible, the exception is caught and
            // printed, and the tabs keep their default layout.
            Field declaredField = this.mTabLayout.getClass().getDeclaredField("mTabStrip");
            declaredField.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) declaredField.get(this.mTabLayout);
            for (int index = 0; index < linearLayout.getChildCount(); index++) {
                View childAt = linearLayout.getChildAt(index);
                childAt.setPadding(0, 0, 0, 0);
                // A width of 0 with weight 1.0 gives every tab an equal share of the strip, and -1
                // makes the tab fill the strip's height. With i = 8, both margins are dpToPx(8).
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -1, 1.0f);
                layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), (float) i);
                layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), (float) i);
                childAt.setLayoutParams(layoutParams);
                childAt.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        // The dialog is created with this style, and its back-button override defers straight to
        // the default behaviour.
        return new Dialog(getActivity(), R.style.Dialog_user_publictalk_bottombar) {
            @Override
            public void onBackPressed() {
                super.onBackPressed();
            }
        };
    }

    /**
     * Serves views that were built ahead of time rather than inflating pages. Each page's key
     * object is the view itself, which is why isViewFromObject compares by identity.
     */
    public class RankPagerAdapter extends PagerAdapter {
        public List<View> views;

        public RankPagerAdapter(List<View> list) {
            this.views = list;
        }

        @Override
        public Object instantiateItem(ViewGroup viewGroup, int i) {
            // The same stored view is added again whenever the pager re-creates this position, and
            // destroyItem removes it, so the view is never attached twice.
            viewGroup.addView(this.views.get(i));
            return this.views.get(i);
        }

        @Override
        public void destroyItem(ViewGroup viewGroup, int i, Object object) {
            viewGroup.removeView(this.views.get(i));
        }

        @Override
        public int getCount() {
            return this.views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            // Tab text comes from tabTitles at the same index as the page, so both lists must stay
            // the same length.
            return (CharSequence) UserCenterRankDialogFragment.this.tabTitles.get(i);
        }
    }
}
