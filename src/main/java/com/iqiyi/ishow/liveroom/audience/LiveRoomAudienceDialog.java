/*
 * Hosts the audience ranking tabs in a dialog fragment: a bottom sheet in portrait and a
 * right-hand panel in landscape. findViews shows a loading state and calls requestAudienceList,
 * which needs setUser called first. On success it builds one page view per usable tab, fills the
 * title strip through LiveRoomAudienceTitleView and calls updateViewPager to open the preferred
 * tab. Pages can hide the dialog through their close hook or notification 2234 while a profile is
 * shown, and dismissListener shows it again when that profile is dismissed. Notification 1990
 * dismisses it outright.
 */
package com.iqiyi.ishow.liveroom.audience;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.audience.LiveRoomAudiencePageList;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.CommonPageStatusView;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.liveroom.mic.ProfileAbsCardDialog;
import app.liveroom3.GiftItem2;
import app.notify.NotificationCenter;
import app.config6.RuntimeUtils;
import image3.ImageHelper;

import audience.contribution.ContributionListView;
import audience.contribution.SubTabListView;
import audience.contribution.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomAudienceDialog extends BaseDialogFragment implements View.OnClickListener, NotificationCenter.Observer {
    /**
     * One page view per usable tab, index-aligned with tabTypes and with the titles passed to the
     * title strip.
     */
    public ArrayList<View> tabViews = new ArrayList<>();
    public CommonPageStatusView pageStatusView;
    public ViewPager viewPager;
    public LinearLayout titleLayout;
    public GiftItem2 user = null;
    public boolean isVisitor = false;
    /*
     *   决定是全屏还是非全屏使用的标签
     */
    public boolean isLandscape;
    /*
     *  默认最开始进来展示的标签类型
     */
    public int preferredTabType = -1;
    /*
     *  默认最开始进来展示的标签index
     */
    public int currentTabIndex = 0;
    /**
     * Called whenever the view is destroyed, and also when a page asks to close, except in debug
     * builds.
     */
    public DialogCloseListener closeListener;
    /**
     * When null, the list request uses the user's own id instead.
     */
    public String targetUserId = null;
    /**
     * Tab type of each page in tabViews, at the same index; updateViewPager searches it for
     * preferredTabType.
     */
    public List<Integer> tabTypes = new ArrayList<>();
    /**
     * Chooses the request sourceType: "1" for a vertical room, "2" otherwise.
     */
    public boolean isVerticalRoom = false;
    public SimpleDraweeView backgroundView;


    public static LiveRoomAudienceDialog newInstance() {
        return new LiveRoomAudienceDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with no parent, so the dialog's size comes from applyWindowParams rather than
        // the layout root.
        return inflater.inflate(R.layout.dialog_fragment_audience_view, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the owner the dialog is gone whatever caused the teardown.
        if (this.closeListener != null) {
            closeListener.close();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_NoDim);
    }

    @Override
    public void findViews(final View view) {
        backgroundView = view.findViewById(R.id.bg);
        viewPager = view.findViewById(R.id.vp_audience_ranking);
        titleLayout = view.findViewById(R.id.ll_audience_title);
        // The background is picked by the orientation at creation; onConfigurationChanged later
        // resizes the window but does not swap this drawable.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal_landscape);
        } else {
            view.setBackgroundResource(R.drawable.bg_dialog_btn_top_normal);
        }

        findViewById(R.id.img_weekstart_entrance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        pageStatusView = (CommonPageStatusView) findViewById(R.id.page_status);
        pageStatusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                retryLoad();
            }
        });
        // The loading state stays until onSuccess hides it or onError switches it to retry; if
        // user is null, no request is made and loading never ends.
        pageStatusView.showLoading();
        requestAudienceList();
        
    }

    private void retryLoad() {
        requestAudienceList();
    }

    private void updateViewPager() {
        //render view
        ViewPagerAdapter adapter = new ViewPagerAdapter(tabViews);
        viewPager.setAdapter(adapter);
        // A listener is added on every call, so each repeated load adds one more.
        viewPager.addOnPageChangeListener(pageChangeListener);
        // A preferred type overrides the index from setCurrentTabIndex only when some tab has that
        // type; for example, tabTypes [0, 2, 6] with preferred type 2 gives index 1.
        if (preferredTabType > -1 && tabTypes != null && tabTypes.size() > 0) {
            for (int i = 0; i < tabTypes.size(); i++) {
                if (tabTypes.get(i) == preferredTabType) {
                    currentTabIndex = i;
                    break;
                }
            }
        }
        if (tabViews == null) {
            return;
        }
        // Clamps to the page range: index 5 with 3 pages becomes 2. With no pages, min gives -1
        // and max lifts it to 0, and the next check then skips setCurrentItem.
        currentTabIndex = Math.max(0, Math.min(currentTabIndex, tabViews.size() - 1));
        if (tabViews != null && currentTabIndex < tabViews.size() && currentTabIndex >= 0) {
            viewPager.setCurrentItem(currentTabIndex);
        }
    }

    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        // Keeps the title strip's selection in step with swipes and refreshes the background.
        public void onPageSelected(int position) {
            LiveRoomAudienceTitleView.selectChild(titleLayout, position);
            applyBackground(position);
        }


        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_contribution_title) {
            // The title view's tag must hold its page index as an Integer; any other tag makes
            // this cast fail.
            final int index = (int) v.getTag();
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // Both ids are removed again in unRegisterNotifications, so the two lists must stay
        // matched.
        NotificationCenter.getInstance().addObserver(this, 1990);
        NotificationCenter.getInstance().addObserver(this, 2234);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 1990);
        NotificationCenter.getInstance().removeObserver(this, 2234);
    }

    public void didReceivedNotification(int id, Object... args) {
        // 1990 comes from a title-row tap in AudienceListView; in landscape, 2206 is sent before
        // dismissing.
        if (id == 1990) {
            if (isLandscape) {
                NotificationCenter.getInstance().dispatch(2206);
            }
            dismiss();
        } else if (id == 2234) {
            if (getContext() != null && getContext() instanceof FragmentActivity) {
                FragmentTransaction fragmentTransaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                fragmentTransaction.hide(this);
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
    }


    public final void requestAudienceList() {
        if (user == null) {
            return;
        }

        String sourceType = isVerticalRoom ? "1" : "2";
        String sourceRoomId = user.getRoomId();

        // The positional arguments are rankType 1 and page 0, in that order, followed by the
        // user's page size.
        RoomAudienceRequest.fetchAudienceList(
                sourceType,
                sourceRoomId,
                targetUserId == null ? user.getUserId() : targetUserId,
                1,
                0,
                user.getAudiencePageSize(),
                new RoomAudienceRequest.AudienceListCallback() {
                    @Override
                    public void onSuccess(LiveRoomAudiencePageList data) {
                        // The reply can arrive after the fragment has been detached, and then
                        // nothing is touched.
                        if (getActivity() == null || !isAdded()) {
                            return;
                        }
                        pageStatusView.hide();
                        // With no data or no tabs, the loading state is hidden but no pages or
                        // titles are built.
                        if (data == null) {
                            return;
                        }
                        if (data.tabs == null) {
                            return;
                        }
                        List<String> tabTitles = new ArrayList<>();
                        // Null tabs and tabs of a type with no page are skipped for titles, types
                        // and pages alike, so tabTitles, tabTypes and tabViews stay index-aligned.
                        tabTypes.clear();
                        for (int i = 0; i < data.tabs.size(); i++) {
                            LiveRoomAudiencePageList.TabItem tab = data.tabs.get(i);
                            if (tab == null) {
                                continue;
                            }
                            // Runs once per non-null tab; since the index is 0, it always sets the
                            // same drawable.
                            applyBackground(0);
                            FrameLayout pageView = null;
                            // Sub-tabs win over the type switch for every type except 6, which
                            // always gets a ContributionRankView.
                            if (tab.type != 6 && tab.subTabItems != null && tab.subTabItems.size() > 0) {
                                pageView = new SubTabListView(getContext(), tab.subTabItems, user, isVisitor, targetUserId, dismissListener);
                            } else {
                                // Types 3 to 5 also pass rankType; any type not listed leaves
                                // pageView null, and the tab is then dropped.
                                switch (tab.type) {
                                    case 0:
                                        pageView = new ContributionListView(getContext(), user, targetUserId, isVisitor, tab.type, dismissListener);
                                        break;
                                    case 1:
                                        pageView = new GuardListView(getContext(), user, targetUserId, isVisitor, tab.type, dismissListener, viewPager);
                                        break;
                                    case 2:
                                        pageView = new AudienceListView(getContext(), user, targetUserId, isVisitor, tab.type, dismissListener);
                                        break;
                                    case 3:
                                    case 4:
                                    case 5:
                                        pageView = new ContributionListView(getContext(), user, targetUserId, isVisitor, tab.type, tab.rankType, dismissListener);
                                        break;
                                    case 6:
                                        pageView = new ContributionRankView(getContext(), user, targetUserId, isVisitor, tab.type, dismissListener);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // Only pages built on LiveRoomBaseAudienceView get the close hook,
                            // which hides this dialog and then notifies closeListener.
                            if (pageView != null && pageView instanceof LiveRoomBaseAudienceView) {
                                LiveRoomBaseAudienceView view = (LiveRoomBaseAudienceView) pageView;
                                view.setOnDialogClose(new LiveRoomBaseAudienceView.DialogCloseListener() {
                                    @Override
                                    public void close() {
                                        if (getContext() != null && getContext() instanceof FragmentActivity) {
                                            FragmentTransaction fragmentTransaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                                            fragmentTransaction.hide(LiveRoomAudienceDialog.this);
                                            fragmentTransaction.commitAllowingStateLoss();
                                        }
                                        if (closeListener != null && !RuntimeUtils.getDebugBuild()) {
                                            closeListener.close();
                                        }
                                    }
                                });
                            }
                            if (pageView != null) {
                                tabTitles.add(tab.name);
                                tabTypes.add(tab.type);
                                tabViews.add(pageView);
                            }
                        }
                        // The screen width is read and stored again before the title strip is laid
                        // out.
                        int width = DensityUtils.getScreenWidth(getContext());
                        DensityUtils.updateScreenWidth(getContext(), width);
                        // This dialog is passed as the click listener, so title taps arrive in
                        // onClick with their index tag.
                        LiveRoomAudienceTitleView.populateTitles(titleLayout, tabTitles, tabTypes,  LiveRoomAudienceDialog.this, false, false, 0, 25);

                        updateViewPager();
                    }

                    @Override
                    public void onError() {
                        // Retry calls requestAudienceList again, and a later success appends
                        // another set of pages to tabViews.
                        pageStatusView.showRetry();
                    }
                });
    }

    /**
     * Apart from rejecting a negative index, the index does not affect which drawable is shown.
     */
    public final void applyBackground(int index) {
        if (index < 0) {
            return;
        }
        ImageHelper.displayResource(backgroundView, R.drawable.background_chip_limit_tv);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams layoutParams) {
        super.onConfigWindow(layoutParams);
        // Window size and isLandscape both follow the current orientation; onConfigurationChanged
        // repeats this on rotation.
        applyWindowParams(layoutParams, this.getResources().getConfiguration().orientation);
        if (getResources().getConfiguration() != null) {
            this.isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    public void applyWindowParams(WindowManager.LayoutParams layoutParams, int orientation) {
        // Landscape gives a right-hand panel 375dp wide and full screen height; portrait gives a
        // full-width bottom sheet 470dp high.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.gravity = Gravity.RIGHT;
            int WIDTH = 375;
            layoutParams.width = DensityUtils.dpToPx(getContext(), WIDTH);
            layoutParams.height = DensityUtils.getScreenHeight();
            layoutParams.windowAnimations = android.R.style.Animation_InputMethod;
        } else {
            layoutParams.gravity = Gravity.BOTTOM;
            int HEIGHT = 470;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtils.dpToPx(getContext(), HEIGHT);
            layoutParams.windowAnimations = android.R.style.Animation_InputMethod;

        }
        // Requires a live dialog window; onConfigurationChanged checks for one before calling
        // here.
        getDialog().getWindow().setAttributes(layoutParams);
    }


    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // There is no dialog or window before the dialog is shown or after it is torn down, so
        // rotation is ignored then.
        if (this.getDialog() == null || this.getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = this.getDialog().getWindow().getAttributes();
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        applyWindowParams(layoutParams, newConfig.orientation);
    }

    public void setVisitor(boolean visitor) {
        this.isVisitor = visitor;
    }

    public void setVerticalRoom(boolean isVerticalRoom) {
        this.isVerticalRoom = isVerticalRoom;
    }

    public void setUser(GiftItem2 user) {
        this.user = user;
    }

    public void setCloseListener(DialogCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setCurrentTabIndex(int index) {
        this.currentTabIndex = index;
    }

    /**
     * @param type 排行榜类型
     */
    public void setPreferredTabType(int type) {
        this.preferredTabType = type;
    }

    /**
     * Passed to every page and sent with 2234; it shows this dialog again once a profile card that
     * hid it is dismissed.
     */
    public ProfileAbsCardDialog.DismissListener dismissListener = new ProfileAbsCardDialog.DismissListener() {
        @Override
        public void onDismiss() {
            if (getDialog() != null && getContext() != null && getContext() instanceof FragmentActivity) {
                FragmentTransaction transaction = ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction();
                transaction.show(LiveRoomAudienceDialog.this);
                transaction.commitAllowingStateLoss();
            }
        }
    };

    /**
     * @param targetUserId 目标用户ID
     */
    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public interface DialogCloseListener {
        void close();
    }
}
