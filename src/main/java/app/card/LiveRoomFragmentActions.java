/*
 * Implements the bottom bar callbacks for a LiveRoomComponentFragment. Each button becomes a
 * dialog, an observer notification, a login prompt, a routed action or a change to fragment state.
 * Fragment state is read and written through static accessors on LiveRoomComponentFragment, and
 * most dialogs show in the fragment's child fragment manager. The more menu takes two steps:
 * showMore may first fetch the mic list, and MorePopCallback then calls showMorePopWindow with a
 * guest flag. Item clicks in that menu and in the play-entrance dialog go to the listener classes
 * of this package.
 */
package app.card;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.buttonicon.BottomBarView;
import app.config6.RuntimeUtils;
import app.pelnevel.result.ApplyForUpMicDialog;
import app.pelnevel.result.BottomOperateDialog;
import app.pelnevel.result.MicRoomEditDialog;
import app.invite.VoiceLiveBackgroundDialog;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.rating.RatingDialogFragment;
import app.task.NewUserTaskDialog;
import app.task.TaskDialog;
import app.util4.AppUtils;
import util.FloatPermissionUtil;
import app.util4.ToastHelper;
import ui.livemic.MicPullHelper;
import extension.ExtensionManager;
import jalsaria.JalsaRiaDialogs;

import com.iqiyi.ishow.beans.PlayConfigEntity;
import com.iqiyi.ishow.liveroom.R;

import crash2.CrashLogger;

import gift.ButtonListBuilder;
import gift.MoreItemsDialog;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Handles the bottom bar actions on the owning {@link LiveRoomComponentFragment}.
 */
public class LiveRoomFragmentActions implements BottomBarView {

    /**
     * Held strongly. Every action below reads and writes its state through this fragment.
     */
    public final LiveRoomComponentFragment fragment;

    public LiveRoomFragmentActions(LiveRoomComponentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void finishLiveRoom() {
        // A fragment with no activity has nothing to finish.
        if (fragment.getActivity() == null) {
            return;
        }
        LiveRoomComponentFragment.setExiting(fragment, true);
        fragment.getActivity().finish();
    }

    @Override
    public void showMore(List<List<PlayConfigEntity.ButtonIcon>> moreList) {
        CrashLogger.logExtraInfo("LiveRoomComponentFragment:==>more");
        // Open popups are dismissed even when the method then returns early because the activity
        // is missing.
        LiveRoomComponentFragment.dismissPopups(fragment);
        if (fragment.getActivity() == null) {
            return;
        }
        // Outside debug builds, with a mic manager present, the mic list is fetched first and
        // MorePopCallback picks the guest flag from the result. In every other case the menu opens
        // at once with guest false.
        if (!RuntimeUtils.getDebugBuild() && LiveRoomComponentFragment.getMicManager(fragment) != null) {
            MicPullHelper.fetchMicList(fragment.getRoomId(), new MorePopCallback(this, moreList));
        } else {
            showMorePopWindow(false, moreList);
        }
    }

    @Override
    public void openRoomMenu() {
        // Only posts a notification carrying the room id. What opens depends on the registered
        // observers.
        NotificationCenter.getInstance().notifyObservers(2224, 1000009, fragment.getRoomId());
    }

    @Override
    public void openAnchorScore() {
        CrashLogger.logExtraInfo("LiveRoomComponentFragment:==>anchorScore");
        // Logged-out users are sent to login instead of seeing the rating dialog.
        if (ServiceConfig.getInstance().getAccountService().isLogin()) {
            RatingDialogFragment ratingDialogFragment = RatingDialogFragment.newInstance();
            ratingDialogFragment.setRatingMode(1);
            ratingDialogFragment.setAnchorId(fragment.getAnchorId());
            // Any exception from showIn is printed and swallowed, so a failed show leaves no
            // dialog and no crash.
            try {
                ratingDialogFragment.showIn(fragment.getChildFragmentManager());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ServiceConfig.getInstance().getRouterService().login(LiveRoomComponentFragment.getHostActivity(fragment));
        }
    }

    @Override
    public void showAnchorCard() {
        MicRoomEditDialog.Factory.newInstance(fragment.getRoomId()).showMicInvite(fragment.getChildFragmentManager());
    }

    @Override
    public void openMessage() {
        CrashLogger.logExtraInfo("LiveRoomComponentFragment:==>onMessage");
        if (!ServiceConfig.getInstance().getAccountService().isLogin()) {
            // The host context is cast to FragmentActivity. Any other context type would throw
            // ClassCastException.
            ServiceConfig.getInstance().getRouterService().login((androidx.fragment.app.FragmentActivity) LiveRoomComponentFragment.getHostContext(fragment));
        } else {
            JalsaRiaDialogs.getInstance().showLoginMessageContainer(fragment.getContext(), fragment.getChildFragmentManager());
        }
    }

    @Override
    public void applyForMic() {
        // Without a room id there is nothing to apply to, so only a toast appears.
        if (TextUtils.isEmpty(fragment.getRoomId())) {
            ToastHelper.showText("参数异常，请重新进入试试");
            return;
        }
        // In this room state the request goes to observers, with the room id and -1, and no dialog
        // opens.
        if (LiveRoomState.getInstance().isPelneVel2()) {
            NotificationCenter.getInstance().notifyObservers(2224, 1000012, fragment.getRoomId(), -1);
            return;
        }
        // A visible earlier dialog is dismissed, allowing state loss. The stored reference is then
        // replaced with a new dialog, so only one apply dialog is held at a time.
        if (LiveRoomComponentFragment.getApplyMicDialog(fragment) != null && LiveRoomComponentFragment.getApplyMicDialog(fragment).isVisible()) {
            LiveRoomComponentFragment.getApplyMicDialog(fragment).dismissAllowingStateLoss();
        }
        LiveRoomComponentFragment.setApplyMicDialog(fragment, null);
        LiveRoomComponentFragment.setApplyMicDialog(fragment, ApplyForUpMicDialog.Companion.newInstanceForRoom(fragment.getRoomId()));
        LiveRoomComponentFragment.getApplyMicDialog(fragment).show(fragment.getChildFragmentManager(), "ApplyForMicFragment");
    }

    @Override
    public void notifyMicPulledIn() {
        // Uses the same condition as showMore: no event is sent in debug builds or without a mic
        // manager.
        if (!RuntimeUtils.getDebugBuild() && LiveRoomComponentFragment.getMicManager(fragment) != null) {
            ServiceConfig.getInstance().getRouterService().notifyMicEvent(
                    fragment.getActivity(), "mic_anchor_pulled_in", fragment.getRoomId(), fragment.getLiveInfo());
        }
    }

    @Override
    public void showTaskDialog() {
        TaskDialog.newInstance().withTab(2).show(fragment.getChildFragmentManager(), "LiveRoomTaskFragmentDialog");
    }

    @Override
    public void showTaskDialogWithType(String entranceType) {
        CrashLogger.logExtraInfo("LiveRoomComponentFragment:==>onTaskDialog");
        // A null entranceType selects tab 2. A non-numeric value makes parseInt throw
        // NumberFormatException. This dialog uses getFragmentManager, not the child manager that
        // showTaskDialog uses.
        TaskDialog.newInstance().withTab(entranceType == null ? 2 : Integer.parseInt(entranceType))
                .show(fragment.getFragmentManager(), "LiveRoomTaskFragmentDialog");
    }

    @Override
    public void share() {
        CrashLogger.logExtraInfo("LiveRoomComponentFragment:==>share");
        // A press while the fragment is detached is ignored.
        if (fragment.isAdded()) {
            LiveRoomComponentFragment.doShare(fragment);
        }
    }

    @Override
    public void toggleFullScreen() {
        // isInMultiWindowMode exists only from API 24, hence the version check. In multi-window
        // mode, unless the fragment allows it, the toggle is refused with a toast.
        if (Build.VERSION.SDK_INT >= 24) {
            if (fragment.getActivity() != null && fragment.getActivity().isInMultiWindowMode() && !LiveRoomComponentFragment.isMultiWindowAllowed(fragment)) {
                ToastHelper.showText(fragment.getString(R.string.liveroom_multiwindow_operation_tip));
                return;
            }
        }
        // The flag flips first, then the screen controller, if present, is moved to match it.
        // Without a controller only the flag changes.
        LiveRoomComponentFragment.setFullScreen(fragment, !LiveRoomComponentFragment.isFullScreen(fragment));
        if (LiveRoomComponentFragment.getScreenController(fragment) != null) {
            if (LiveRoomComponentFragment.isFullScreen(fragment)) {
                LiveRoomComponentFragment.getScreenController(fragment).enterFullScreen();
            } else {
                LiveRoomComponentFragment.getScreenController(fragment).exitFullScreen();
            }
        }
    }

    @Override
    public void showPlayEntrance(List<PlayConfigEntity.ButtonIcon> btnList) {
        CrashLogger.logExtraInfo("LiveRoomComponentFragment:==>onPlayEntrance");
        // A detached fragment skips everything, including dismissing popups.
        if (!fragment.isAdded()) {
            return;
        }
        LiveRoomComponentFragment.dismissPopups(fragment);
        // A null or empty list still dismisses popups but opens no dialog.
        if (btnList == null || btnList.isEmpty()) return;
        // Each call replaces the stored more dialog with a new instance.
        LiveRoomComponentFragment.setMoreDialog(fragment, MoreItemsDialog.fromList(btnList));
        LiveRoomComponentFragment.getMoreDialog(fragment).setItemClickListener(new ButtonIconClickListener(this));
        LiveRoomComponentFragment.getMoreDialog(fragment).show(fragment.getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void hideGiftView() {
        LiveRoomComponentFragment.dismissPopups(fragment);
        // Closes the gift panel, then hides the tool view and the bottom bar with INVISIBLE, so
        // both keep their layout space.
        fragment.showGiftPanel(false, 0, null);
        if (LiveRoomComponentFragment.getBottomToolView(fragment) != null) {
            LiveRoomComponentFragment.getBottomToolView(fragment).setVisibility(View.INVISIBLE);
        }
        LiveRoomComponentFragment.getBottomBar(fragment).setVisibility(View.INVISIBLE);
    }

    @Override
    public void resetLiveView() {
        LiveRoomComponentFragment.dismissPopups(fragment);
        LiveRoomComponentFragment.resetViews(fragment);
    }

    @Override
    public void createPrivateLantaRen() {
        NotificationCenter.getInstance().notifyObservers(2224, 1000008, "create_private_voice_room", "");
    }

    @Override
    public void onRequestPermissions() {
        // With overlay permission the float window shows at once. Otherwise permission is
        // requested and the waiting flag records that the window has not been shown yet.
        if (FloatPermissionUtil.hasPermission(fragment.getActivity())) {
            LiveRoomComponentFragment.showFloatWindow(fragment);
        } else {
            LiveRoomComponentFragment.requestFloatPermission(fragment);
            LiveRoomComponentFragment.setWaitingPermission(fragment, true);
        }
    }

    /**
     * Routes a button from the play-entrance dialog. Items with no action or an empty action type
     * are ignored. Two action types run local extension flows that need login and network. Every
     * other type is serialised to JSON with Gson and sent to ActionRouter with the fragment's
     * action callback.
     */
    public void handleButtonAction(PlayConfigEntity.ButtonIcon item) {
        if (item == null || item.action == null || TextUtils.isEmpty(item.getActionType())) {
            return;
        }
        switch (item.getActionType()) {
            case "60100":
                // Not logged in shows login, and logged in without network shows a toast. Only
                // when both conditions hold does the extension open.
                if (ServiceConfig.getInstance().getAccountService().isLogin()) {
                    if (AppHelper.isNetworkAvailable()) {
                        LiveRoomComponentFragment.openPlayExtension(fragment);
                    } else {
                        ToastHelper.showText(fragment.getContext().getString(R.string.extension_network_error));
                    }
                } else {
                    fragment.showLogin();
                }
                break;
            case "60095":
                if (ServiceConfig.getInstance().getAccountService().isLogin()) {
                    if (AppHelper.isNetworkAvailable()) {
                        // The activity is passed inside a weak reference, and the room id comes
                        // from the room controller rather than from fragment.getRoomId().
                        ExtensionManager.getInstance().attach(new WeakReference<>(fragment.getActivity()), LiveRoomComponentFragment.getRoomController(fragment).getRoomId());
                    } else {
                        ToastHelper.showText(fragment.getContext().getString(R.string.extension_network_error));
                    }
                } else {
                    fragment.showLogin();
                }
                break;
            default:
                // Gson serialises the whole action object, not only its type, before ActionRouter
                // receives it.
                ActionRouter.getInstance().handleAction(fragment.getActivity(), AppUtils.gson.toJson(item.action), fragment.actionCallback);
                //可以处理其他action
        }
    }

    @Override
    public void requestVallaRex() {
        CrashLogger.logExtraInfo("LiveRoomComponentFragment:==>vallaRex");
        // Checks run in order: login, then debug build (toast), then auto-play state, which asks
        // the link manager to stop instead of opening a dialog. Only past all three does the apply
        // dialog open.
        if (!ServiceConfig.getInstance().getAccountService().isLogin()) {
            fragment.showLogin();
            return;
        }
        if (RuntimeUtils.getDebugBuild()) {
            ToastHelper.showText("插件端暂时不支持连麦哦");
            return;
        }
        if (LiveRoomState.getInstance().isAutoPlay()) {
            if (fragment.vallaRexManager != null) {
                fragment.vallaRexManager.onStopLinkRequested();
            }
            return;
        }
        if (LiveRoomComponentFragment.getApplyMicDialog(fragment) != null && LiveRoomComponentFragment.getApplyMicDialog(fragment).isVisible()) {
            LiveRoomComponentFragment.getApplyMicDialog(fragment).dismissAllowingStateLoss();
        }
        LiveRoomComponentFragment.setApplyMicDialog(fragment, null);
        // Built from the first argument 1 and the anchor user id in LiveRoomState, unlike
        // applyForMic, which builds from the room id.
        LiveRoomComponentFragment.setApplyMicDialog(fragment, ApplyForUpMicDialog.Companion.newInstance(1, LiveRoomState.getInstance().getAnchorUserId(), false));
        LiveRoomComponentFragment.getApplyMicDialog(fragment).show(fragment.getChildFragmentManager(), "ApplyForMicFragment");
    }

    /**
     * isGuest comes from MorePopCallback and is true when the mic list lookup found a row. The
     * fragment filters the list first. ButtonListBuilder then turns the pages into one item list,
     * using the dialog theme, the audience-link state and the guest flag. Nothing shows when the
     * fragment is detached, the more button is missing or the result is null or empty.
     */
    public final void showMorePopWindow(boolean isGuest, List<List<PlayConfigEntity.ButtonIcon>> moreList) {
        CrashLogger.logExtraInfo("LiveRoomComponentFragment:==>showMorePopWindow");
        if (!fragment.isAdded() || LiveRoomComponentFragment.getMoreButton(fragment) == null) return;

        List<List<PlayConfigEntity.ButtonIcon>> fixedMoreList =
                LiveRoomComponentFragment.filterMoreList(fragment, moreList);

        Context dialogTheme = LiveRoomComponentFragment.getDialogContext(fragment);
        boolean linkRequested = fragment.vallaRexManager != null
                && fragment.vallaRexManager.isAudienceLinkEnabled();
        List<PlayConfigEntity.ButtonIcon> dataList = ButtonListBuilder
                .create(dialogTheme, linkRequested, isGuest)
                .buildPagedList(fixedMoreList);

        if (dataList != null && !dataList.isEmpty()) {
            LiveRoomComponentFragment.setMoreDialog(fragment, MoreItemsDialog.fromList(dataList));
            LiveRoomComponentFragment.getMoreDialog(fragment).setItemClickListener(new GiftIconSelectListener(this));
            LiveRoomComponentFragment.getMoreDialog(fragment).show(fragment.getChildFragmentManager(), "BottomDialogFragment");
        }
    }

    /**
     * Static entry point used by MorePopCallback. The raw List is passed unchecked to the typed
     * method.
     */
    public static void dispatchMorePopWindow(LiveRoomFragmentActions actions, boolean isGuest, List moreList) {
        actions.showMorePopWindow(isGuest, moreList);
    }

    @Override
    public void showRoomSettings() {
        ServiceConfig.getInstance().getRouterService().showRoomSettings(fragment.getRoomId(), fragment.getChildFragmentManager());
    }


    @Override
    public void openPrivilegeDialog() {
        VoiceLiveBackgroundDialog.newInstance(false).showDialog(fragment.getChildFragmentManager());
    }

    @Override
    public void openChatTab() {
        // A fixed action JSON goes through ActionRouter with the fragment's action context and
        // callback, the same path as default button actions.
        ActionRouter.getInstance().handleAction(LiveRoomComponentFragment.getActionContext(fragment),
                "{\"actionType\":\"60114\",\"block\":\"room_livetab\",\"rseat\":\"room_livetab_chat\"}", fragment.actionCallback);
    }

    @Override
    public void showChatFragment() {
        NewUserTaskDialog.newInstance().show(fragment.getChildFragmentManager(), "MelmeTorLiveRoomChat");
    }

    @Override
    public void refreshRoomData() {
        fragment.refreshRoom();
    }

    @Override
    public void showWelcomeDialog() {
        BottomOperateDialog.Companion.create().showDialog(fragment.getChildFragmentManager());
    }

    @Override
    public void showChatInput() {
        fragment.showChatInput();
    }
}
