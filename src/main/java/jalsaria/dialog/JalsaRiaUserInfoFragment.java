/*
 * Shows a fan-group panel for one user id and builds one of three layouts from the server data:
 * anchor, member (FANS) or non-member (USER). findViews caches the views and calls isOwner once.
 * That result starts either loadAnchorPage or loadFansInfo. loadFansInfo stores the response in
 * fansInfo and hands it to bindFansInfo, which picks memberRole, binds the header and tabs, and
 * for owners starts loadAnchorPage as well. The page lists, selectedOption, memberRole and
 * rootView are shared across these binders. Registered notifications refresh the data, swap the
 * join option or move the pager. The join button leads through onJoinClick to joinFans.
 */
package jalsaria.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.nul;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.JoinFansBean;
import com.iqiyi.ishow.beans.lovegroup.PrivilegeInfo;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.JalsaRiaRankFragment;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.personalspace.PersonalAnchorSpaceActivity;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.ImageCircleView;
import com.iqiyi.ishow.view.indicator.HomeLiveTabIndicator;

import app.base2.BaseFragment;
import app.notify.NotificationCenter;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import outcome.ApiResponse;
import app.util4.ToastHelper;
import app.widget.DensityUtils;
import app.centerhome.MineHomeFragment;
import app.account2.ServiceConfig;
import app.jalsaria.ui.FansInfoAdapter;
import app.jalsaria.ui.TaskItemBean;
import app.jalsaria.ui.TaskProgressAdapter;
import jalsaria.ui.GroupRightsAdapter;
import jalsaria.JalsaRiaDialogs;
import jalsaria.JalsaRiaTabAdapter;
import jalsaria.JalsaRiaPagerAdapter;
import jalsaria.JalsaRiaTaskFragment;
import image3.ImageHelper;
import nk0.com3;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

/**
 * The fields below are filled from two places: findViews and the network callbacks. Every bind
 * method assumes findViews has already run, so rootView, viewPager, tabIndicator and statusView
 * are non-null.
 */
public class JalsaRiaUserInfoFragment
extends BaseFragment
implements NotificationCenter.Observer {
    /**
     * Null until bindFansInfo or showAnchorView runs. Click handlers, openListPage and
     * onConfigurationChanged read it. Before the first response it matches no role, and the height
     * code treats it as non-anchor.
     */
    public MemberRole memberRole;
    public String userId;
    public FansInfoData fansInfo;
    public NestedScrollView scrollView;
    /**
     * Assigned only by setupUserTabs, so it stays null for anchors and members.
     */
    public RecyclerView.Adapter adapter;
    public RelativeLayout topView;
    public RelativeLayout anchorPageTop;
    public LinearLayout viewPagerContainer;
    public ViewPager viewPager;
    public JalsaRiaPagerAdapter simplePagerAdapter;
    public JalsaRiaTabAdapter tabPagerAdapter;
    public HomeLiveTabIndicator tabIndicator;
    /**
     * pageViews, pageTitles and pageFragments are reused: each tab-setup method clears them and
     * refills them. pageViews feeds JalsaRiaPagerAdapter and pageFragments feeds
     * JalsaRiaTabAdapter.
     */
    public ArrayList<View> pageViews = new ArrayList();
    public ArrayList<String> pageTitles = new ArrayList();
    public ArrayList<Fragment> pageFragments = new ArrayList();
    /**
     * The value comes from px2dip, so it is in dp, not pixels, when handed to the listener.
     */
    public int contentHeight;
    /**
     * Holds the join option for non-members: the first server buy option, or whatever notification
     * 2102 delivers. When null, join counts fall back to 1.
     */
    public FansInfoData.BuyOption selectedOption;
    public CommonPageStatusView statusView;
    public String anchorKey;
    /**
     * The page chosen at the end of bindFansInfo. The setter must run before the data arrives for
     * it to take effect.
     */
    public int pageIndex = 0;
    public JalsaRiaDialogListener listener;
    /**
     * Captured in findViews and passed to the header and task binders, which look up their child
     * views in it.
     */
    public View rootView;

    /**
     * Bound to the rank text in the anchor header. Both live-room branches build the same intent:
     * this fragment's user id plus the rank flag "1".
     */
    private void openLiveRoomRank(View view) {
        // Three hosts are handled: under MineHomeFragment or in PersonalAnchorSpaceActivity the
        // rank opens in a new live room screen, while anywhere else the event is sent and an
        // enclosing JalsaRiaContainerDialog closes.
        if (this.getParentFragment() != null && this.getParentFragment().getParentFragment() != null && this.getParentFragment().getParentFragment() instanceof MineHomeFragment) {
            LiveRoomIntent liveRoomIntent = new LiveRoomIntent();
            liveRoomIntent.setUser_id(this.userId);
            liveRoomIntent.setShow_jalsaria_rank("1");
            QXRoute.toLiveRoomActivity(this.context, liveRoomIntent);
        } else if (this.getParentFragment().getActivity() != null && this.getParentFragment().getActivity() instanceof PersonalAnchorSpaceActivity) {
            LiveRoomIntent intent2 = new LiveRoomIntent();
            intent2.setUser_id(this.userId);
            intent2.setShow_jalsaria_rank("1");
            QXRoute.toLiveRoomActivity(this.context, intent2);
        } else {
            // Notification 2139 is dispatched with arguments 1 and 6. Only a
            // JalsaRiaContainerDialog parent is closed afterwards; any other parent stays open.
            NotificationCenter.getInstance().dispatch(2139, 1, 6);
            if (getParentFragment() != null && getParentFragment() instanceof JalsaRiaContainerDialog) {
                ((JalsaRiaContainerDialog) getParentFragment()).closeDialog();
            }
        }
    }

    /**
     * Does nothing when no listener is set; otherwise it passes the current user id.
     */
    private void requestEditName(View view) {
        if (this.listener != null) {
            this.listener.showTipDialog(this.userId);
        }
    }

    /**
     * The join count is the selected option's num, or 1 with no option. The ticket number comes
     * from fans_info, or is empty when fans_info is null. fansInfo itself must be loaded, which
     * holds because the button is wired only after binding.
     */
    private void onJoinClick(View view) {
        String string = this.userId;
        int n = this.selectedOption != null ? this.selectedOption.num : 1;
        FansInfoData.FansInfoBean fansInfoBean = this.fansInfo.fans_info;
        String ticketNum = fansInfoBean != null ? fansInfoBean.ticket_num : "";
        this.joinFans(string, n, ticketNum);
    }

    /**
     * Names longer than 8 characters are cut to 8 and marked with "..." before the fixed suffix.
     * For example, a 10-character name keeps its first 8 characters, while an 8-character name is
     * kept whole.
     */
    public final String buildGroupName(String string) {
        if (string.length() > 8) {
            return string.substring(0, 8) + "...的真爱团";
        }
        return string + "的真爱团";
    }

    /**
     * Sets the role before binding so later handlers see ANCHOR. It then swaps the scroll view out
     * for the pager container.
     */
    public final void showAnchorView(FansInfoData fansInfoData) {
        this.memberRole = MemberRole.ANCHOR;
        this.bindAnchorHeader(this.rootView, fansInfoData.fans_info);
        this.setupAnchorTabs(fansInfoData);
        this.scrollView.setVisibility(View.GONE);
        this.viewPagerContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Titles come from every entry of tabs. The fragment list is fixed at two: a task fragment
     * built from the first tabs_items entry, and a rank fragment for userId.
     */
    public final void setupAnchorTabs(FansInfoData fansInfoData) {
        this.pageTitles.clear();
        this.pageFragments.clear();
        int n = 0;
        while (n < fansInfoData.tabs.size()) {
            this.pageTitles.add(fansInfoData.tabs.get(n).title);
            ++n;
        }
        // tabs_items must hold at least one entry, because get(0) throws on an empty list.
        JalsaRiaTaskFragment jalsaRiaTaskFragment = JalsaRiaTaskFragment.newInstance(fansInfoData.tabs_items.get(0));
        this.pageFragments.add(jalsaRiaTaskFragment);
        JalsaRiaRankFragment jalsaRiaRankFragment = JalsaRiaRankFragment.newInstance(this.userId);
        this.pageFragments.add(jalsaRiaRankFragment);
        // Uses the child fragment manager, so both pages belong to this fragment rather than the
        // hosting activity.
        this.tabPagerAdapter = new JalsaRiaTabAdapter(this.context, this.getChildFragmentManager(), this.pageFragments, this.pageTitles);
        this.viewPager.setAdapter(this.tabPagerAdapter);
        // With two fragments, a limit of 3 keeps both pages attached while the user swipes.
        this.viewPager.setOffscreenPageLimit(3);
        this.setupTabIndicator(fansInfoData.tabs.size());
        this.tabIndicator.populateFromAdapter();
        this.tabPagerAdapter.notifyDataSetChanged();
    }

    /**
     * is_owner is checked before is_fan, so an owner who is also a fan is treated as ANCHOR. An
     * owner starts the anchor request here. Because the role is then ANCHOR, neither the FANS nor
     * the USER binding below runs for that data.
     */
    public final void bindFansInfo(FansInfoData fansInfoData) {
        if (TextUtils.equals((CharSequence)fansInfoData.fans_info.is_owner, (CharSequence)"1")) {
            this.memberRole = MemberRole.ANCHOR;
            this.loadAnchorPage("1", true, this.anchorKey);
        } else if (TextUtils.equals((CharSequence)fansInfoData.fans_info.is_fan, (CharSequence)"1")) {
            this.memberRole = MemberRole.FANS;
        } else {
            List<FansInfoData.BuyOption> list = fansInfoData.fans_info.buy_options;
            // Non-members default to the first buy option. With a null or empty list the option is
            // null, and joins then use count 1.
            this.selectedOption = list != null && !list.isEmpty() ? fansInfoData.fans_info.buy_options.get(0) : null;
            this.memberRole = MemberRole.USER;
        }
        // Height is set after the role is known. For example, ANCHOR gives 460, while any other
        // role scales with the screen.
        this.updatePageHeight(this.getResources().getConfiguration().orientation, this.memberRole);
        // A first-guard flag opens the join result dialog. It passes the current option's count (1
        // when none), the group name, the expiry time and the image.
        if (fansInfoData.fans_info.is_first_guard == 1) {
            JalsaRiaDialogs jalsaRiaDialogs = JalsaRiaDialogs.getInstance();
            FragmentManager fragmentManager = this.getFragmentManager();
            FansInfoData.BuyOption buyOption = this.selectedOption;
            int n = buyOption != null ? buyOption.num : 1;
            jalsaRiaDialogs.showJoinResultForGroup(fragmentManager, n, this.userId, fansInfoData.fans_info.fans_name, this.getContext().getString(R.string.jalsaria_guard_join_tip), fansInfoData.fans_info.now_expire_time, fansInfoData.img, null);
        }
        // Members get the task list and user header with the pager hidden. Non-members get the
        // user header plus a single rights page inside the visible pager.
        if (this.memberRole == MemberRole.FANS) {
            this.bindTaskSection(this.rootView, fansInfoData, this.memberRole);
            this.bindUserHeader(this.rootView, fansInfoData.fans_info);
            this.setupFansTabs(fansInfoData);
            this.viewPagerContainer.setVisibility(View.GONE);
        } else if (this.memberRole == MemberRole.USER) {
            this.viewPagerContainer.setVisibility(View.VISIBLE);
            this.bindUserHeader(this.rootView, fansInfoData.fans_info);
            this.setupUserTabs(fansInfoData);
        }
        this.selectPage(this.pageIndex);
    }

    /**
     * Both lists are cleared and nothing is added back. The adapter therefore has zero pages, and
     * setupTabIndicator(0) returns before touching the indicator.
     */
    public final void setupFansTabs(FansInfoData fansInfoData) {
        this.pageTitles.clear();
        this.pageViews.clear();
        this.simplePagerAdapter = new JalsaRiaPagerAdapter(this.context, this.pageViews, this.pageTitles);
        this.viewPager.setAdapter(this.simplePagerAdapter);
        this.setupTabIndicator(this.pageTitles.size());
        this.simplePagerAdapter.notifyDataSetChanged();
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int n) {
            }

            @Override
            public void onPageScrolled(int n, float f2, int n2) {
            }

            @Override
            public void onPageSelected(int n) {
            }
        });
    }

    /**
     * Tab width is the screen width split evenly; for example, 1080 px across 2 tabs gives 540 px
     * each. A zero count returns first, which avoids dividing by zero.
     */
    public void setupTabIndicator(int n) {
        if (n == 0) {
            return;
        }
        this.tabIndicator.setTabWidth(DensityUtils.getScreenWidth(this.context) / n);
        this.tabIndicator.setTitleSize(14);
        this.tabIndicator.setViewPager(this.viewPager);
    }

    /**
     * Only the FANS role fills the list. For any other role, the recycler is made visible and left
     * without an adapter. The same happens when tabs_items is null or empty.
     */
    public final void bindTaskList(View view, FansInfoData fansInfoData, MemberRole memberRole) {
        RecyclerView recyclerView = view.findViewById(R.id.rl_user_task);
        recyclerView.setVisibility(View.VISIBLE);
        if (memberRole == MemberRole.FANS) {
            List<FansInfoData.TabItems> list = fansInfoData.tabs_items;
            if (list == null || list.size() == 0) {
                return;
            }
            // The mixed list starts with the user_info object. One TaskItemBean follows for each
            // item of the first tab, each carrying that tab's type, msg, icon and medal url.
            ArrayList arrayList = new ArrayList();
            FansInfoData.TabItems tabItems = fansInfoData.tabs_items.get(0);
            arrayList.add(fansInfoData.user_info);
            int n = 0;
            while (n < tabItems.items.size()) {
                arrayList.add(new TaskItemBean(tabItems.type, tabItems.items.get(n), tabItems.msg, tabItems.icon, tabItems.fans_medal_url));
                ++n;
            }
            com3 multiTypeAdapter = new com3();
            FansInfoAdapter fansInfoAdapter = new FansInfoAdapter();
            fansInfoAdapter.setListener(new FansInfoAdapter.FansInfoListener(){

                @Override
                public void onPrivilegeClick() {
                    if (JalsaRiaUserInfoFragment.this.listener != null) {
                        JalsaRiaUserInfoFragment.this.listener.showPrivilegePage(JalsaRiaUserInfoFragment.this.userId);
                    }
                }

                @Override
                public void onAutoLightClick() {
                    // The auto-light dialog is told whether fans_status equals 2, along with the
                    // fixed value 100. It is shown in this fragment's child manager.
                    AutoLightDialog.newInstanceForFans(JalsaRiaUserInfoFragment.this.userId, fansInfoData.user_info.fans_status == 2, 100).showDialog(JalsaRiaUserInfoFragment.this.getChildFragmentManager());
                }
            });
            multiTypeAdapter.g(FansInfoData.UserInfo.class, fansInfoAdapter);
            multiTypeAdapter.g(TaskItemBean.class, new TaskProgressAdapter());
            recyclerView.setLayoutManager(new LinearLayoutManager(this.context));
            multiTypeAdapter.i(arrayList);
            recyclerView.setAdapter(multiTypeAdapter);
        }
    }

    /**
     * Three handlers are wired here. The rank text opens the rank flow, the guide button routes
     * tips_action when it is non-empty, and the edit icon asks the listener for the name dialog.
     */
    public final void bindAnchorHeader(View view, FansInfoData.FansInfoBean fansInfoBean) {
        ConstraintLayout constraintLayout = (ConstraintLayout)view.findViewById(R.id.root_view);
        ImageButton imageButton = (ImageButton)view.findViewById(R.id.ib_jalsaria_guaid);
        ImageCircleView imageCircleView = view.findViewById(R.id.icon_iv);
        TextView textView = view.findViewById(R.id.name_tv);
        TextView textView2 = view.findViewById(R.id.level_dec_tv);
        TextView textView3 = view.findViewById(R.id.tv_fans_rank);
        ImageView imageView = view.findViewById(R.id.img_edit_group_name);
        SimpleDraweeView simpleDraweeView = view.findViewById(R.id.sdv_left);
        SimpleDraweeView simpleDraweeView2 = view.findViewById(R.id.sdv_right);
        ProgressBar progressBar = view.findViewById(R.id.task_progress);
        SimpleDraweeView simpleDraweeView3 = view.findViewById(R.id.sdv_love_group_bg);
        textView3.setOnClickListener(view_ -> this.openLiveRoomRank(view_));
        imageButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty((CharSequence)fansInfoBean.tips_action)) {
                    ServiceConfig.getInstance().getActionRouter().handleAction(JalsaRiaUserInfoFragment.this.context, fansInfoBean.tips_action, "");
                }
            }
        });
        imageView.setOnClickListener(view_ -> this.requestEditName(view_));
        textView.setText((CharSequence)fansInfoBean.fans_name);
        ImageHelper.displayUrl(simpleDraweeView3, "https://cdn.example/assets/truelove_zhubo_bg@3x.png");
        g60.lpt8.u(this.getContext()).m(fansInfoBean.anchor_icon).i(imageCircleView);
        ImageHelper.displayUrl(simpleDraweeView, fansInfoBean.title_url);
        ImageHelper.displayUrl(simpleDraweeView2, fansInfoBean.next_title_url);
        // The bar's maximum is the level's full experience, and progress is what has been earned.
        // For example, max 1000 with 250 left shows 750. Zero left switches the label to the
        // max-level text.
        progressBar.setMax(fansInfoBean.fans_max_experience);
        progressBar.setProgress(fansInfoBean.fans_max_experience - fansInfoBean.fans_left_experience);
        if (fansInfoBean.fans_left_experience == 0) {
            textView2.setText((CharSequence)"\u606d\u559c\u4f60\uff0c\u5df2\u63d0\u5347\u81f3\u6700\u9ad8\u7ea7\u5566");
        } else {
            textView2.setText((CharSequence)("\u8ddd\u79bb\u5347\u7ea7\u8fd8\u5dee" + fansInfoBean.fans_left_experience + "\u771f\u7231\u503c"));
        }
        // Pin the pager container below the anchor header and stretch it to the parent's edges
        nul constraintSet = new nul();
        constraintSet.q(constraintLayout);
        constraintSet.n(R.id.id_stickynavlayout_viewpager);
        constraintSet.y(R.id.id_stickynavlayout_viewpager, 0);
        constraintSet.t(R.id.id_stickynavlayout_viewpager, 1, 0, 1);
        constraintSet.t(R.id.id_stickynavlayout_viewpager, 2, 0, 2);
        constraintSet.u(R.id.id_stickynavlayout_viewpager, 3, R.id.anchor_page_top, 4, DensityUtils.dip2px(this.context, 15.0f));
        constraintSet.t(R.id.id_stickynavlayout_viewpager, 4, 0, 4);
        constraintSet.i(constraintLayout);
    }

    /**
     * Binds the header shared by members and non-members. The top-fan row reads this.fansInfo, so
     * the field must be set before this call.
     */
    public final void bindUserHeader(View view, FansInfoData.FansInfoBean fansInfoBean) {
        LinearLayout linearLayout = view.findViewById(R.id.ll_team_member_container);
        Group group = view.findViewById(R.id.group_join);
        ImageView imageView = view.findViewById(R.id.iv_anchor_icon);
        TextView textView = view.findViewById(R.id.tv_group_level);
        ImageView imageView2 = view.findViewById(R.id.anchor_medal_iv);
        SimpleDraweeView simpleDraweeView = view.findViewById(R.id.sdv_credit_mall);
        ImageButton imageButton = (ImageButton)view.findViewById(R.id.ib_jalsaria_guaid);
        Button button = (Button)view.findViewById(R.id.btn_user_join);
        TextView textView2 = view.findViewById(R.id.jalsaria_des_tv);
        TextView textView3 = view.findViewById(R.id.member_num_tv);
        ProgressBar progressBar = view.findViewById(R.id.pb_group_level_progress);
        LinearLayout linearLayout2 = view.findViewById(R.id.rank_ll);
        LinearLayout linearLayout3 = (LinearLayout)view.findViewById(R.id.member_ll);
        this.showTopFans(linearLayout);
        simpleDraweeView.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (JalsaRiaUserInfoFragment.this.listener != null) {
                    JalsaRiaUserInfoFragment.this.listener.showCreditMall(JalsaRiaUserInfoFragment.this.userId);
                }
            }
        });
        g60.lpt8.u(this.context).m(fansInfoBean.anchor_icon).o(R.drawable.default_user_photo_man).e(R.drawable.default_user_photo_man).i(imageView);
        textView.setText((CharSequence)this.buildGroupName(fansInfoBean.anchor_name));
        g60.lpt8.u(this.context).m(fansInfoBean.title_url).i(imageView2);
        progressBar.setMax(fansInfoBean.fans_max_experience);
        // The earned value is clamped at zero. For example, max 100 with 120 left gives -20, which
        // becomes 0 so the bar never goes negative.
        int n = fansInfoBean.fans_max_experience - fansInfoBean.fans_left_experience;
        if (n <= 0) {
            n = 0;
        }
        progressBar.setProgress(n);
        // The member count is shown with a trailing space appended.
        textView3.setText((CharSequence)(fansInfoBean.fans_num + " "));
        // Zero experience left shows the full-level text. Otherwise the label combines
        // fans_experience and fans_left_experience.
        if (fansInfoBean.fans_left_experience == 0) {
            textView2.setText((CharSequence)"\u5df2\u6ee1\u7ea7");
        } else {
            textView2.setText((CharSequence)("\u8fd130\u65e5\u771f\u7231\u503c" + fansInfoBean.fans_experience + "\uff0c\u8fd8\u9700" + fansInfoBean.fans_left_experience + "\u5347\u7ea7"));
        }
        // Inside PersonalAnchorSpaceActivity, the rank row opens the live room and then dispatches
        // 2139. Elsewhere it dispatches 2139 and closes a JalsaRiaContainerDialog parent.
        linearLayout2.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (JalsaRiaUserInfoFragment.this.getParentFragment() != null && JalsaRiaUserInfoFragment.this.getParentFragment().getActivity() != null && JalsaRiaUserInfoFragment.this.getParentFragment().getActivity() instanceof PersonalAnchorSpaceActivity) {
                    LiveRoomIntent liveRoomIntent = new LiveRoomIntent();
                    liveRoomIntent.setUser_id(JalsaRiaUserInfoFragment.this.userId);
                    liveRoomIntent.setShow_jalsaria_rank("1");
                    QXRoute.toLiveRoomActivity(JalsaRiaUserInfoFragment.this.context, liveRoomIntent);
                    NotificationCenter.getInstance().dispatch(2139, 1, 6);
                } else {
                    NotificationCenter.getInstance().dispatch(2139, 1, 6);
                    if (JalsaRiaUserInfoFragment.this.getParentFragment() != null && JalsaRiaUserInfoFragment.this.getParentFragment() instanceof JalsaRiaContainerDialog) {
                        ((JalsaRiaContainerDialog) JalsaRiaUserInfoFragment.this.getParentFragment()).closeDialog();
                    }
                }
            }
        });
        // The member row is ignored for anchors. Other roles open the member list through
        // openListPage.
        linearLayout3.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (JalsaRiaUserInfoFragment.this.memberRole == MemberRole.ANCHOR) {
                    return;
                }
                JalsaRiaUserInfoFragment.this.openListPage("MEMBER_TYPE");
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty((CharSequence)fansInfoBean.tips_action)) {
                    ServiceConfig.getInstance().getActionRouter().handleAction(JalsaRiaUserInfoFragment.this.context, fansInfoBean.tips_action, "");
                }
            }
        });
        // The join group is shown only for USER. The button text is rebuilt with the price only
        // when an option exists with a non-zero price; otherwise the layout's own text stays.
        if (this.memberRole == MemberRole.USER) {
            group.setVisibility(View.VISIBLE);
            if (this.selectedOption != null && this.selectedOption.price != 0) {
                button.setText((CharSequence)("\u7acb\u5373\u52a0\u5165\uff08" + this.selectedOption.price + "\uff09\u5947\u8c46"));
            }
            button.setOnClickListener(view_ -> this.onJoinClick(view_));
        } else {
            group.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a single page: a RecyclerView with GroupRightsAdapter under a blank title. Because
     * there is one page, the indicator is sized for one tab and then hidden.
     */
    public final void setupUserTabs(FansInfoData fansInfoData) {
        this.pageTitles.clear();
        this.pageViews.clear();
        this.pageTitles.add(" ");
        RecyclerView recyclerView = new RecyclerView(this.context);
        this.adapter = new GroupRightsAdapter(this.getContext(), fansInfoData, this.getFragmentManager(), this.userId);
        recyclerView.setAdapter(this.adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        this.adapter.notifyDataSetChanged();
        this.pageViews.add(recyclerView);
        this.simplePagerAdapter = new JalsaRiaPagerAdapter(this.context, this.pageViews, this.pageTitles);
        this.viewPager.setAdapter(this.simplePagerAdapter);
        this.setupTabIndicator(1);
        this.tabIndicator.setVisibility(View.GONE);
        this.simplePagerAdapter.notifyDataSetChanged();
        this.tabIndicator.populateFromAdapter();
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int n) {
            }

            @Override
            public void onPageScrolled(int n, float f2, int n2) {
            }

            @Override
            public void onPageSelected(int n) {
            }
        });
    }

    /**
     * Guards against a null pager, so it can be called before findViews has set viewPager.
     */
    public final void selectPage(int n) {
        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(n);
        }
    }

    /**
     * Ownership is decided by host. Under a MineHomeFragment grandparent, the account's anchor
     * flag must be "1". In PersonalAnchorSpaceActivity or LiveRoomVerticalActivity, userId must
     * match the logged-in id. Anywhere else the role checker decides. The second branch needs
     * userId set, since equals is called on it.
     */
    public final boolean isOwner() {
        if (this.getParentFragment() != null && this.getParentFragment().getParentFragment() != null && this.getParentFragment().getParentFragment() instanceof MineHomeFragment) {
            return "1".equals(ServiceConfig.getInstance().getAccount().getIsAnchor());
        } else if (this.getParentFragment().getActivity() != null && (this.getParentFragment().getActivity() instanceof PersonalAnchorSpaceActivity || this.getParentFragment().getActivity() instanceof LiveRoomVerticalActivity)) {
            return this.userId.equals(ServiceConfig.getInstance().getAccount().getUserId());
        }
        return ServiceConfig.getInstance().getRoleChecker().isAnchor(this.getActivity());
    }

    /**
     * Rebuilds the row from scratch. Each top fan becomes a 16 dp circular avatar with a 1 px
     * border in colour -1 (white), in list order. A null fans_top leaves the row empty.
     */
    public final void showTopFans(LinearLayout linearLayout) {
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
        List<FansInfoData.FansTop> list = this.fansInfo.fans_info.fans_top;
        if (list != null) {
            for (FansInfoData.FansTop fansTop : list) {
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this.context);
                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setRoundAsCircle(true);
                roundingParams.setBorder(-1, 1.0f);
                ImageHelper.displayUrl(simpleDraweeView, fansTop.icon);
                simpleDraweeView.setLayoutParams((ViewGroup.LayoutParams)new LinearLayout.LayoutParams(DensityUtils.dip2px(this.context, 16.0f), DensityUtils.dip2px(this.context, 16.0f)));
                simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
                linearLayout.addView((View)simpleDraweeView);
            }
        }
    }

    /**
     * Requests page 1 with size 10 for userId and the given anchor key. A result is used only
     * while the fragment is added to an activity and the response succeeded with data. The flag
     * decides whether failures show retry; silent refreshes would pass false.
     */
    public final void loadAnchorPage(String string, boolean bl, String string2) {
        ApiHolder.getInstance().getService(JalsaRiaApi.class).getJalsaRiaAnchorPage(1, 10, this.userId, string2).E(xj0.aux.c()).r(scheduler2.AndroidSchedulers.a()).B(new app.function.ThrowingConsumer<ApiResponse<FansInfoData>>(){

            @Override
            public void accept(ApiResponse<FansInfoData> apiResponse) throws Exception {
                if (JalsaRiaUserInfoFragment.this.getActivity() != null && JalsaRiaUserInfoFragment.this.isAdded() && apiResponse != null && apiResponse.isSuccessful() && apiResponse.getData() != null) {
                    FansInfoData fansInfoData = apiResponse.getData();
                    JalsaRiaUserInfoFragment.this.showAnchorView(fansInfoData);
                    JalsaRiaUserInfoFragment.this.statusView.hide();
                } else if (bl) {
                    JalsaRiaUserInfoFragment.this.statusView.showRetry();
                }
            }
        }, new app.function.ThrowingConsumer<Throwable>(){

            @Override
            public void accept(Throwable throwable) throws Exception {
                if (bl) {
                    JalsaRiaUserInfoFragment.this.statusView.showRetry();
                }
            }
        });
    }

    /**
     * An empty id returns at once. Nothing is requested and the status view is left as it was, so
     * the loading state set in findViews remains.
     */
    public final void loadFansInfo(String string, boolean bl) {
        if (TextUtils.isEmpty((CharSequence)string)) {
            return;
        }
        ApiHolder.getInstance().getService(JalsaRiaApi.class).getFansInfo(string).E(xj0.aux.c()).r(scheduler2.AndroidSchedulers.a()).B(new app.function.ThrowingConsumer<ApiResponse<FansInfoData>>(){

            @Override
            public void accept(ApiResponse<FansInfoData> apiResponse) throws Exception {
                if (JalsaRiaUserInfoFragment.this.getActivity() == null || !JalsaRiaUserInfoFragment.this.isAdded() || apiResponse == null || !apiResponse.isSuccessful() || apiResponse.getData() == null) {
                    if (bl) {
                        JalsaRiaUserInfoFragment.this.statusView.showRetry();
                    }
                    return;
                }
                // fansInfo is assigned before binding because showTopFans and onJoinClick read the
                // field, not the argument.
                JalsaRiaUserInfoFragment.this.fansInfo = apiResponse.getData();
                JalsaRiaUserInfoFragment.this.bindFansInfo(JalsaRiaUserInfoFragment.this.fansInfo);
                JalsaRiaUserInfoFragment.this.statusView.hide();
            }
        }, new app.function.ThrowingConsumer<Throwable>(){

            @Override
            public void accept(Throwable throwable) throws Exception {
                if (bl) {
                    JalsaRiaUserInfoFragment.this.statusView.showRetry();
                }
            }
        });
    }

    /**
     * Shows loading for the call and hides it in both callbacks. Success with data dispatches 2252
     * (with 10011 inside PersonalAnchorSpaceActivity). Code E00002 posts 2233 and toasts any
     * server message. Every other failure goes to showJoinError.
     */
    public final void joinFans(String string, int n, String string2) {
        if (TextUtils.isEmpty((CharSequence)string)) {
            return;
        }
        this.statusView.showLoading();
        ApiHolder.getInstance().getService(QXApi.class).fansJoin(string, n, string2).enqueue(new ResponseCallback<ApiResponse<JoinFansBean>>(){

            @Override
            public void onError(Throwable t) {
                JalsaRiaUserInfoFragment.this.statusView.hide();
                JalsaRiaUserInfoFragment.this.showJoinError("");
            }

            @Override
            public void onSuccess(Response<ApiResponse<JoinFansBean>> response) {
                JalsaRiaUserInfoFragment.this.statusView.hide();
                ResultMapper.Result result = ResultMapper.fromResponse(response);
                if (result.success) {
                    JoinFansBean joinFansBean = response.body().getData();
                    if (joinFansBean != null && JalsaRiaUserInfoFragment.this.getActivity() != null) {
                        if (JalsaRiaUserInfoFragment.this.getParentFragment() != null && JalsaRiaUserInfoFragment.this.getParentFragment().getActivity() instanceof PersonalAnchorSpaceActivity) {
                            NotificationCenter.getInstance().dispatch(2252, 10011);
                        } else {
                            NotificationCenter.getInstance().dispatch(2252);
                        }
                    }
                } else if (TextUtils.equals((CharSequence)"E00002", (CharSequence)result.code)) {
                    NotificationCenter.getInstance().post(2233);
                    if (!TextUtils.isEmpty((CharSequence)result.message)) {
                        ToastHelper.showText(result.message);
                    }
                } else {
                    JalsaRiaUserInfoFragment.this.showJoinError(result.message);
                }
            }
        });
    }

    /**
     * The screen height is converted to dp before scaling. For example, 800 dp times 1.344 gives
     * 1075.2, which the cast truncates to 1075. The listener, if set, receives this value.
     */
    public final void updatePageHeight(int n, MemberRole memberRole) {
        int n2 = DensityUtils.px2dip(this.context, DensityUtils.getScreenHeight());
        // Anchors get a fixed height; other roles scale with the screen height
        this.contentHeight = memberRole == MemberRole.ANCHOR ? 460 : (int)((double)n2 * 1.344);
        if (this.listener != null) {
            this.listener.applyWindowLayout(this.contentHeight);
        }
    }

    /**
     * Ids 2101 and 2195 reload the info without showing retry on failure.
     */
    @Override
    public void didReceivedNotification(int n, Object ... objectArray) {
        if (n == 2101) {
            this.loadFansInfo(this.userId, false);
        } else if (n == 2102) {
            // 2102 replaces the join option only when a non-null option arrives as the first
            // argument.
            if (objectArray == null || objectArray.length < 1) {
                return;
            }
            FansInfoData.BuyOption buyOption = (FansInfoData.BuyOption) objectArray[0];
            if (buyOption == null) {
                return;
            }
            this.selectedOption = buyOption;
        } else if (n == 2098) {
            // 2098 expects an Integer page index as its first argument.
            if (objectArray.length > 0) {
                this.selectPage((Integer) objectArray[0]);
            }
        } else if (n == 2128) {
            // 2128 forwards the stored user_info, not the received object, and only after checking
            // the argument's type.
            if (objectArray[0] instanceof PrivilegeInfo.UserInfo && this.listener != null) {
                this.listener.showFansInfo(this.fansInfo.user_info);
            }
        } else if (n == 2195) {
            this.loadFansInfo(this.userId, false);
        }
    }

    /**
     * Tags are matched exactly. RANK_TYPE calls showResultDialog with 2 and 3, and MEMBER_TYPE
     * with 1 and 3. Both pass whether the role is ANCHOR. Other tags, or a null listener, do
     * nothing.
     */
    public void openListPage(String string) {
        string.hashCode();
        boolean bl = string.equals("RANK_TYPE");
        boolean bl2 = false;
        if (!bl) {
            if (string.equals("MEMBER_TYPE") && this.listener != null) {
                JalsaRiaDialogListener jalsaRiaDialogListener = this.listener;
                String string2 = this.userId;
                if (this.memberRole == MemberRole.ANCHOR) {
                    bl2 = true;
                }
                jalsaRiaDialogListener.showResultDialog(string2, bl2, 1, 3);
            }
        } else if (this.listener != null) {
            JalsaRiaDialogListener jalsaRiaDialogListener = this.listener;
            String string3 = this.userId;
            if (this.memberRole == MemberRole.ANCHOR) {
                bl2 = true;
            }
            jalsaRiaDialogListener.showResultDialog(string3, bl2, 2, 3);
        }
    }

    /**
     * An empty message falls back to the join-failed string resource; otherwise the server text is
     * shown.
     */
    public final void showJoinError(String string) {
        if (TextUtils.isEmpty((CharSequence)string)) {
            ToastHelper.showShortRes(R.string.jalsaria_join_failed_text);
        } else {
            ToastHelper.showText(string);
        }
    }

    /**
     * Delegates unchanged to bindTaskList.
     */
    public final void bindTaskSection(View view, FansInfoData fansInfoData, MemberRole memberRole) {
        this.bindTaskList(view, fansInfoData, memberRole);
    }

    /**
     * Returns this for chaining. userId must be set before findViews, which uses it for the
     * ownership check and the first request.
     */
    public JalsaRiaUserInfoFragment setUserId(String string) {
        this.userId = string;
        return this;
    }

    /**
     * Read by every anchor page request, including retries.
     */
    public JalsaRiaUserInfoFragment setAnchorKey(String string) {
        this.anchorKey = string;
        return this;
    }

    public JalsaRiaUserInfoFragment setPageIndex(int n) {
        this.pageIndex = n;
        return this;
    }

    /**
     * While unset, each listener-based action (tips, privilege page, credit mall, lists, height)
     * is skipped.
     */
    public void setListener(JalsaRiaDialogListener jalsaRiaDialogListener) {
        this.listener = jalsaRiaDialogListener;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates without attaching, leaving attachment to the fragment machinery.
        return layoutInflater.inflate(R.layout.dialog_jalsaria_userinfo, viewGroup, false);
    }

    /**
     * Caches the views and shows loading. It computes ownership once, before any data arrives, and
     * picks which header block and which request to start from that.
     */
    @Override
    public void findViews(View view) {
        this.rootView = view;
        this.scrollView = view.findViewById(R.id.middle_scrollView);
        this.topView = view.findViewById(R.id.id_stickynavlayout_topview);
        this.anchorPageTop = view.findViewById(R.id.anchor_page_top);
        this.viewPagerContainer = view.findViewById(R.id.id_stickynavlayout_viewpager);
        this.viewPager = view.findViewById(R.id.jalsaria_viewpager);
        this.tabIndicator = view.findViewById(R.id.tabs);
        this.statusView = view.findViewById(R.id.load_status_view);
        this.statusView.showLoading();
        // The owner flag is captured for the retry handler, so later retries repeat the same kind
        // of request as the first load.
        boolean bl = this.isOwner();
        this.statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener(){

            @Override
            public void onRetry() {
                if (bl) {
                    JalsaRiaUserInfoFragment.this.loadAnchorPage("1", true, JalsaRiaUserInfoFragment.this.anchorKey);
                } else {
                    JalsaRiaUserInfoFragment.this.loadFansInfo(JalsaRiaUserInfoFragment.this.userId, true);
                }
            }
        });
        if (bl) {
            this.topView.setVisibility(View.GONE);
            this.anchorPageTop.setVisibility(View.VISIBLE);
            this.loadAnchorPage("1", true, this.anchorKey);
        } else {
            this.topView.setVisibility(View.VISIBLE);
            this.anchorPageTop.setVisibility(View.GONE);
            this.loadFansInfo(this.userId, true);
        }
    }

    /**
     * Recomputes the height with the current role. Before the first response the role is null, so
     * the non-anchor formula applies.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        this.updatePageHeight(configuration.orientation, this.memberRole);
    }

    /**
     * Registers five ids. unRegisterNotifications must remove the same set, or this fragment keeps
     * receiving them.
     */
    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2101);
        NotificationCenter.getInstance().addObserver(this, 2102);
        NotificationCenter.getInstance().addObserver(this, 2098);
        NotificationCenter.getInstance().addObserver(this, 2128);
        NotificationCenter.getInstance().addObserver(this, 2195);
    }

    @Override
    public void unRegisterNotifications() {
        NotificationCenter.getInstance().removeObserver(this, 2101);
        NotificationCenter.getInstance().removeObserver(this, 2102);
        NotificationCenter.getInstance().removeObserver(this, 2098);
        NotificationCenter.getInstance().removeObserver(this, 2128);
        NotificationCenter.getInstance().removeObserver(this, 2195);
    }

    /**
     * ANCHOR is the group owner, FANS a member, and USER a non-member who sees the join option.
     */
    public static enum MemberRole {
        ANCHOR,
        FANS,
        USER;

    }
}
