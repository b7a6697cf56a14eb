/*
 * Runs the effect layer of a live room: it inflates the subclass layout, finds the effect views
 * and view stubs, and routes incoming room messages (gifts, online and offline notices, room pops,
 * rockets, rain emoji, birthday frames) to effect views that are mostly inflated or built on first
 * use. Its lifecycle is tied to the EffectShowManager singleton, which is started in onViewCreated
 * with the effect frames and this fragment as callback, paused and resumed with the fragment, and
 * released in onDestroyView. That manager calls back onPrepareShow to size the target view,
 * onStartShow to pick the nobility enter view or a RoomEffectDisplay, and onEndShow to hide it.
 * Room pop dialogs wait in a queue and are shown one at a time, each dismissal chaining to the
 * next. Subclasses supply the layout id and may override allowsRoomPop, allowsOnlineOffline and
 * isFullScreenMode.
 */
package app.card;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.QYLanviNo;
import com.iqiyi.ishow.beans.RocketNoticeItem;
import com.iqiyi.ishow.beans.RoomPopBean;
import com.iqiyi.ishow.beans.chat.ChatMessageBirthPartyUpdate;
import com.iqiyi.ishow.beans.chat.ChatMessageDianFeng;
import com.iqiyi.ishow.beans.chat.ChatMessageOnlineOffline;
import com.iqiyi.ishow.beans.chat.ChatMessageRainEmoji;
import com.iqiyi.ishow.beans.chat.ChatMessageSendGift;
import com.iqiyi.ishow.config.CloudConf;
import com.iqiyi.ishow.liveroom.PeakSeasonPopDialog;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.RoomPopDialog;
import com.iqiyi.ishow.liveroom.component.effect.MessageEffect4BlindDate;
import com.iqiyi.ishow.liveroom.component.effect.MessageEffectCustomRtl;
import com.iqiyi.ishow.liveroom.component.effect.MessageTextEffectLayout;
import com.iqiyi.ishow.liveroom.effect.rocket.RocketNoticeOverlay;
import com.iqiyi.ishow.liveroom.effect.small.RoomContinueGiftContainerView;
import com.iqiyi.ishow.liveroom.effect.specialgift.SpecialGiftEffectView;
import com.iqiyi.ishow.liveroom.rainemoji.RainEmojiController;
import com.iqiyi.ishow.liveroom.view.RoomEnterViewNobleAndCar;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.randomlayout.RandomLayout;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.PingbackReporter;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.base2.BaseFragment;
import app.lanvino.LanviNoManager;
import app.widget.DensityUtils;
import app.liveeffect.AutoBirthGiftManager;
import app.liveeffect.HeartLayoutManager;
import app.liveroom2.RoomMessageView;
import app.log10.DrawableUtils;
import app.log10.TextFormat;
import app.notify.NotificationCenter;
import app.room.effect.RoomEffectDisplay;
import app.router.UserStateHolder;
import crash2.CrashLogger;
import effect.EffectInfo;
import effect.EffectShowManager;
import gift.crit.GiftAwardEntry;
import image3.ImageHelper;

/**
 * Abstract base for room fragments: subclasses give the layout through getLayoutId, and the ids
 * looked up in findRoomViews decide which effects can appear, since every lookup may return null.
 */
public abstract class RoomEffectFragment extends BaseFragment implements RoomMessageView, EffectShowManager.EffectShowCallback, RoomContinueGiftContainerView.ClickUserListener {
    /**
     * Simple name of the runtime subclass, not of this base class, because getClass() is resolved
     * on the instance in the constructor.
     */
    public final String className;
    /**
     * Set in onCreateView; until then findViewByIdSafe returns null for every id.
     */
    public View rootView;

    public RoomContinueGiftContainerView continueGiftContainer;

    /**
     * Both frames are handed to EffectShowManager.start; effectFrame is also the view sized by
     * onPrepareShow for effects that are not webp.
     */
    public FrameLayout effectFrame = null;
    public FrameLayout extraEffectFrame = null;
    /**
     * Built on the first accepted effect in onStartShow, and released and set to null in
     * onDestroyView, so a new view hierarchy gets a new instance.
     */
    public RoomEffectDisplay effectTaskController = null;

    /**
     * These stubs and the message layouts below are passed into the RoomEffectDisplay constructor,
     * so they must be found before the first effect starts.
     */
    public ViewStub carEnterStub = null;
    public ViewStub effectUserNameStub = null;
    public ViewStub effectMessageStub = null;
    public MessageEffectCustomRtl customRtlEffect = null;
    public MessageTextEffectLayout expensiveEffectLayout = null;
    public MessageTextEffectLayout artilleryEffectLayout = null;

    public ViewStub guardStub = null;
    public ViewStub guard2Stub = null;

    public MessageEffect4BlindDate blindDateEffect = null;
    public RelativeLayout effectContainer;
    public ViewStub rocketBombWarningStub;
    public ViewStub nobleEnterStub;
    /**
     * Inflated from nobleEnterStub by the first online or offline effect that is not full screen;
     * a ViewStub can be inflated only once, so later calls reuse this reference.
     */
    public RoomEnterViewNobleAndCar nobleEnterView;
    public FrameLayout rainEmojiView;
    public SpecialGiftEffectView specialGiftEffectView;
    public RainEmojiController rainEmojiEffect;
    public SimpleDraweeView roomWebpEffect;
    public SimpleDraweeView extraWebpEffect;

    /**
     * Inflated from forGiftListStub by the first full-screen online or offline effect.
     */
    public RoomEnterViewNobleAndCar nobleForGiftListView;
    public ViewStub forGiftListStub = null;

    /**
     * 表情特效container
     */
    public RandomLayout expressionGiftLayout;

    public FrameLayout rocketContainer = null;
    public RocketNoticeOverlay rocketEffect = null;

    /**
     * FIFO queue of pops: filled by showRoomPop, drained from index 0 by showNextPopDialog, and
     * cleared by releaseEffects.
     */
    public List<RoomPopBean> popBeans; // 待弹窗
    /**
     * Only one pop dialog is shown at a time; showNextPopDialog returns while this one is showing.
     */
    public RoomPopDialog popDialog; // 正在弹
    /**
     * At most one peak-season dialog is kept; a new one dismisses the previous one first.
     */
    public PeakSeasonPopDialog dianFengDialog;

    /**
     * Handed to the AutoBirthGiftManager singleton in findRoomViews and taken back (set to null)
     * in onDestroyView.
     */
    public ViewStub autoBirthStub;

    public ViewStub birthdayStub = null;
    /**
     * Inflated from birthdayStub on the first updateBirthdayFrame call; stays null if the layout
     * has no such stub.
     */
    public View birthdayView = null;

    public RoomEffectFragment() {
        className = getClass().getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching because the fragment returns the view itself; rootView must
        // be set before findRoomViews, since every lookup goes through findViewByIdSafe.
        rootView = inflater.inflate(getLayoutId(), container, false);
        findRoomViews();
        applyPlaybackMode();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Effects are cleared while their views are still referenced; only afterwards are the
        // references dropped, so releaseEffects can still reach them.
        releaseEffects();
        AutoBirthGiftManager.getInstance().stop();
        // Clears the stub given to the singleton in findRoomViews, so it stops referring to a view
        // of this destroyed hierarchy.
        AutoBirthGiftManager.getInstance().setViewStub(null);
        nobleEnterView = null;
        nobleForGiftListView = null;
        rainEmojiEffect = null;
        rainEmojiView = null;
        specialGiftEffectView = null;
        birthdayView = null;
        // The shared manager is released before the fragment's own display controller, which is
        // then set to null so a later onStartShow builds a new one.
        EffectShowManager.getInstance().release();
        if (effectTaskController != null) {
            effectTaskController.release();
            effectTaskController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing and turning off display stops the manager from starting effects while the
        // fragment is hidden; effects already on screen are hidden through the controller.
        EffectShowManager.getInstance().pause();
        EffectShowManager.getInstance().setDisplayOption(false);
        if (effectTaskController != null) {
            effectTaskController.hideAll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reverses onPause: the manager resumes and may display again; hidden effects are not
        // restored here, only new ones start.
        EffectShowManager.getInstance().resume();
        EffectShowManager.getInstance().setDisplayOption(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Started here, not in onCreateView, because the frames and webp views are found only
        // after inflation; any of them may be null if the layout lacks its id.
        EffectShowManager.getInstance().start(effectFrame, extraEffectFrame, roomWebpEffect, extraWebpEffect, this);
    }

    /**
     * Layout resource inflated in onCreateView; it must contain the ids that findRoomViews looks
     * up for each effect that should work.
     */
    public abstract int getLayoutId();
    public void findRoomViews() {
        // The gift container is optional; without it showGiftMessage returns at once.
        continueGiftContainer = (RoomContinueGiftContainerView) findViewByIdSafe(R.id.continue_gift_container);
        if (continueGiftContainer != null) {
            // The crit container is given to the gift container, and this fragment becomes its
            // click listener, so a click on a sender goes to onCreatorClick.
            continueGiftContainer.setCritParent((ViewGroup) findViewByIdSafe(R.id.id_room_gift_crit_container));
            continueGiftContainer.setiClickUser(this);
        }
        nobleEnterStub = (ViewStub) findViewByIdSafe(R.id.noble_enter_room_view);
        effectFrame = (FrameLayout) findViewByIdSafe(R.id.id_room_frame_effect_view);
        extraEffectFrame = (FrameLayout) findViewByIdSafe(R.id.id_room_frame_extra_effect_view);
        effectContainer = (RelativeLayout) findViewByIdSafe(R.id.id_effect_container);
        rocketBombWarningStub = (ViewStub) findViewByIdSafe(R.id.id_room_rocket_bombwarnning_container);
        carEnterStub = (ViewStub) findViewByIdSafe(R.id.car_enter_room);
        effectUserNameStub = (ViewStub) findViewByIdSafe(R.id.effect_user_name);
        effectMessageStub = (ViewStub) findViewByIdSafe(R.id.effect_message);
        customRtlEffect = (MessageEffectCustomRtl) findViewByIdSafe(R.id.effect_message_custom);
        expensiveEffectLayout = (MessageTextEffectLayout) findViewByIdSafe(R.id.effect_extra_layout_for_expensive);
        artilleryEffectLayout = (MessageTextEffectLayout) findViewByIdSafe(R.id.effect_extra_layout_for_artillery);
        guardStub = (ViewStub) findViewByIdSafe(R.id.effect_message_guard);
        guard2Stub = (ViewStub) findViewByIdSafe(R.id.effect_message_guard2);
        blindDateEffect = (MessageEffect4BlindDate) findViewByIdSafe(R.id.effect_message_blind_date);

        roomWebpEffect = (SimpleDraweeView) findViewByIdSafe(R.id.id_room_webp_effect);
        extraWebpEffect = (SimpleDraweeView) findViewByIdSafe(R.id.id_room_extra_webp_effect);

        forGiftListStub = (ViewStub) findViewByIdSafe(R.id.noble_enter_room_forgiftlist_view);

        rocketContainer = (FrameLayout) findViewByIdSafe(R.id.fl_rocket_container);
        expressionGiftLayout = (RandomLayout) findViewByIdSafe(R.id.expression_gift_layout);
        // The sticker layout is sized and wired as soon as it is found, using the screen size and
        // the cloud configuration.
        setupExpressionGiftLayout(expressionGiftLayout);

        birthdayStub = (ViewStub) findViewByIdSafe(R.id.public_brithday_room_style);
        autoBirthStub = (ViewStub) findViewByIdSafe(R.id.auto_birth_ly_vst);
        AutoBirthGiftManager.getInstance().setViewStub(autoBirthStub);
    }

    /**
     * Default true; when a subclass returns false, applyPlaybackMode raises the resource priority,
     * and pop and peak-season dialogs get the flag as true.
     */
    public boolean allowsRoomPop() {
        return true;
    }

    /**
     * Default true; when false, showOnlineStatus drops every online or offline message.
     */
    public boolean allowsOnlineOffline() {
        return true;
    }

    /**
     * Chooses the 78 dp bottom offset instead of 54 dp for the enter views, and is passed to
     * enqueue for each entry effect.
     */
    public boolean isFullScreenMode() {
        return false;
    }

    /**
     * High priority is the negation of allowsRoomPop; releaseEffects sets it back to false.
     */
    public void applyPlaybackMode() {
        LanviNoManager.getInstance().setHighPriority(!allowsRoomPop());
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void unRegisterNotifications() {
    }

    @Override
    public void findViews(View v) {}

    public void onVisibilityChanged(boolean visible) {}

    /**
     * Null-safe lookup: returns null when the view is not created yet or the id is absent.
     */
    public View findViewByIdSafe(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    public View getRootView() {
        return rootView;
    }

    public void finishActivity2() {
        if (getActivity() != null) getActivity().finish();
    }
    public String getRoomId3() {
        return LiveRoomState.getInstance().getRoomId4();
    }

    public String getAnchorId() {
        return LiveRoomState.getInstance().getAnchorUserId();
    }
    public String getAnchorName() {
        return LiveRoomState.getInstance().getLiveId2();
    }
    public LiveRoomInfoItem getRoomInfo2() {
        return LiveRoomState.getInstance().getRoomItem();
    }
    /**
     * Returns 0 whenever any link of the room chain is null.
     */
    public int getFirstLiveCateId2() {
        if (LiveRoomState.getInstance() != null
                && LiveRoomState.getInstance().getRoomItem() != null
                && LiveRoomState.getInstance().getRoomItem().getRoomInfo() != null) {
            return LiveRoomState.getInstance().getRoomItem().getRoomInfo().getFirstLiveCateId();
        } else {
            return 0;
        }
    }

    /**
     * Returns the empty string when any link is null or the room type itself is empty.
     */
    public String getRoomType2() {
        if (LiveRoomState.getInstance() != null
                && LiveRoomState.getInstance().getRoomItem() != null
                && LiveRoomState.getInstance().getRoomItem().getRoomInfo() != null
                && !TextUtils.isEmpty(LiveRoomState.getInstance().getRoomItem().getRoomInfo().getRoomType())) {
            return LiveRoomState.getInstance().getRoomItem().getRoomInfo().getRoomType();
        } else {
            return "";
        }
    }

    /**
     * Does nothing in this class; subclasses that send chat messages override it.
     */
    public void sendMessage(String content, String roomId, String channel, String operationId) {
    }

    @Override
    public void onCreatorClick(String uid) {
        // Clicks with an empty user id, or before the room id is known, are ignored; otherwise the
        // uid is sent as content with channel "1".
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(getRoomId3())) {
            sendMessage(uid, getRoomId3(), "1", "");
        }
    }

    @Override
    public void showGiftMessage(ChatMessageSendGift msg) {
        // Without a gift container, gift messages are dropped.
        if (continueGiftContainer == null) {
            return;
        }
        // showLighting 为 "0" 时不显示闪击的特效内容
        if (msg != null && msg.opInfo != null && !StringUtils.equalsNullable("0",msg.opInfo.showLighting)){
            // Each light-play queue entry becomes its own gift entry with the recipient's nickname
            // and that entry's total; with two entries, buildGiftEffectData runs twice, so its
            // crit vibration and notification can also happen twice.
            if (msg.opInfo.lightPlayQueues != null && msg.opInfo.lightPlayQueues.size() > 0) {
                for (ChatMessageSendGift.OpInfo.LightPlayQueue item : msg.opInfo.lightPlayQueues) {
                    GiftAwardEntry item2 = buildGiftEffectData(msg);
                    item2.setExtraInfo(item.toNickName);
                    item2.updateMaxValue(item.totalNum);
                    item2.updateMaxLevel(item.totalNum);
                    continueGiftContainer.showGift(item2);
                }
            } else {
                // Without queue entries, one entry is shown, with only its level updated from the
                // message's total.
                GiftAwardEntry item2 = buildGiftEffectData(msg);
                item2.updateMaxLevel(msg.opInfo.totalNum);
                continueGiftContainer.showGift(item2);
            }
        }

    }

    @Override
    public void onPrepareShow(EffectInfo effect) {
        if (effect == null) {
            return;
        }
        // Webp effects are laid out on roomWebpEffect and all others on effectFrame; nothing is
        // laid out if that view was not found.
        View targetView = effect.isWebpEffect() ? roomWebpEffect : effectFrame;
        if (targetView != null) {
            layoutEffectView(targetView, effect);
        }
    }

    @Override
    public void showRankPopup(EffectInfo info) {
        if (info == null) {
            return;
        }
        // Rank popups are not shown directly but handed to the shared effect manager, which later
        // calls back onPrepareShow and onStartShow.
        EffectShowManager.getInstance().showEffect(info);
    }

    @Override
    public void showOnlineStatus(ChatMessageOnlineOffline msg) {
        // Full-screen online and offline messages are skipped here; they reach the screen through
        // the effect manager's onStartShow instead.
        if (msg != null && allowsOnlineOffline() && !msg.isFullScreenEffect()) {
            showOnlineOfflineEffect(msg, false);
        }
    }

    @Override
    public void showRoomPop(RoomPopBean bean) {
        if (bean == null) {
            return;
        }
        if (popBeans == null) {
            popBeans = new ArrayList<>();
        }
        // show_type 1 is queued only when user_id matches the current user state's room id, 2 only
        // when room_id matches this room, 3 always; any other value is dropped, but the queue is
        // still polled below.
        if (bean.show_type == 1) {
            if (ServiceConfig.getInstance().getConSource() != null
                    && StringUtils.equalsNullable(bean.user_id, ServiceConfig.getInstance().getConSource().getRoomId())) {
                popBeans.add(bean);
            }
        } else if (bean.show_type == 2) {
            if (StringUtils.equalsNullable(getRoomId3(), bean.room_id)) {
                popBeans.add(bean);
            }
        } else if (bean.show_type == 3) {
            popBeans.add(bean);
        }
        showNextPopDialog();
    }

    @Override
    public void showDianFengOp(ChatMessageDianFeng.OpInfoBean dianFeng) {
        if (dianFeng != null && getContext() != null) {
            // Shown only in portrait; in landscape the message is dropped, not deferred.
            Configuration configuration = getContext().getResources().getConfiguration();
            if (configuration != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (dianFengDialog != null) {
                    // The earlier dialog is dismissed before the field is replaced, so no earlier
                    // dialog is left on screen without a reference.
                    dianFengDialog.dismissIf(true);
                }
                dianFengDialog = new PeakSeasonPopDialog(getContext(), !allowsRoomPop(), dianFeng);
                dianFengDialog.show();
            }
        }
    }

    @Override
    public void showGiftAnimation(ChatMessageSendGift msg) {
        // Only gifts whose treasure-box resource has a non-empty Android effect id are animated;
        // the special-gift stub is inflated on the first such gift.
        if (msg.opInfo.mysteriousProduct.treasure_box_drop_res_id != null && msg.opInfo.mysteriousProduct.treasure_box_drop_res_id.getAndroid() != null && !TextUtils.isEmpty(msg.opInfo.mysteriousProduct.treasure_box_drop_res_id.getAndroid().getEffect_id())) {
            if (specialGiftEffectView == null) {
                ViewStub mStub = rootView.findViewById(R.id.special_gift_effect);
                if (mStub != null) {
                    specialGiftEffectView = (SpecialGiftEffectView) mStub.inflate();
                }
            }
            if (specialGiftEffectView != null) {
                specialGiftEffectView.enqueueGift(msg);
            }
        }
    }

    @Override
    public void showRocketNotice(RocketNoticeItem item) {
        // Returns early when the effect id is empty, when no resource is known for it, or while
        // the resource still needs a download.
        if (TextUtils.isEmpty(item.getEffectid())) return;
        final QYLanviNo res = LanviNoManager.getInstance().findResource(item.getEffectid());
        if (res == null) return;
        if (res.isNeedDownload()) return;
        if (rocketEffect == null) {
            // One overlay is created and then reused for all later rocket notices.
            rocketEffect = new RocketNoticeOverlay();
        }
        // The notice counts as from this room when its recipient is the anchor of this room.
        item.setFromCurRoom(StringUtils.equalsNullable(item.toUserId, LiveRoomState.getInstance().getAnchorUserId()));
        rocketEffect.showRocket(getContext(), rocketContainer, effectContainer, item);
    }

    @Override
    public void showRainEmoji(ChatMessageRainEmoji msg) {
        // Messages without op info are dropped, as are messages that arrive before the view
        // exists.
        if (msg == null || msg.opInfo == null || rootView == null) {
            return;
        }
        // Stub and controller are each created once; later messages are only added to the existing
        // controller.
        if (rainEmojiView == null) {
            ViewStub mStub = rootView.findViewById(R.id.rain_emoji_view);
            if (mStub != null) {
                rainEmojiView = (FrameLayout) mStub.inflate();
            }
        }
        if (rainEmojiEffect == null && rainEmojiView != null) {
            rainEmojiEffect = new RainEmojiController(getContext(), rainEmojiView);
        }
        if (rainEmojiEffect != null) {
            rainEmojiEffect.addEmoji(msg);
        }
    }

    public void onScreenModeChanged(int orientation) {
        // The birthday border is visible only in portrait, and only when the room's inner frame
        // reports a border.
        DrawableUtils.setVisibilityCompat(birthdayView, orientation == Configuration.ORIENTATION_PORTRAIT && getRoomInfo2() != null && getRoomInfo2().getRoom_inner_frame() != null && getRoomInfo2().getRoom_inner_frame().hasBorder());
        if (effectTaskController != null) {
            effectTaskController.updateLayoutForOrientation((orientation == Configuration.ORIENTATION_LANDSCAPE));
        }

        // Full-screen effects are allowed in portrait and turned off in landscape.
        EffectShowManager.getInstance().setFullScreenEnabled(orientation != Configuration.ORIENTATION_LANDSCAPE);

        if (rocketEffect != null) {
            // The rocket overlay, sticker layout, special gift view and peak-season dialog each
            // get true in landscape, so they hide, suspend, reset or dismiss there.
            rocketEffect.hideIfRequested(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        if (expressionGiftLayout != null) {
            expressionGiftLayout.setSuspended(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        if (specialGiftEffectView != null) {
            specialGiftEffectView.resetIf(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }

        if (dianFengDialog != null) {
            dianFengDialog.dismissIf(orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /** The enter views' margins follow the full-screen mode (isFullScreenMode). */
    public void onFullScreenChanged(boolean isFullScreen) {
        updateEnterViewMargins();
    }

    /** The room's extra info (score, anchor icon) is shown by the page that holds those views. */
    public void refreshRoomExtraInfo() {
    }

    /**
     * Audio rooms offset the entry view by 54 dp plus the chat list top margin; other rooms by 78
     * dp or 54 dp per isFullScreenMode; margins are negative, so the view extends below its
     * parent's bottom edge.
     */
    public void updateEnterViewMargins() {
        if (nobleEnterView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nobleEnterView.getLayoutParams();
            if (LiveRoomState.getInstance().isAudioRoom()) {
                int dimenSize = context.getResources().getDimensionPixelSize(R.dimen.chat_list_margintop_v);
                params.bottomMargin = -(DensityUtils.dpToPx(getContext(), 54.0F) + dimenSize);
            } else {
                params.bottomMargin = -DensityUtils.dpToPx(getContext(), isFullScreenMode() ? 78.0F : 54.0F);
            }
            nobleEnterView.setLayoutParams(params);
        }
        if (nobleForGiftListView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nobleForGiftListView.getLayoutParams();
            params.bottomMargin = -DensityUtils.dpToPx(getContext(), isFullScreenMode() ? 78.0F : 54.0F);
            nobleForGiftListView.setLayoutParams(params);
        }
    }

    /**
     * One dialog at a time: if one is showing, the new pop just waits in the queue.
     */
    public final void showNextPopDialog() {
        if (popDialog != null && popDialog.isShowing()) {
            return;
        }
        if (popBeans == null || popBeans.size() <= 0) {
            return;
        }
        // The oldest pop is removed first; it gets a button only when it belongs to the current
        // room.
        final RoomPopBean e = popBeans.remove(0);
        boolean hasButton = StringUtils.equalsNullable(getRoomId3(), e.room_id);
        popDialog = new RoomPopDialog(getContext(), hasButton, !allowsRoomPop(), e);
        popDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The next pop chains only while the fragment is visible; otherwise the queue
                // waits until the next showRoomPop call polls it.
                if (isVisible()) {
                    showNextPopDialog();
                }
            }
        });
        popDialog.show();
        // A page-show pingback with the pop's rpage is sent for each dialog shown.
        Map<String, String> params = new HashMap<>();
        params.put("rpage", e.rpage);
        PingbackReporter.sendPageShowWithParams(params);
    }

    /**
     * Plays an online or offline entry effect on the full-screen list view or on the regular entry
     * view; messages without nameplate info are dropped.
     */
    public final void showOnlineOfflineEffect(ChatMessageOnlineOffline e, boolean bFullScreen) {
        if(e == null || e.opInfo == null || e.opInfo.nameplateInfo == null){
            return;
        }
        // These log lines are breadcrumbs attached to crash reports and do not change behavior.
        CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=1111111111-11");
        if (bFullScreen) {
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=1111111111-1-1");
            // The stub is inflated and its margin set only once; later effects reuse the view with
            // the margin from that moment, until updateEnterViewMargins changes it.
            if (nobleForGiftListView == null && forGiftListStub != null) {
                nobleForGiftListView = (RoomEnterViewNobleAndCar) forGiftListStub.inflate();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nobleForGiftListView.getLayoutParams();
                // Compact mode takes precedence over both the audio-room and the full-screen
                // offsets, using 33 dp.
                if (GiftCacheHolder.compactMode) {
                    params.bottomMargin = -DensityUtils.dpToPx(getContext(), 33.0F);
                } else {
                    params.bottomMargin = -DensityUtils.dpToPx(getContext(), isFullScreenMode() ? 78.0F : 54.0F);
                }
                nobleForGiftListView.setLayoutParams(params);
                CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=1111111111-1-2");
            }
        } else {
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=1111111111-2-1");
            if (nobleEnterView == null && nobleEnterStub != null) {
                nobleEnterView = (RoomEnterViewNobleAndCar) nobleEnterStub.inflate();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nobleEnterView.getLayoutParams();
                if (GiftCacheHolder.compactMode) {
                    params.bottomMargin = -DensityUtils.dpToPx(getContext(), 33.0F);
                } else {
                    if (LiveRoomState.getInstance().isAudioRoom()) {
                        int dimenSize = context.getResources().getDimensionPixelSize(R.dimen.chat_list_margintop_v);
                        params.bottomMargin = -(DensityUtils.dpToPx(getContext(), 54.0F) + dimenSize);
                    } else {
                        params.bottomMargin = -DensityUtils.dpToPx(getContext(), isFullScreenMode() ? 78.0F : 54.0F);
                    }
                }
                nobleEnterView.setLayoutParams(params);
                CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=1111111111-2-2");
            }
        }
        // The target is still null when the needed stub is absent from the layout, and the message
        // is then dropped.
        RoomEnterViewNobleAndCar target = bFullScreen ? nobleForGiftListView : nobleEnterView;
        if (target != null) {
            target.setOnAnimStartListener(new RoomEnterViewNobleAndCar.OnAnimStartListener() {
                @Override
                public void onAnimStart(View v, boolean bFullScreen) {
                    // A full-screen animation is raised to elevation 100 so it draws above its
                    // siblings; others drop back to 0.
                    v.setZ(bFullScreen ? 100f : 0f);
                }
            });
            target.enqueue(e, bFullScreen, isFullScreenMode());
            CrashLogger.logExtraInfo("EffectShowTask:==>WebpAnimation|onStartShow|STAG=1111111111-end");
        }
    }

    @Override
    public void onStartShow(EffectInfo effect) {
        if (effect == null) {
            return;
        }
        // Type 8 is accepted only for the events matchSuccess and enterSegment4, whatever its key;
        // types 4 and 6 always; any other type only with a non-empty effect key. A type 8 effect
        // with key "x" and another event is rejected.
        boolean accept = false;
        if (effect.getEffectType() == 8) {
            if (TextUtils.equals(effect.getEventName(), "matchSuccess") || TextUtils.equals(effect.getEventName(), "enterSegment4")) {
                accept = true;
            }
        } else if (effect.getEffectType() == 4 || effect.getEffectType() == 6 || !TextUtils.isEmpty(effect.getEffectKey())) {
            accept = true;
        }
        if (!accept) {
            return;
        }
        // Online and offline effects go to the full-screen entry view; all other accepted effects
        // go to the display controller, built on first use.
        if (effect.getOnlineOfflineMessage() != null) {
            showOnlineOfflineEffect(effect.getOnlineOfflineMessage(), true);
        } else {
            if (effectTaskController == null) {
                effectTaskController = new RoomEffectDisplay(getContext(), effectUserNameStub, carEnterStub,
                        effectMessageStub, customRtlEffect, guardStub, guard2Stub,
                        rocketBombWarningStub, expensiveEffectLayout, artilleryEffectLayout, blindDateEffect);
            }
            effectTaskController.showEffect(effect);
        }
    }

    /** A notice of the effect player (level 3 is an effect that failed): it is logged. */
    @Override
    public void onNotice(int level, String msg, String desc, String originMsg) {
        CrashLogger.logExtraInfo("EffectShowTask:==>onNotice|level=" + level + "|" + msg + "|" + desc + "|" + originMsg);
    }

    @Override
    public void onEndShow(EffectInfo effect) {
        // Ending any effect hides every view of the controller, not just the one that just
        // finished.
        if (effectTaskController != null) {
            effectTaskController.hideAll();
        }
    }

    /**
     * @param msg 送礼消息
     */
    public final GiftAwardEntry buildGiftEffectData(ChatMessageSendGift msg) {
        // Copies sender, gift and display fields from the message; num and bgStyle2 fall back to 1
        // when they do not parse, and the light duration is in seconds, so 3 becomes 3000 ms.
        GiftAwardEntry gAward = new GiftAwardEntry();
        gAward.setSenderName(msg.opInfo.id);
        gAward.setGiftName(msg.opUserInfo.userId);
        gAward.setSlot(StringUtils.toIntOrDefault(msg.opInfo.num, 1));
        gAward.setEffectId(msg.opUserInfo.userIcon);
        gAward.setImagePath(msg.opUserInfo.badgeHeadIcon);
        gAward.setMessage(msg.opInfo.name);
        gAward.setBoxName(msg.opInfo.pic);
        gAward.setLabelText(msg.opUserInfo.nickName);
        gAward.updateFromMessage(msg);

        int multi = StringUtils.toIntOrDefault(msg.opInfo.bgStyle2, 1);
        gAward.setMultiple(multi);
        gAward.setDisplayTime(msg.opInfo.lightDuration * 1000);

        gAward.setSendTime(System.currentTimeMillis());
        gAward.setSequence(msg.opInfo.lightTrack);
        UserStateHolder userState = ServiceConfig.getInstance().getConSource();
        if (userState != null) {
            // The current user's own gifts get 1000 added to their priority, so lightPri 5 becomes
            // 1005 and outranks other senders' gifts with lower priority.
            gAward.setRank(StringUtils.equalsNullable(msg.opUserInfo.userId, userState.getRoomId()) ? (msg.opInfo.lightPri + 1000) : (msg.opInfo.lightPri));
        }

        // Crit handling follows only for the current user's own gifts; others are returned here
        // without vibration or notification.
        if (userState == null || !StringUtils.equalsNullable(msg.opUserInfo.userId, userState.getRoomId())) {
            return gAward;
        }

        // A crit needs entry info, a crit product and a non-empty diamond amount; otherwise the
        // entry is returned unchanged.
        if (gAward.getInfo() == null || msg.opInfo.crit_product == null || TextUtils.isEmpty(msg.opInfo.crit_product.add_diamond_num)) {
            return gAward;
        }

        int crit_score = msg.opInfo.crit_product.winMultiple;

        // Vibration tiers by win multiple: below 10 none, 10 to 99 one 300 ms pulse, 100 to 499 a
        // pattern that waits 300 ms and buzzes 500 ms twice, 500 and more a longer three-buzz
        // pattern; -1 means the pattern does not repeat.
        if (msg.opInfo.crit_product.shake == 1) {
            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                if (crit_score >= 10 && crit_score < 100) {
                    vibrator.vibrate(300);
                } else if (crit_score >= 100 && crit_score < 500) {
                    vibrator.vibrate(new long[]{300, 500, 300, 500}, -1);
                } else if (crit_score >= 500) {
                    vibrator.vibrate(new long[]{500, 800, 500, 800, 500, 800}, -1);
                }
            }
        }

        // The flag passed is whether the crit's win multiple exceeds its effect threshold (the
        // amount and the low threshold of the continue-gift view), and the diamond amount is
        // passed on as the raw string.
        NotificationCenter.getInstance().dispatch(2065,
                gAward.getInfo().getWinMultiple() > gAward.getInfo().getMinEffectMultiple(),
                msg.opInfo.crit_product.add_diamond_num);

        return gAward;
    }

    // 设置图标列表及播放参数后重启自动播放
    public final void setRoomFrameIcons(List<String> icons, int sunFlowerMessagesPerSecond, int autoBirthGiftAinmationLayoutColumns, int autoBirthGiftAnimationLayoutRows) {
        AutoBirthGiftManager.getInstance().setMessages(icons);
        AutoBirthGiftManager.getInstance().setMessagesPerSecond(sunFlowerMessagesPerSecond);
        AutoBirthGiftManager.getInstance().setLayout(autoBirthGiftAinmationLayoutColumns, autoBirthGiftAnimationLayoutRows);
        AutoBirthGiftManager.getInstance().stop();
        AutoBirthGiftManager.getInstance().start();
    }

    public final void layoutEffectView(View v, EffectInfo effect) {
        // The same view is reused across effects, so the alignment rules and margin of the
        // previous effect are removed before the new layout is applied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
        params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.bottomMargin = 0;

        if (effect.isFullScreen()) { // 全屏特效
            params.width = -1; // MATCH_PARENT
            params.height = -1;
            // Full-screen effects fill the parent and are shifted up 330 dp only in compact mode
            // when the effect asks for it; otherwise any earlier shift is reset to 0.
            if (effect.shouldShiftUp() && GiftCacheHolder.compactMode) {
                v.setTranslationY(-DensityUtils.dpToPx(getActivity(), 330.0F));
            } else {
                v.setTranslationY(0);
            }
        } else { // 底部特效
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.bottomMargin = DensityUtils.dpToPx(getActivity(), 46.0F);
            // Bottom effects use a square of the shorter screen side, so 1080 by 2340 gives 1080;
            // in landscape the square aligns right, in portrait it spans the width.
            final int screen_size = Math.min(DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                params.width = screen_size;
                params.height = screen_size;
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } else {
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = screen_size;
            }
        }
        v.setLayoutParams(params);
    }


    /**
     * Clears every effect queue and dialog, resets the resource priority, and hides the birthday
     * frame; it leaves the view references in place for onDestroyView to drop.
     */
    public void releaseEffects() {
        if (rocketEffect != null) {
            rocketEffect.hideAll();
        }
        if (nobleForGiftListView != null) {
            nobleForGiftListView.clear();
        }
        if (nobleEnterView != null) {
            nobleEnterView.clear();
        }
        if (effectTaskController != null) {
            effectTaskController.hideAll();
        }
        if (continueGiftContainer != null) {
            continueGiftContainer.clearGifts();
        }
        EffectShowManager.getInstance().resetState();
        if (rainEmojiEffect != null) {
            rainEmojiEffect.reset();
        }

        // The queue is cleared before the dialog is dismissed, so the dismiss listener's
        // showNextPopDialog finds it empty and opens nothing.
        if (popBeans != null) {
            popBeans.clear();
        }

        if (popDialog != null && popDialog.isShowing()) {
            popDialog.dismiss();
        }

        if (dianFengDialog != null) {
            // Dismissed with true and then set to null, so a later showDianFengOp starts fresh.
            dianFengDialog.dismissIf(true);
            dianFengDialog = null;
        }

        LanviNoManager.getInstance().setHighPriority(false);

        if (specialGiftEffectView != null) {
            specialGiftEffectView.reset();
        }

        DrawableUtils.setVisibilityCompat(birthdayView, false);
    }

    public void resetEffects() {
    }

    /**
     * The layout height is 5/11 of the screen height and each item is 5/31 of its width; with 1080
     * by 2340 the height is 1063 and an item is 174.
     */
    public final void setupExpressionGiftLayout(RandomLayout randomLayout) {
        int width = DensityUtils.getScreenWidth();
        int height = DensityUtils.getScreenHeight() * 5 / 11;
        randomLayout.getLayoutParams().height = height;

        int itemSize = width * 5 / 31;

        CloudConf conf =  ServiceConfig.getInstance().getConSource().getCloudConf();
        if (conf != null && conf.stickerGift != null) {
            // Duration from the cloud configuration is in seconds and set in milliseconds; both
            // values are skipped when no sticker configuration exists.
            randomLayout.setDefaultDruation(TextFormat.parseInt(conf.stickerGift.duration) * 1000);
            randomLayout.setItemShowCount(TextFormat.parseInt(conf.stickerGift.numLimit));
        }

        randomLayout.setGridSize(1, 1);
        randomLayout.setChildViewSize(itemSize);
        // 设定创建view的回调接口-------------------------
        randomLayout.setOnCreateItemViewListener(new RandomLayout.OnCreateItemViewListener() {
            @Override
            public View createItemView(View view, final String path) {

                // Returns no view when the fragment is detached or hidden, so no image load starts
                // for it.
                if (!isAdded() || !isVisible() || getActivity() == null) {
                    return null;
                }

                final ImageView target;
                // A recycled view is reused as an ImageView; only a missing one causes a new view
                // to be created.
                if (view == null) {
                    target = new ImageView(getActivity());
                } else {
                    target = (ImageView) view;
                }

                // The image loads asynchronously and only a loaded bitmap is set; a failure leaves
                // whatever the view showed before.
                ImageLoader2.with(getContext()).load(path).into(new ImageTarget() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo resourceInfo) {
                        if (target != null && bitmap != null) {
                            target.setImageBitmap(bitmap);
                        }
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolder) {

                    }
                });

                return target;
            }
        });
        // Rebuilds the items so the grid, size and callback set above take effect.
        randomLayout.resetViews();
    }

    /**
     * A null frame removes both border images, resumes the heart layout and stops the birthday
     * icons; a frame with frame_flag 1 stops the heart layout instead.
     */
    public void handleRoomInnerFrame(ChatMessageBirthPartyUpdate.RoomInnerFrame frame) {
        if (frame != null) {
            // 更新上下边框的显示
            updateBirthdayFrame(frame.top_url, frame.bottom_url);

            List<String> icons = frame.icon_arr;
            if (frame.frame_flag == 1) {
                HeartLayoutManager.getInstance().stop();
            }
            // Icons play only when the list is non-empty and frequency, width and height are all
            // positive; any other frame stops the icon animation.
            if (icons != null && icons.size() > 0 && frame.frequency > 0 && frame.width > 0 && frame.height > 0) {
                setRoomFrameIcons(icons, frame.frequency, frame.width, frame.height);
            } else {
                AutoBirthGiftManager.getInstance().stop();
            }
        } else {
            updateBirthdayFrame(null, null);
            HeartLayoutManager.getInstance().resume();
            AutoBirthGiftManager.getInstance().stop();
        }
    }


    /**
     * The stub is inflated on the first call; each border image shows only when its URL is
     * non-empty, and the whole frame shows only in portrait.
     */
    public void updateBirthdayFrame(String urlTop, String urlBottom) {
        if (birthdayView == null && birthdayStub != null) {
            birthdayView = birthdayStub.inflate();
        }

        if (birthdayView == null) {
            return;
        }

        SimpleDraweeView photoTop = (SimpleDraweeView) birthdayView.findViewById(R.id.id_room_brithday_img_top);
        SimpleDraweeView photoBottom = (SimpleDraweeView) birthdayView.findViewById(R.id.id_room_brithday_img_bottom);

        if (photoTop != null) {
            if (TextUtils.isEmpty(urlTop)) {
                setViewVisible(photoTop, false);
            } else {
                setViewVisible(photoTop, true);
                ImageHelper.displayUrl(photoTop, urlTop);
            }
        }
        if (photoBottom != null) {
            if (TextUtils.isEmpty(urlBottom)) {
                setViewVisible(photoBottom, false);
            } else {
                setViewVisible(photoBottom, true);
                ImageHelper.displayUrl(photoBottom, urlBottom);
            }
        }

        DrawableUtils.setVisibilityCompat(birthdayView, getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    /**
     * Hidden views use GONE, so a missing border image takes up no space.
     */
    public void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
