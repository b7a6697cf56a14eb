/*
 * Shows one anchor's personal space page: findViews creates presenter2 with this activity and
 * starts loading the space data and the user profile, and the overridden show* methods render what
 * comes back. showPersonalSpace stores the bean, builds the header fragment, sets up the pager
 * tabs and pushes anchor info into every pager fragment; fragments that appear later get the same
 * info through onFragmentChanged. Follow state lives in spaceBean and is mirrored on the bottom
 * follow button through clickListener, from follow results and from notifications. The four
 * notification ids added in registerNotifications are the same four removed in
 * unRegisterNotifications.
 */
package com.iqiyi.ishow.personalspace;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.UserProfileInfo;
import com.iqiyi.ishow.beans.personalspace.PersonalSpaceBean;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ChatIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.iqiyi.ishow.view.ConfirmDialog;

import app.base2.BaseFragment;
import app.belritia.ui.BelriTiaBubble;
import app.account2.ServiceConfig;
import app.account2.LantaRenDialogs;
import app.card.ShareDialog;
import app.config6.RuntimeUtils;
import app.follow3.FollowPresenter;
import app.net2.AppConfig;
import app.notify.NotificationCenter;
import app.profile.BaseProfileActivity;
import app.report.PanelRegistry;
import app.tab.TabModel;
import app.util4.ShareUrlBuilder;
import app.util4.StatusBarUtil;
import app.util4.ToastHelper;
import app.personalspace.AnchorShortVideoFragment;
import app.personalspace.CallSelectDialog;
import app.personalspace.GalleryUploadFragment;
import app.personalspace.PersonalSpaceHeaderFragment;
import jalsaria.JalsaRiaDialogs;

/**
 * Relies on inherited views and fields such as statusView, tabs, pagerAdapter, viewPager, userId,
 * pageName and pageIndex; presenter here is the header fragment, not presenter2.
 */
public class PersonalAnchorSpaceActivity extends BaseProfileActivity {

    /**
     * A single instance serves the follow, chat and call views, and its updateFollowButton is the
     * one place the follow button's text and color are set.
     */
    public PersonalAnchorBottomClickListener clickListener = new PersonalAnchorBottomClickListener();

    /**
     * Stays null until the first showPersonalSpace call with a bean that has anchor info, so most
     * handlers return early while it is null.
     */
    public PersonalSpaceBean spaceBean;
    /**
     * Created in findViews, so retry, reload and follow actions only work after findViews has run.
     */
    public FollowPresenter presenter2;

    @Override
    public void onFragmentChanged(Fragment fragment) {
        super.onFragmentChanged(fragment);
        // Before data arrives there is nothing to push; fragments that exist at that point get the
        // info from the loop in showPersonalSpace instead.
        if (spaceBean == null) {
            return;
        }
        notifyFragmentAnchorInfo(fragment);
    }

    @Override
    public void onReport() {
        // The report panel needs the room id, user id and anchor flag, which all come from the
        // anchor info.
        if (spaceBean == null || spaceBean.getAnchorInfoBean() == null) {
            return;
        }
        PanelRegistry.showReportPanel(this, getSupportFragmentManager(), spaceBean.getAnchorInfoBean().getRoomId(), spaceBean.getAnchorInfoBean().getUserId(), spaceBean.getAnchorInfoBean().isAnchor(), null);
    }

    @Override
    public void hideLoading() {
        // Pins the header's content view as a sticky view, offset by the toolbar's height so it
        // sits just below the toolbar.
        if (presenter != null && scrollView != null) {
            scrollView.setStickyView(presenter.createContentView(), toolbar.getHeight());
        }
    }

    @Override
    public void onShare() {
        if (spaceBean == null || spaceBean.getAnchorInfoBean() == null) {
            return;
        }

        ShareDialog dialogFragment = ShareDialog.create();
        // If create returns null, no share dialog is shown and the tap does nothing.
        if (dialogFragment != null) {
            String anchorName = spaceBean.getAnchorInfoBean().getNickName();
            String roomId = spaceBean.getAnchorInfoBean().getRoomId();
            String userId = spaceBean.getAnchorInfoBean().getUserId();
            String userIcon= spaceBean.getAnchorInfoBean().getUserIcon();
            String liveTitle = getString(R.string.live_share_content_title);
            String cid = anchorName + getString(R.string.live_share_content_text);
            String cUrl = AppConfig.getInstance().currentConfig().baseUrl + "&room_id=" + roomId + "&user_id=" + userId;
            // The anchor's icon goes in as the content URL; the share URL itself is built only
            // when the user picks a share target.
            dialogFragment.setChannel(liveTitle).setContentId(cid).setContentUrl(userIcon).setCopyText(cUrl).setListener(new ShareDialog.ShareListener() {
                @Override
                public void onShare(String text, String cid, String cUrl, String copyText, String packageName) {
                    // roomId and userId are the values captured when the dialog was opened, not
                    // re-read from spaceBean.
                    String mTurl = ShareUrlBuilder.buildShareUrl("zone", "", roomId, userId);
                    ServiceConfig.getInstance().getActionModule().share(PersonalAnchorSpaceActivity.this, text, cid, cUrl, mTurl, packageName, "torvotix", true);
                }
            });
            dialogFragment.showDialog(getSupportFragmentManager(), "ShareDialogFragment");
        }
    }

    /**
     * Only the "fans" tab opens the container, using the anchor's user id and nickname;
     * showPersonalSpace calls this after assigning spaceBean.
     */
    public final void handleTabSelected(String tab) {
        if (!"fans".equals(tab)) {
            return;
        }
        JalsaRiaDialogs.getInstance().showContainer(getSupportFragmentManager(), spaceBean.getAnchorInfoBean().getUserId(), spaceBean.getAnchorInfoBean().getNickName());
    }

    public void reloadPageData() {
        // Reloads only the space data, not the profile, for the same userId used on the first
        // load.
        if (presenter2 != null)
            presenter2.loadPersonalSpace(userId);
    }

    public final void notifyFragmentAnchorInfo(Fragment fragment) {
        // The two checks are independent, and a null fragment matches neither, so nothing happens
        // for it.
        if (fragment instanceof AnchorShortVideoFragment) {
            ((AnchorShortVideoFragment) fragment).setAnchorInfo(spaceBean.getAnchorInfoBean());
        }
        if (fragment instanceof GalleryUploadFragment) {
            ((GalleryUploadFragment) fragment).setSpaceBean(spaceBean);
        }
    }

    @Override
    public void showPersonalSpace(PersonalSpaceBean spaceBean) {
        // An empty result leaves any earlier spaceBean in place and only switches the status view.
        if (spaceBean == null || spaceBean.getAnchorInfoBean() == null) {
            showContentState();
            return;
        }
        statusView.hide();
        // Must be read before the field is overwritten; this keeps later reloads from inserting
        // the gift wall tab a second time.
        boolean firstLoad = this.spaceBean == null;
        this.spaceBean = spaceBean;
        toolbarNickname.setText(spaceBean.getAnchorInfoBean().getNickName());
        if (TextUtils.equals(spaceBean.getAnchorInfoBean().getSex(), "1")) {
            genderIcon.setBackgroundResource(R.drawable.ic_follow_male);
        } else {
            genderIcon.setBackgroundResource(R.drawable.ic_follow_female);
        }
        // Each call builds a new header fragment and replaces the previous presenter.
        presenter = new PersonalSpaceHeaderFragment();
        presenter.setPresenter(this);
        addHeaderFragment();

        // The gift wall tab goes in at index 2 only for anchors outside test builds. Index 2 needs
        // at least two tabs already in the list. This must run before configViewPager and
        // notifyDataSetChanged so both see the new tab.
        if (firstLoad && spaceBean.getAnchorInfoBean() != null && spaceBean.getAnchorInfoBean().isAnchor() && !RuntimeUtils.getTestBuild()) {
            tabs.add(2, new TabModel("礼物墙"));
        }
        configViewPager();
        pagerAdapter.notifyDataSetChanged();

        // Binds the header only after the pager is configured, then the loop pushes the anchor
        // info to every fragment the adapter already holds.
        presenter.bindUserInfo(spaceBean);
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getFragment(i);
            notifyFragmentAnchorInfo(fragment);
        }
        // A null pageName becomes an empty string, so handleTabSelected does nothing.
        handleTabSelected(StringUtils.nullToEmpty(pageName));

        // On the viewer's own page the follow button is left unchanged.
        if (!StringUtils.equalsNullable(spaceBean.getAnchorInfoBean().getUserId(), ServiceConfig.getInstance().getUserModule().getUserId()))
            clickListener.updateFollowButton(spaceBean.isFollow());
        // Resets the toolbar's scroll-dependent state to the top position.
        onScrollOffsetChanged(0.0F);

        StatusBarUtil.setImmersive(this);

        // When pageIndex is negative and getHasCalriTec returns "1", the second page (index 1) is
        // selected.
        if (pageIndex < 0 && TextUtils.equals(spaceBean.getAnchorInfoBean().getHasCalriTec(), "1")) {
            viewPager.setCurrentItem(1);
        }

        // Either condition alone makes the call button visible and shows the bubble with
        // getRestBelriTiaNum.
        if (spaceBean.getAnchorInfoBean().isChatAnchor() || ServiceConfig.getInstance().getUserModule().canShowCall()) {
            callText.setVisibility(View.VISIBLE);
            BelriTiaBubble.show(this, callText, spaceBean.getRestBelriTiaNum());
        }
    }

    @Override
    public void onRefreshComplete() {
        // Marking the bean as followed first means the next follow tap opens the unfollow
        // confirmation instead of following again.
        spaceBean.setIsFollow("1");
        ToastHelper.showShortRes(R.string.msg_follow_success);
        clickListener.updateFollowButton(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each GalleryUploadFragment found among the manager's fragments receives the result,
        // whatever the request code.
        if (getSupportFragmentManager() != null && !getSupportFragmentManager().getFragments().isEmpty()) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()){
                if (fragment instanceof GalleryUploadFragment) {
                    ((GalleryUploadFragment) fragment).onActivityResult(requestCode, resultCode, data);
                }
            }
        }

        // Request code 100 also reloads the page data after the fragments have handled the result.
        if (requestCode == 100) {
            this.reloadPageData();
        }
    }

    @Override
    public void onBackPressed() {
        // If the current page is a BaseFragment whose isBackEnabled returns true, the back press
        // is consumed and the activity stays open.
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment instanceof BaseFragment) {
            if (((BaseFragment) fragment).isBackEnabled()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter before the base class tears down.
        presenter2.detach();
        super.onDestroy();
    }


    @Override
    public void registerNotifications() {
        super.registerNotifications();
        // Any id added here must also be removed in unRegisterNotifications.
        NotificationCenter.getInstance().addObserver(this, 2252);
        //关注
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, R.id.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().addObserver(this, 2218);
    }

    @Override
    public void unRegisterNotifications() {
        super.unRegisterNotifications();
        NotificationCenter.getInstance().removeObserver(this, 2252);
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, R.id.EVENT_UPDATE_USER_INFO);
        NotificationCenter.getInstance().removeObserver(this, 2218);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        // Retry reloads only the space data, showing the loading state under a dark status bar.
        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                setStatusBarDark();
                statusView.showLoading();
                presenter2.loadPersonalSpace(userId);
            }
        });

        // swallow clicks so they do not reach the views underneath
        statusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        setStatusBarDark();
        statusView.showLoading();
        // Starts both loads right away; the status view shows loading until a result changes it.
        presenter2 = new FollowPresenter(this);
        presenter2.loadPersonalSpace(userId);
        presenter2.loadUserProfile(userId);

        // All three buttons share one listener, which branches on the view id.
        followText.setOnClickListener(clickListener);
        chatText.setOnClickListener(clickListener);
        callText.setOnClickListener(clickListener);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
        if (id == 2252) {
            try {
                // A missing userId, a null first argument or any other value than 10011 leaves
                // nothing shown; a failed cast or an empty args array throws and is caught here.
                if (TextUtils.isEmpty(userId)) return;
                if(args == null || args[0] == null) return;
                if(10011 == (Integer) args[0])
                    JalsaRiaDialogs.getInstance().showContainer(getSupportFragmentManager(), userId, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == 2162) {
            if (args == null || args.length == 0) {
                return;
            }
            // The first argument must be a non-blank user id equal to the current anchor's; any
            // other id is ignored.
            String changeUid = (String) args[0];
            if (StringUtils.isBlank(changeUid)) {
                return;
            }
            // With no data loaded, curUid is null and the equals check below rejects every id.
            String curUid = spaceBean != null && spaceBean.getAnchorInfoBean() != null ? spaceBean.getAnchorInfoBean().getUserId() : null;
            if (!changeUid.equals(curUid)) {
                return;
            }
            spaceBean.setIsFollow("1");
            clickListener.updateFollowButton(true);
        } else if (R.id.EVENT_UPDATE_USER_INFO == id) {
            // Needs two non-null arguments; only a second argument equal to 206 triggers the
            // refresh, and only once the header and anchor info exist.
            if (args == null || args.length < 2 || args[0] == null || args[1] == null) {
                return;
            }
            if (206 == (Integer) args[1] && presenter != null && spaceBean != null && spaceBean.getAnchorInfoBean() != null) {
                // refresh the voice info from the current user after a short delay
                moreButton.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MelmetorUser user = ServiceConfig.getInstance().getUserModule().getUser();
                        PersonalAnchorSpaceActivity.this.spaceBean.getAnchorInfoBean().setVoiceInfo(user.getVoice_info());
                        presenter.bindSpaceInfo(PersonalAnchorSpaceActivity.this.spaceBean);
                    }
                }, 1000);
            }
        } else if (2218 == id) {
            // Routes straight to the profile anniv day page with no arguments.
            QXRoute.toUserCenterProfileAnnivDayActivity(this);
        }
    }

    @Override
    public void showNickname(String nickname) {
        // A blank nickname falls back to the generic error string.
        ToastHelper.showText(StringUtils.isBlank(nickname) ? getString(R.string.msg_response_error) : nickname);
    }

    @Override
    public void showMessage(String errorText) {
        // The text is ignored; any message puts the page into its error state.
        showErrorState();
    }

    @Override
    public void showErrorMessage(String errorText) {
        // A blank error text falls back to the generic error string.
        ToastHelper.showText(StringUtils.isBlank(errorText) ? getString(R.string.msg_response_error) : errorText);
    }

    @Override
    public void showEmptyState() {
        // Marks the bean as not followed ("0") and resets the follow button to its initial text
        // and color.
        spaceBean.setIsFollow("0");
        clickListener.updateFollowButton(false);
    }

    /**
     * @param userProfileInfo 用户资料
     */
    @Override
    public void showUserProfile(UserProfileInfo userProfileInfo) {
        // The profile info is not read; the edit button only opens the profile route with a null
        // argument.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QXRoute.toUserCenterProfileActivity(v.getContext(), null);
            }
        });
    }

    /**
     * Static accessors used by the inner click listener to reach the presenter and the current
     * bean.
     */
    public static FollowPresenter getPresenter(PersonalAnchorSpaceActivity activity) {
        return activity.presenter2;
    }

    public static PersonalSpaceBean getSpaceBean(PersonalAnchorSpaceActivity activity) {
        return activity.spaceBean;
    }

    /**
     * A non-static inner class, so it can use the activity's views, resources, userId and fragment
     * manager directly.
     */
    public class PersonalAnchorBottomClickListener implements View.OnClickListener {

        public void updateFollowButton(boolean isFollow) {
            // Followed shows the "had attention" text in gray_999; not followed shows the initial
            // text in the secondary app color.
            followText.setText(isFollow ? R.string.activity_live_room_achor_had_attention : R.string.activity_live_room_achor_attention_init);
            followText.setTextColor(getResources().getColor(isFollow ? R.color.gray_999 : R.color.app_secondary_color));
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_bottom_text_follow) {
                // Logged-out users go to login; with no bean loaded the tap does nothing;
                // otherwise a followed anchor asks for confirmation before unfollowing, while an
                // unfollowed one is followed at once.
                if (!ServiceConfig.getInstance().getUserModule().isLogin()) {
                    ServiceConfig.getInstance().getActionModule().toLogin(v.getContext());
                    return;
                }
                if (getSpaceBean(PersonalAnchorSpaceActivity.this) == null) {
                    return;
                }
                if (getSpaceBean(PersonalAnchorSpaceActivity.this).isFollow()) {
                    // OK unfollows the userId and dismisses; cancel only dismisses, so follow
                    // state is unchanged.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(PersonalAnchorSpaceActivity.this.getActivity());
                    confirmDialog.setTitle(R.string.attention_dialog_title);
                    confirmDialog.setOkListener(new ConfirmDialog.OkListener() {
                        @Override
                        public void onOkBtnClicked() {
                            getPresenter(PersonalAnchorSpaceActivity.this).setFollow(userId, false);
                            confirmDialog.dismiss();
                        }
                    });

                    confirmDialog.getCancelView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmDialog.dismiss();
                        }
                    });

                    confirmDialog.show();
                } else {
                    getPresenter(PersonalAnchorSpaceActivity.this).setFollow(userId, true);
                }
            } else if (id == R.id.tv_bottom_text_chat) {
                // Logged-out users go to login; a logged-in user can open chat only when the
                // anchor's user id is not blank, using that id, nickname and icon with both flags
                // false.
                if (!ServiceConfig.getInstance().getUserModule().isLogin()) {
                    //用户未登录
                    ServiceConfig.getInstance().getActionModule().toLogin(v.getContext());
                } else {
                    //用户已登录
                    if (getSpaceBean(PersonalAnchorSpaceActivity.this) == null || getSpaceBean(PersonalAnchorSpaceActivity.this).getAnchorInfoBean() == null || StringUtils.isBlank(getSpaceBean(PersonalAnchorSpaceActivity.this).getAnchorInfoBean().getUserId())) {
                        return;
                    }
                    QXRoute.toChatActivity(v.getContext(), new ChatIntent(null,
                            getSpaceBean(PersonalAnchorSpaceActivity.this).getAnchorInfoBean().getUserId(),
                            getSpaceBean(PersonalAnchorSpaceActivity.this).getAnchorInfoBean().getNickName(),
                            getSpaceBean(PersonalAnchorSpaceActivity.this).getAnchorInfoBean().getUserIcon(), false, false));
                }
            } else if (id == R.id.tv_bottom_text_call) {
                // Only a login check is made; the call dialog uses userId and does not need
                // spaceBean.
                if (!ServiceConfig.getInstance().getUserModule().isLogin()) {
                    //用户未登录
                    ServiceConfig.getInstance().getActionModule().toLogin(v.getContext());
                    return;
                }

                CallSelectDialog.newInstance(userId).showDialog(getSupportFragmentManager());
            }
        }
    }

    @Override
    public void showGlobalDialog(int dialogId, Object... args) {
        // Only args are passed on; dialogId is not used.
        LantaRenDialogs.showDialog(this, args);
    }
}
