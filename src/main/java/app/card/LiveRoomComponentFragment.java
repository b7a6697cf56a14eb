package app.card;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.iqiyi.ishow.beans.AnchorRecLibInfo;
import com.iqiyi.ishow.beans.LiveRoomAudienceUserList;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog;
import com.iqiyi.ishow.core.aroute.bean.RouteParam;
import com.iqiyi.ishow.liveroom.LiveRoomBaseActivity;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.audience.LiveRoomAudienceDialog;
import com.iqiyi.ishow.liveroom.bottom.view.LiveRoomBottomView;
import com.iqiyi.ishow.liveroom.danmu.DanmuView;
import com.iqiyi.ishow.liveroom.feed.FeedController;
import com.iqiyi.ishow.liveroom.reclib.AnchorRecLibView;
import com.iqiyi.ishow.liveroom.view.LiveRoomAnchorInfoNewLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.account2.LiveRoomState;
import app.account2.RoomStats;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.chat.effect.ChatRoomPresenter;
import app.danmu.DanmuSpeakAdapter;
import app.follow2.FollowRequests;
import app.liveroom.mic.ProfileAnchorCardDialog;
import app.liveroom.mic.UserCardDialog;
import app.liveroom3.GiftItem2;
import app.net2.AppConfig;
import app.notify.NotificationCenter;
import app.pelnevel.result.ApplyForUpMicDialog;
import app.telrevia.VallaRexManager;
import app.util4.ShareUrlBuilder;
import chat.ChatListView;
import extension.ExtensionManager;
import gift.MoreItemsDialog;
import gift.QuickGiftIcon;
import gift.dialog.ChatFunctionState;
import gift.dialog.GiftSender;
import gift.ui.GiftSendListener;
import jalsaria.JalsaRiaDialogs;
import liveroom.input.dialog.LiveRoomInputDialogFragment;
import roomdata.UserState;
import util.state.DefaultState;
import util.FloatPermissionUtil;

/**
 * One live room's page in LiveRoomVerticalActivity: the room's messages over the video, the
 * anchor recommendation bar, the bottom bar (LiveRoomBottomView, whose actions
 * LiveRoomFragmentActions carries out) and the dialogs that the bar opens (gift panel, more items,
 * apply for the mic). LiveRoomFragmentActions and the gift tip listeners reach its state through
 * the static helpers.
 */
public class LiveRoomComponentFragment extends GiftCacheHolder implements NotificationCenter.Observer {

    /** Enters and leaves the landscape full screen. */
    public interface ScreenController {
        void enterFullScreen();

        void exitFullScreen();
    }

    public static final int REQUEST_FLOAT_PERMISSION = 1001;

    public View rootView;
    public LiveRoomBottomView bottomBar;
    public View bottomToolView;
    public DanmuView messageView;
    /** The room's public chat (300001 and the other chat messages that its ChatNotifier hands on). */
    public ChatListView chatList;
    public AnchorRecLibView recLibView;
    public ApplyForUpMicDialog applyMicDialog;
    public MoreItemsDialog moreDialog;
    public GiftPanelDialog giftPanel;
    /** The bar's quick-gift button (its gift from the room's play config) and the anchor's feed. */
    public QuickGiftIcon quickGift;
    public FeedController feedController;
    /** The audience's mic link with the anchor; made with the room's first answer (bindRoom), null until then. */
    public VallaRexManager vallaRexManager;
    public ScreenController screenController;
    /** The room's top bar: its anchor, 关注 and audience, given each room's info by showAnchor. */
    public LiveRoomAnchorInfoNewLayout anchorInfoView;
    public boolean fullScreen;
    public boolean exiting;
    public boolean waitingPermission;
    public final LiveRoomFragmentActions actions = new LiveRoomFragmentActions(this);
    /** Popups close before an action of the bar or the more panel is routed. */
    public ActionRouter.ActionCallback2 actionCallback = new ActionRouter.ActionCallback2() {
        @Override
        public boolean beforeRoute() {
            dismissPopups(LiveRoomComponentFragment.this);
            return false;
        }

        @Override
        public boolean afterRoute(RouteParam param) {
            return false;
        }
    };

    public LiveRoomComponentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live_room_component, container, false);
        messageView = rootView.findViewById(R.id.live_room_messages);
        // The speak danmu in rows, as LiveShowFragment.initDanmuViews sets them up.
        messageView.setDanmuInterface(new DanmuSpeakAdapter(getContext(), messageView));
        DanmuView.DanmuBounds bounds = new DanmuView.DanmuBounds();
        bounds.startX = UserState.getInstance().getUser() != null && UserState.getInstance().getUser().getConfig() != null
                && UserState.getInstance().getUser().getConfig().bulletScreen != null
                ? UserState.getInstance().getUser().getConfig().bulletScreen.railNum : 3;
        bounds.endX = getResources().getDimensionPixelOffset(R.dimen.danmu_speak_height);
        messageView.setDanmuConfig(bounds);
        chatList = new ChatListView((FrameLayout) rootView.findViewById(R.id.live_room_chat_list));
        chatList.startEmitter();
        recLibView = rootView.findViewById(R.id.live_room_rec_lib);
        anchorInfoView = rootView.findViewById(R.id.live_room_anchor_info);
        anchorInfoView.setAnchorInfoOnClickLinstenser(v -> ProfileAnchorCardDialog.newInstance(1, 0, getActivity().getSupportFragmentManager())
                .setData(anchorInfoView.getAnchorId(), getRoomId(), true, true, ""));
        anchorInfoView.setAttentionOnClickLinstenser(v -> followAnchor());
        anchorInfoView.setAudienceOnClickLinstenser(v -> showAudienceList());
        anchorInfoView.setOnClickAudienceLinstenser((view, tag, position) -> showUserCard(((LiveRoomAudienceUserList.ItemsBean) tag).getUserId()));
        bottomToolView = rootView.findViewById(R.id.live_room_bottom_tool);
        bottomBar = rootView.findViewById(R.id.live_room_bottom_bar);
        bottomBar.setBottomItemAction(actions);
        if (getActivity() instanceof LiveRoomBaseActivity) {
            quickGift = new QuickGiftIcon(getActivity(), (RelativeLayout) rootView, ((LiveRoomBaseActivity) getActivity()).sessionInfoProvider);
            bottomBar.setSendGiftController(quickGift);
        }
        feedController = new FeedController(getActivity(), (RelativeLayout) rootView);
        bottomBar.setFeedController(feedController);
        screenController = new OrientationController();
        return rootView;
    }

    /** The room's info, whole once its extra info is in, for each room entered: the top bar shows its anchor. */
    public void showAnchor(LiveRoomInfoItem item) {
        if (anchorInfoView != null) {
            anchorInfoView.bindRoomInfo(item);
        }
    }

    /** 关注 on the bar, as the live-end view sends it; the answer (2162) turns the bar followed. */
    public void followAnchor() {
        if (!ServiceConfig.getInstance().getAccountService().isLogin()) {
            showLogin();
            return;
        }
        FollowRequests.followUserSimple(anchorInfoView.getAnchorId(), 2, null, null);
    }

    /** The viewer's audience list of the room. */
    public void showAudienceList() {
        if (!(getActivity() instanceof LiveRoomBaseActivity)) {
            return;
        }
        LiveRoomAudienceDialog dialog = LiveRoomAudienceDialog.newInstance();
        dialog.setUser(((LiveRoomBaseActivity) getActivity()).sessionInfoProvider);
        // The sheet's list views take it as their isLandscape: upright the viewer's own row shows under the list, sideways the list takes the sheet.
        dialog.setVisitor(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        dialog.setVerticalRoom(true);
        dialog.show(getActivity().getSupportFragmentManager(), "LiveRoomAudienceDialog");
    }

    @Override
    public void onResume() {
        super.onResume();
        NotificationCenter.getInstance().addObserver(this, 2133);
        NotificationCenter.getInstance().addObserver(this, 2252);
        NotificationCenter.getInstance().addObserver(this, 2145);
        NotificationCenter.getInstance().addObserver(this, 2129);
        NotificationCenter.getInstance().addObserver(this, 2136);
        NotificationCenter.getInstance().addObserver(this, 2234);
        // Back from the overlay permission page: the float window opens once it is granted.
        if (waitingPermission) {
            waitingPermission = false;
            if (FloatPermissionUtil.hasPermission(getActivity())) {
                showFloatWindow(this);
            }
        }
    }

    @Override
    public void onPause() {
        NotificationCenter.getInstance().removeObserver(this, 2133);
        NotificationCenter.getInstance().removeObserver(this, 2252);
        NotificationCenter.getInstance().removeObserver(this, 2145);
        NotificationCenter.getInstance().removeObserver(this, 2129);
        NotificationCenter.getInstance().removeObserver(this, 2136);
        NotificationCenter.getInstance().removeObserver(this, 2234);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        dismissPopups(this);
        hideGiftPanel();
        chatList.release();
        if (quickGift != null) {
            quickGift.release();
        }
        if (feedController != null) {
            feedController.reset();
        }
        super.onDestroyView();
    }

    /**
     * 2133 opens the gift panel: its arguments carry the tab (a number as text) and, after it,
     * the gift to select.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 2252: a followed bar's 关注 opens the anchor's fan club, on the page that shows.
        if (id == 2252 && isMenuVisible() && anchorInfoView != null) {
            JalsaRiaDialogs.getInstance().showContainer(getFragmentManager(), anchorInfoView.getAnchorId(), LiveRoomState.getInstance().getAnchorNickName());
        }
        // A chat row's name (2145, the user's id) opens the user's card; @TA on a card (2129: the id or name, then the
        // name) and a long press on a row (2136: "@name ") open the input with the name. On the page that shows.
        if (id == 2145 && isMenuVisible() && args != null && args.length > 0) {
            showUserCard((String) args[0]);
        } else if ((id == 2129 || id == 2136) && isMenuVisible() && args != null && args.length > (id == 2129 ? 1 : 0)) {
            showChatInput(id == 2136 ? (String) args[0] : "@" + args[1] + " ");
        } else if (id == 2234 && isMenuVisible() && args != null && args.length > 0 && args[0] instanceof String) {
            // A viewer tapped in the audience sheet (the id, then the sheet's listener, which shows the sheet again when the card closes).
            UserCardDialog.createWithState(1, 0, getActivity().getSupportFragmentManager()).setUserInfoWithListener((String) args[0], getRoomId(), "",
                    args.length > 1 && args[1] instanceof UserCardDialog.DismissListener ? (UserCardDialog.DismissListener) args[1] : null);
        }
        if (id != 2133) {
            return;
        }
        int tab = 0;
        String giftId = null;
        boolean tabFound = false;
        if (args != null) {
            for (Object arg : args) {
                if (!(arg instanceof String) || TextUtils.isEmpty((String) arg)) {
                    continue;
                }
                if (!tabFound) {
                    try {
                        tab = Integer.parseInt((String) arg);
                        tabFound = true;
                    } catch (NumberFormatException ignored) {
                    }
                } else if (giftId == null) {
                    giftId = (String) arg;
                }
            }
        }
        showGiftPanel(false, tab, giftId);
    }

    /** The card of a user in the room: the anchor's card for the room's anchor, the viewer's card for anyone else, as LiveShowFragment.sendMessage chooses. */
    public void showUserCard(String userId) {
        if (TextUtils.equals(userId, anchorInfoView.getAnchorId())) {
            ProfileAnchorCardDialog.newInstance(1, 0, getActivity().getSupportFragmentManager()).setData(userId, getRoomId(), true, true, "");
        } else {
            UserCardDialog.createWithState(1, 0, getActivity().getSupportFragmentManager()).setUserInfo(userId, getRoomId(), "");
        }
    }

    public String getRoomId() {
        return LiveRoomState.getCurrentRoomId();
    }

    public String getAnchorId() {
        return LiveRoomState.getInstance().getAnchorUserId();
    }

    /** The live show that a mic event belongs to. */
    public String getLiveInfo() {
        return LiveRoomState.getInstance().getLiveId();
    }

    public void showLogin() {
        if (getActivity() != null) {
            ServiceConfig.getInstance().getRouterService().login(getActivity());
        }
    }

    /** Enters the room again, which reloads its data. */
    public void refreshRoom() {
        if (getActivity() instanceof LiveRoomBaseActivity) {
            ((LiveRoomBaseActivity) getActivity()).startEnterRoom(getRoomId(), getAnchorId(), false, null);
        }
    }

    /**
     * Opens the gift panel on a tab (and the gift to select); locked gives it the private message's
     * style (GiftPanelDialog.setLocked), which the room does not use. While it is open the room is in
     * compact mode: effects sit above it; as it goes, the bar that hideGiftView hid shows again.
     */
    public void showGiftPanel(boolean locked, int tab, String giftId) {
        if (!isAdded()) {
            return;
        }
        hideGiftPanel();
        giftPanel = new GiftPanelDialog();
        giftPanel.setLocked(locked);
        giftPanel.setPageOffset(tab);
        if (!TextUtils.isEmpty(giftId)) {
            giftPanel.setPendingGiftId(giftId);
        }
        if (getActivity() instanceof LiveRoomBaseActivity) {
            giftPanel.setGiftSource(((LiveRoomBaseActivity) getActivity()).sessionInfoProvider);
        }
        giftPanel.setGiftCallback(giftListener);
        giftPanel.setFragmentManager(getChildFragmentManager()); // where a chip's conversion shows its effect and result (2031)
        giftPanel.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY && (source == giftPanel || giftPanel == null)) {
                compactMode = false;
                resetViews(this);
            }
        });
        giftPanel.show(getChildFragmentManager(), "GiftPanelDialog");
        compactMode = true;
    }

    public void hideGiftPanel() {
        if (giftPanel != null && giftPanel.isAdded()) {
            giftPanel.dismissAllowingStateLoss();
        }
        giftPanel = null;
        compactMode = false;
    }

    /** The room's gifts go to its anchor: presents (10001) are bought and sent, bag gifts (10002) sent from the bag, starlight (10003) as such. */
    public GiftPanelDialog.GiftActionListener giftListener = new GiftPanelDialog.GiftActionListener() {
        @Override
        public void sendGift(IBagEntity gift, GiftItem2 anchor, int num, int type, String message, String packId) {
            if (giftPanel == null) {
                return;
            }
            // The voice room's chosen seats, as ChatInputFragment's listener reads them.
            ChatFunctionState seats = giftPanel.buildRoomParams();
            switch (type) {
                case 10001:
                    GiftSender.sendGiftRequest(getActivity(), getChildFragmentManager(), gift, anchor, gift.productId(), num, message, packId,
                            seats.getFirstUserIds(), seats.getSecondUserIds(), seats.getUserIdList(), seats.getMessageText(), false);
                    break;
                case 10002:
                    GiftSender.sendGiftWithBag(getActivity(), getChildFragmentManager(), gift, anchor, gift.productId(), num, message, packId,
                            seats.getFirstUserIds(), seats.getSecondUserIds(), seats.getUserIdList(), seats.getMessageText(), false);
                    break;
                case 10003:
                    GiftSender.sendStarlight3(getActivity(), getChildFragmentManager(), gift, anchor, num);
                    break;
            }
        }

        @Override
        public GiftSendListener getBagProvider() {
            return null;
        }

        @Override
        public Map<String, app.gift3.GiftItem2> getGiftExtras() {
            return null;
        }
    };

    /** The room's chat input, whose messages go to the room (LiveRoomInputDialogFragment.sendMessage); one at a time. */
    public void showChatInput() {
        showChatInput("");
    }

    /** The room's chat input with the text in it ("@name " for a mention). */
    public void showChatInput(String text) {
        if (!isAdded()) {
            return;
        }
        // The page the room was entered from, as LiveRoomPresenter.joinChatRoom reads it.
        LiveRoomInputDialogFragment input = LiveRoomInputDialogFragment.createInstanceWithOptions(false, RoomStats.getInstance().getEventTag(),
                LiveRoomState.getInstance().getUserRoles(), DefaultState.createDefault(), null, true, text);
        if (input != null) {
            input.showDialog(getChildFragmentManager());
        }
    }

    @Override
    public void addMessage(IQXChatMessage msg) {
        if (messageView != null) {
            messageView.addMessage(msg);
        }
    }

    @Override
    public void clearMessages() {
        if (messageView != null) {
            messageView.clear();
        }
        if (chatList != null) {
            chatList.clearMessages();
        }
    }

    /** The recommendation panel: shown over the room when its live show has ended. */
    @Override
    public void setPanelVisible(boolean visible) {
        if (recLibView != null) {
            recLibView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The recommendation bar at the side, shown and hidden by the watch guide. */
    @Override
    public void setVisible(boolean visible) {
        if (recLibView != null) {
            recLibView.animateVisibility(visible);
        }
    }

    @Override
    public void showRecommendLib(String anchorId, String from, AnchorRecLibInfo info, boolean animate) {
        if (recLibView == null || info == null) {
            return;
        }
        recLibView.setData(info, from);
        if (animate) {
            recLibView.animateVisibility(true);
        } else {
            recLibView.setVisibility(View.VISIBLE);
        }
    }

    /** Full screen turns the page to landscape, where the bottom bar shows its landscape row. */
    public class OrientationController implements ScreenController {
        @Override
        public void enterFullScreen() {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (bottomBar != null) {
                bottomBar.showLandscape();
            }
        }

        @Override
        public void exitFullScreen() {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            if (bottomBar != null) {
                bottomBar.showPortrait();
            }
        }
    }

    // The state that LiveRoomFragmentActions and the tip listeners reach.

    public static void dismissPopups(LiveRoomComponentFragment fragment) {
        if (fragment.moreDialog != null && fragment.moreDialog.isAdded()) {
            fragment.moreDialog.dismissAllowingStateLoss();
        }
    }

    public static LiveRoomBottomView getBottomBar(LiveRoomComponentFragment fragment) {
        return fragment.bottomBar;
    }

    public static View getBottomToolView(LiveRoomComponentFragment fragment) {
        return fragment.bottomToolView;
    }

    public static View getMoreButton(LiveRoomComponentFragment fragment) {
        return fragment.bottomBar != null && fragment.bottomBar.hasMoreView() ? fragment.bottomBar.getMoreView() : null;
    }

    public static VallaRexManager getMicManager(LiveRoomComponentFragment fragment) {
        return fragment.vallaRexManager;
    }

    public static ChatRoomPresenter getRoomController(LiveRoomComponentFragment fragment) {
        Activity activity = fragment.getActivity();
        return activity instanceof LiveRoomBaseActivity ? ((LiveRoomBaseActivity) activity).roomController : null;
    }

    public static ScreenController getScreenController(LiveRoomComponentFragment fragment) {
        return fragment.screenController;
    }

    public static FragmentActivity getHostActivity(LiveRoomComponentFragment fragment) {
        return fragment.getActivity();
    }

    public static Context getHostContext(LiveRoomComponentFragment fragment) {
        return fragment.getActivity();
    }

    public static Context getActionContext(LiveRoomComponentFragment fragment) {
        return fragment.getActivity();
    }

    public static Context getDialogContext(LiveRoomComponentFragment fragment) {
        return fragment.getContext();
    }

    public static ApplyForUpMicDialog getApplyMicDialog(LiveRoomComponentFragment fragment) {
        return fragment.applyMicDialog;
    }

    public static void setApplyMicDialog(LiveRoomComponentFragment fragment, ApplyForUpMicDialog dialog) {
        fragment.applyMicDialog = dialog;
    }

    public static MoreItemsDialog getMoreDialog(LiveRoomComponentFragment fragment) {
        return fragment.moreDialog;
    }

    public static void setMoreDialog(LiveRoomComponentFragment fragment, MoreItemsDialog dialog) {
        fragment.moreDialog = dialog;
    }

    public static boolean isFullScreen(LiveRoomComponentFragment fragment) {
        return fragment.fullScreen;
    }

    public static void setFullScreen(LiveRoomComponentFragment fragment, boolean fullScreen) {
        fragment.fullScreen = fullScreen;
    }

    /** Landscape full screen is not offered in a multi-window split. */
    public static boolean isMultiWindowAllowed(LiveRoomComponentFragment fragment) {
        return false;
    }

    public static void setExiting(LiveRoomComponentFragment fragment, boolean exiting) {
        fragment.exiting = exiting;
    }

    public static void setWaitingPermission(LiveRoomComponentFragment fragment, boolean waiting) {
        fragment.waitingPermission = waiting;
    }

    public static void requestFloatPermission(LiveRoomComponentFragment fragment) {
        if (fragment.getActivity() != null) {
            FloatPermissionUtil.requestPermission(fragment.getActivity(), REQUEST_FLOAT_PERMISSION);
        }
    }

    /** Leaves the room to the float window: the activity hands its playing stream on as it finishes. */
    public static void showFloatWindow(LiveRoomComponentFragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof LiveRoomVerticalActivity) {
            ((LiveRoomVerticalActivity) activity).setShowFloatWindow(true);
        }
        fragment.exiting = true;
        activity.finish();
    }

    /** The bar and its tool row again, after hideGiftView hid them. */
    public static void resetViews(LiveRoomComponentFragment fragment) {
        if (fragment.bottomToolView != null) {
            fragment.bottomToolView.setVisibility(View.VISIBLE);
        }
        if (fragment.bottomBar != null) {
            fragment.bottomBar.setVisibility(View.VISIBLE);
        }
    }

    public static void doShare(LiveRoomComponentFragment fragment) {
        ShareDialog dialog = ShareDialog.create();
        if (dialog != null) {
            String roomId = fragment.getRoomId();
            String userId = fragment.getAnchorId();
            String liveId = fragment.getLiveInfo();
            String cid = LiveRoomState.getInstance().getAnchorNickName() + fragment.getString(R.string.live_share_content_text);
            String cUrl = AppConfig.getInstance().currentConfig().baseUrl + "&room_id=" + roomId + "&user_id=" + userId;
            dialog.setChannel(fragment.getString(R.string.live_share_content_title)).setContentId(cid)
                    .setContentUrl(LiveRoomState.getInstance().getAnchorAvatar()).setCopyText(cUrl)
                    .setListener((text, contentId, contentUrl, copyText, packageName) -> {
                        String mTurl = ShareUrlBuilder.buildShareUrl("room", liveId, roomId, userId);
                        ServiceConfig.getInstance().getActionModule().share(fragment.getActivity(), text, contentId, contentUrl, mTurl, packageName, "room", true);
                    });
            dialog.showDialog(fragment.getChildFragmentManager(), "ShareDialog");
        }
    }

    public static void openPlayExtension(LiveRoomComponentFragment fragment) {
        ExtensionManager.getInstance().showDialog();
    }

    /** The gift panel on the tab of a gift fragment (a chip) and with that fragment selected. */
    public static void openGiftTab(LiveRoomComponentFragment fragment, String tab, String fragmentId) {
        int tabType = 0;
        try {
            tabType = TextUtils.isEmpty(tab) ? 0 : Integer.parseInt(tab);
        } catch (NumberFormatException ignored) {
        }
        fragment.showGiftPanel(false, tabType, fragmentId);
    }

    /** The more panel's rows without empty rows or items. */
    public static List<List<PlayConfigEntity.ButtonIcon>> filterMoreList(LiveRoomComponentFragment fragment,
                                                                          List<List<PlayConfigEntity.ButtonIcon>> moreList) {
        List<List<PlayConfigEntity.ButtonIcon>> rows = new ArrayList<>();
        if (moreList == null) {
            return rows;
        }
        for (List<PlayConfigEntity.ButtonIcon> row : moreList) {
            if (row == null) {
                continue;
            }
            List<PlayConfigEntity.ButtonIcon> items = new ArrayList<>();
            for (PlayConfigEntity.ButtonIcon item : row) {
                if (item != null) {
                    items.add(item);
                }
            }
            if (!items.isEmpty()) {
                rows.add(items);
            }
        }
        return rows;
    }

    /** The room's answer (LiveRoomVerticalActivity.setCameraEnabled), on its first arrival and on each room entered again. */
    public void bindRoom(LiveRoomInfoItem item) {
        // The bar asks for and shows this room's play config (its quick gift), in the bar's orientation.
        if (bottomBar != null && item != null && item.getAnchorInfo() != null) {
            bottomBar.updateRoom(bottomBar.portrait, item.getAnchorInfo().getRoomId());
        }
        if (feedController != null && item != null && item.getAnchorInfo() != null) {
            feedController.updateRoom(item.getAnchorInfo().getRoomId(), item.getAnchorInfo().getUserId(), true);
        }
        // The audience mic link: made with the first answer, which lays out a link already running; later answers update it.
        if (vallaRexManager != null) {
            vallaRexManager.setRoomInfoItem(item);
        } else if (getActivity() != null) {
            vallaRexManager = new VallaRexManager(getActivity(), item);
        }
    }
}
