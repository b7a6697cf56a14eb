package com.iqiyi.ishow.consume.gift;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.beans.present.PresentBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.beans.solratec.Singer;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.component.quickgift.view.GiftDialogQuickSenderView;
import com.iqiyi.ishow.liveroom.effect.small.GiftTriggerFlyScreenView;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.MultiPlayerGiftChooser;
import com.velreren.baselib.utils.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.config6.RuntimeUtils;
import app.pelvarex.PelvaRexLogDialog;
import app.gift.BagEntityListener;
import app.giftcache.QuickGiftInfo;
import app.gift2.GiftInputDialog;
import app.media.util.GsonHolder;
import app.liveroom.AnchorInfo;
import app.net2.ApiHolder;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import device.util.PreferenceStore;
import app.net3.ShowRequests;
import app.log10.TextFormat;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import analytics.PingbackReporter;
import dialogs2.BackpackItemDialog;
import extension.ExtensionManager;
import gift.dialog.ChatFunctionState;
import gift.dialog.GiftErrorHandler;
import gift.ui.GiftKeyHolder;
import gift.ui.GiftSendListener;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftPanelDialog extends BaseDialogFragment implements NotificationCenter.Observer, View.OnClickListener, BagEntityListener {


    /**
     * Static, so the value is shared by every instance of the panel.
     */
    public static boolean closePending = false;

    public ViewGroup rootContainer;
    public FrameLayout contentFrame;
    public MultiPlayerGiftChooser multiPlayerChooser;
    public boolean bannerShown;
    public RelativeLayout effectLayout;
    public ImageView bannerBImage;
    public ImageView bannerCImage;
    public boolean hideBrandBadges = false;
    public AnchorInfo anchorInfo;
    public GiftActionListener actionListener;
    public RelativeLayout bottomBar;
    public RelativeLayout tabLayout;

    /**
     * A test build picks the first image url, all other builds the second.
     */
    public final String rechargeImageUrl = RuntimeUtils.getTestBuild() ?
            "https://static.example/fix/sc/gift_chongzhi_normal@2x_bxg.png" : "https://static.example/fix/sc/gift_chongzhi_normal@3x_1653897431784.png";

    public boolean isFirstLoad = true;
    public ViewPager bagPager;
    public int currentTabType = 0;
    public TextView compositeBtn;
    public TextView sendGiftButton;
    public View mBottomStatusBar;
    public View bottomPanel;
    public RelativeLayout headerLayout;
    public TextView tipText;
    public ViewPager viewPager;
    public GiftPagerAdapter pagerAdapter;
    public GiftTriggerFlyScreenView flyScreenView;
    public ViewStub effectStub;
    public String giftId = null;
    public LinearLayout backpackFeaturesLayout;
    public boolean isFullScreen;
    public Singer singer;
    public RelativeLayout bagContainer;
    public TextView sendNumText;
    public LinearLayout giftAndBagBtnLayout;
    public LinearLayout layoutCount;
    public ImageView arrowIcon;
    public GiftDesInfoLayout giftDesInfoLayout;
    public ImageView helpIcon;
    public GiftDialogQuickSenderView quickSenderView;
    public boolean chipConvertPending = false;
    public boolean isChargeShown = false;
    public DismissListener inputNumListener = new DismissListener() {
        @Override
        public void onDismiss(int result) {
            // Forwards the input dialog's result unchanged as event 2062.
            NotificationCenter.getInstance().dispatch(2062, result);
        }
    };
    public DismissListener mainDismissListener = new DismissListener() {
        @Override
        public void onDismiss(int result) {
            // A result of 0 reports a load failure, 1 closes the panel, and any other value is
            // ignored.
            if (result == 0) {
                GiftPanelDialog.this.onLoadFailed();
            } else if (result == 1) {
                GiftPanelDialog.this.dismissAllowingStateLoss();
            }
        }
    };
    /**
     * Dismisses the panel first, then notifies observers with a BagEntity carrying only the
     * product id and image url.
     */
    public DismissListener bagDismissListener = new UseGuardDialog.ProductDismissListener() {
        @Override
        public void onDismiss(int id) {
            GiftPanelDialog.this.dismiss();
            BagEntity bagEntity = new BagEntity();
            // The int id becomes a string, e.g. 42 becomes "42".
            bagEntity.setProductId(id + "");
            // imageUrl is inherited from ProductDismissListener
            bagEntity.setImageUrl(imageUrl);
            NotificationCenter.getInstance().notifyObservers(2135, bagEntity);
        }
    };


    /**
     * Routes a backpack item by entityType: 2 by subType, 3, 4 and 6. Any other type does nothing.
     * Types 2, 3 and 4 return silently unless the entity is a BagEntity.
     */
    public final void useBagItem(IBagEntity entity) {
        switch (entity.entityType()) {
            case 2:
                if (!(entity instanceof BagEntity)) {
                    return;
                }
                BagEntity bagEntity = (BagEntity) entity;
                if (TextUtils.equals("1", bagEntity.subType)) {
                    if (LiveRoomState.getInstance().isLantaRen3()) {
                        ToastHelper.showText(getContext().getString(R.string.voice_not_support_mark));
                    } else {
                        PelvaRexLogDialog.newInstance().showDialog(getChildFragmentManager());
                    }
                } else if (TextUtils.equals("4", bagEntity.subType)) {
                    //扩展岛
                    if (chipConvertPending) {
                        ToastHelper.showText(getContext().getString(R.string.bag_extension_island));
                        return;
                    }
                    if (!AppHelper.isNetworkAvailable()) {
                        ToastHelper.showText(getContext().getString(R.string.extension_network_error));
                        return;
                    }
                    // The activity is passed weakly, so the card holds no strong reference to it.
                    ExtensionManager.getInstance().showCard(new WeakReference<>(getActivity()), bagEntity);

                    dismiss();
                } else if (TextUtils.equals("3", bagEntity.subType)) {
                    RocketUseDialog.RocketUseBuilder builder = new RocketUseDialog.RocketUseBuilder();
                    builder.setRocketId(entity.productId())
                            .setName(entity.name())
                            .setMaxNum(bagEntity.getProductNum())
                            .setImageUrl(entity.imageUrl())
                            .setDesc(bagEntity.description)
                            .setListener(mainDismissListener)
                            .build().show(getFragmentManager(), "OpenRocketCardDialog");
                    // The rocket dialog is shown on this fragment's manager before the panel
                    // removes itself.
                    removeSelfFromManager();
                } else if (TextUtils.equals("2", bagEntity.subType)) {
                    UseGuardDialog guardCardDialog =
                            new UseGuardDialog.UseGuardDialogBuilder().setImageUrl(entity.imageUrl()).setCount(((BagEntity) entity).getProductNum())
                                    .setProductName(entity.name()).setEffect(bagEntity.description)
                                    .setProductId(anchorInfo.getUserId()).setRoomId(entity.productId())
                                    .setListener(bagDismissListener).setDismissListener(mainDismissListener).build();
                    guardCardDialog.submit();
                    removeSelfFromManager();
                } else if (TextUtils.equals("5", bagEntity.subType) || TextUtils.equals("7", bagEntity.subType)) {
                    if (getContext() != null) {
                        UseGiftDialog useGiftDialog = new UseGiftDialog(getContext(), anchorInfo.getLiveId(), anchorInfo.getUserId(), bagEntity.productId());
                        useGiftDialog.setListener(new UseGiftDialog.UseSuccessListener() {
                            @Override
                            public void onSuccess() {
                                // Posted to the handler rather than called inside onSuccess, so
                                // the panel closes in a later message, after the use dialog's
                                // callback has returned.
                                GiftPanelDialog.getHandler(GiftPanelDialog.this).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        GiftPanelDialog.this.dismissAllowingStateLoss();
                                    }
                                });
                            }
                        });
                        useGiftDialog.show();
                    }
                } else if (TextUtils.equals("8", bagEntity.subType)) {
                    //直通证 使用
                    ApiHolder.getInstance().getService(QXApi.class).getUseCommonProp(ServiceConfig.getInstance().getConSource().getToken(), LiveRoomState.getInstance().getAnchorUserId(), entity.productId(), 1).
                            enqueue(new Callback<ApiResponse>() {
                                @Override
                                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                                    if (response != null && response.body() != null && !response.body().isSuccessful()) {
                                        ToastHelper.showText(response.body().getMsg());
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse> call, Throwable t) {
                                    ToastHelper.showText("直通证优惠券使用失败");
                                }
                            });
                    // The panel closes right after the request is queued, without waiting for the
                    // reply. Failure toasts therefore appear after it is gone, and a successful
                    // reply shows nothing.
                    dismissAllowingStateLoss();
                } else if (TextUtils.equals("6", bagEntity.subType)) {
                    // Both the live id and the anchor user id must be non-empty. Otherwise nothing
                    // is requested and the panel stays open.
                    if (TextUtils.isEmpty(LiveRoomState.getInstance().getLiveId2()) || TextUtils.isEmpty(LiveRoomState.getInstance().getAnchorUserId())) {
                        ToastHelper.showText("仅能在主播开播时使用~");
                        return;
                    }
                    ApiHolder.getInstance().getService(QXApi.class).useEmperorRecommendProp(ServiceConfig.getInstance().getConSource().getToken(), LiveRoomState.getInstance().getAnchorUserId(), entity.productId(), LiveRoomState.getCurrentRoomId())
                            .enqueue(new Callback<ApiResponse<Object>>() {
                                @Override
                                public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
                                    ToastHelper.showText("推荐失败，再试试吧！");
                                }

                                @Override
                                public void onResponse(Call<ApiResponse<Object>> call, Response<ApiResponse<Object>> response) {
                                    ToastHelper.showText(response.body().getMsg());
                                }
                            });
                    // As with the subtype "8" case, the panel is dismissed before the reply
                    // arrives.
                    dismissAllowingStateLoss();
                } else {
                    // The panel is dismissed before routing. An item without an action only shows
                    // a toast.
                    dismiss();
                    if (bagEntity.action != null) {
                        ActionRouter.getInstance().execute(getContext(), AppUtils.gson.toJson(bagEntity.action));
                    } else {
                        ToastHelper.showText("暂不支持该道具");
                    }
                }

                break;
            case 4:
                if (!(entity instanceof BagEntity)) {
                    return;
                }
                GuardUseDialog.GuardUseBuilder guardUseBuilder = new GuardUseDialog.GuardUseBuilder();
                guardUseBuilder.setProductId(entity.productId())
                        .setRoomId(anchorInfo.getRoomId())
                        .setUserId(anchorInfo.getUserId())
                        .setName(entity.name())
                        .setExpireTime(((BagEntity) entity).getExpireTime())
                        .setLevel(TextFormat.parseIntOrZero(((BagEntity) entity).getLevel()))
                        .setLiveId(anchorInfo.getLiveId())
                        .setDismissListener(mainDismissListener).build().show(getChildFragmentManager(), "OpenPropsBaseDialog");
                removeSelfFromManager();
                break;
            case 3:
                if (!(entity instanceof BagEntity)) {
                    return;
                }
                OpenPropsBaseDialog.Builder builder = new UseNobleDialog.UseNobleDialogBuilder().setTargetId(anchorInfo.getRoomId()).setPackageId(anchorInfo.getUserId())
                        .setBadgeId(entity.productId()).setSubtitle(entity.name());
                builder.setTitle(((BagEntity) entity).getExpireTime()).setQuantity(TextFormat.parseIntOrZero(((BagEntity) entity).getLevel()))
                        .setDismissListener(mainDismissListener).build().show(getChildFragmentManager(), "OpenPropsBaseDialog");
                removeSelfFromManager();

                break;
            case 6:
                if (entity.isForSale()) {
                    // When hideBrandBadges is false, anchorInfo must be non-null, because
                    // getBuyTargetId is called on it below. When hideBrandBadges is true, no
                    // target is sent and anchorInfo is never touched.
                    if (anchorInfo == null && !hideBrandBadges) {//无私密效果则不能选中礼包
                        return;
                    }
                    QXApi qxApi = ApiHolder.getInstance().getService(QXApi.class);
                    PresentPack user_PresentInfo = (PresentPack) entity;
                    qxApi.buyGiftPackage(user_PresentInfo.productId(),
                                    user_PresentInfo.paymentMethod(), 1, hideBrandBadges ? null : anchorInfo.getBuyTargetId())
                            .enqueue(new Callback<ApiResponse<PackDetail>>() {
                                @Override
                                public void onResponse(Call<ApiResponse<PackDetail>> call, Response<ApiResponse<PackDetail>> response) {

                                    if (response != null && response.body() != null) {
                                        if (response.body().isSuccessful()) {
                                            ToastHelper.showText(response.body().getMsg());
                                            // After a successful purchase, the gift bags are
                                            // reloaded and the gift list is requested again.
                                            ShowRequests.loadGiftBags(hideBrandBadges);
                                            requestGiftListOnce();
                                        } else if (response != null && response.body() != null && response.body().getCode() != null && ((TextUtils.equals(response.body().getCode(), "E00010") ||
                                                TextUtils.equals(response.body().getCode(), "E00011")
                                                || TextUtils.equals(response.body().getCode(), "E00012")
                                                || TextUtils.equals(response.body().getCode(), "E00013")))) {
                                            GiftErrorHandler.showInsufficientBalanceDialog(GiftPanelDialog.this.getContext(), GiftPanelDialog.this.getFragmentManager());
                                            // The price must be a plain integer string. A value
                                            // such as "12.5", or null, throws
                                            // NumberFormatException, which is caught here. The
                                            // dialog above still shows, but event 1989 is then
                                            // never dispatched.
                                            try {
                                                String price = ((PresentPack) entity).price();
                                                NotificationCenter.getInstance().dispatch(1989, Integer.parseInt(price));
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }

                                        } else {
                                            ToastHelper.showText(response.body().getMsg());
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ApiResponse<PackDetail>> call, Throwable t) {
                                    ToastHelper.showText("购买失败，请重试");
                                }
                            });
                } else {
                    if (RuntimeUtils.getDebugBuild() && anchorInfo != null && entity instanceof BagEntity && ((BagEntity) entity).isAppOnly == 1
                            && getContext() != null) {
                        GiftPopupDialog giftPopupDialog = new GiftPopupDialog(getContext(), anchorInfo.getUserId(), anchorInfo.getAnchorNickname())
                                .setContent(getString(R.string.msg_apponly_pack_tips))
                                .setStatPage("zslbtc")
                                .setStatBlock("zslbtc_gnqk")
                                .setStatRseat("zslbtc_gnqk_xzan");
                        giftPopupDialog.setListener(new GiftPopupDialog.DialogListener() {
                        });
                        PingbackReporter.sendPageShow("zslbtc");
                        giftPopupDialog.show();
                        return;
                    }
                    new UsePackageDialog.UsePackageDialogBuilder()
                            .setName(entity.name())
                            .setPackageId(entity.productId())
                            .setDismissListener(mainDismissListener).build().submit();
                }
                break;
        }
    }

    // Collects host, guest and owner ids of the selected mic seats in a voice room.
    public ChatFunctionState buildRoomParams() {
        // All four fields default to empty strings. They stay empty when the room is not a voice
        // room or no seat is selected.
        String guestId = "";
        String ownerId = "";
        String socialKey = "";
        String type = "";

        if (LiveRoomState.getInstance().isLantaRen3()) {
            StringBuilder stringBuilder = new StringBuilder();
            Set<LiveRoomInfoItem.MicInfo> selectedMicInfos = getSelectedAnchors();
            if (selectedMicInfos != null && !selectedMicInfos.isEmpty()) {
                String separator = "";
                for (LiveRoomInfoItem.MicInfo micInfo : selectedMicInfos) {
                    // The host's id goes into guestId and the owner's into ownerId. If several
                    // seats match, the last one iterated wins.
                    if (micInfo.isHost()) {
                        guestId = String.valueOf(micInfo.userId);
                    } else if (micInfo.isGuest()) {
                        // Guest ids are comma-joined with no trailing comma, e.g. guests 11 and 22
                        // give "11,22".
                        stringBuilder.append(separator).append(micInfo.userId);
                        separator = ",";
                    } else if (micInfo.isOwner()) {
                        ownerId = String.valueOf(micInfo.userId);
                    }
                }
                if (stringBuilder.length() > 0) {
                    socialKey = stringBuilder.toString();
                }
                // "1" when every anchor is selected, else "0". This needs multiPlayerChooser to be
                // set whenever a voice room has a selection.
                type = multiPlayerChooser.hasAllAnchorsSelected() ? "1" : "0";
            }
        }

        return new ChatFunctionState(ownerId, guestId, socialKey, type);
    }

    public final String getRoomId() {
        return anchorInfo != null ? anchorInfo.getRoomId() : null;
    }

    @Override
    public void onBagAdded(IBagEntity bagEntity) {
        if (quickSenderView == null || bagEntity == null) {
            return;
        }

        // The skin's product id is stored as the gift key before the zero-count check, so it is
        // recorded even for skins that then hide the quick sender.
        if (bagEntity instanceof SkinGiftInfo.SkinProductInfo) {
            SkinGiftInfo.SkinProductInfo skinProductInfo = (SkinGiftInfo.SkinProductInfo) bagEntity;
            GiftKeyHolder.getInstance().setKey(skinProductInfo.productId);

            if (skinProductInfo.num == 0) {
                // The second argument is !isFirstLoad, so the hide is animated only after the
                // first load. Skins with a zero count hide both views and stop here.
                quickSenderView.animateVisibility(false, !isFirstLoad);
                flyScreenView.setVisibleState(false);
                return;
            }
        }

        // The quick sender is already bound to this product. It is shown only on first load and
        // only when it reports it can quick-send. A BagEntity with a count of 0 or less leaves the
        // views untouched.
        boolean foundProduct = TextUtils.equals(quickSenderView.getProductId(), bagEntity.productId());

        if (foundProduct) {
            if ((bagEntity instanceof BagEntity) && ((BagEntity) bagEntity).getProductNum() <= 0) {
                return;
            }
            if (quickSenderView.canQuickSend() && isFirstLoad) {
                quickSenderView.animateVisibility(true, false);
                flyScreenView.setVisibleState(true);

                quickSenderView.setQuickSenderTxt(quickSenderView.getGiftItem());
                return;
            }
        }

        // Fallback to the cached quick-gift extras, keyed by product id. An empty or null map
        // skips straight to hiding the views.
        if (actionListener != null && !CollectionUtils.isEmpty(actionListener.getGiftExtras())) {
            if (actionListener.getGiftExtras().containsKey(bagEntity.productId())) {
                QuickGiftInfo entity = actionListener.getGiftExtras().get(bagEntity.productId());
                if (null != entity) {
                    // A cached entry counts only when its name equals this room's id. This
                    // dereferences anchorInfo, so anchorInfo must be set before any cached extra
                    // can match.
                    boolean seiPropIsSender = TextUtils.equals(entity.name, anchorInfo.getRoomId());
                    // Despite its name, this is true while the current time is still before
                    // entity.time, so the cached countdown is only restored before that moment.
                    boolean seiTimeExpired = System.currentTimeMillis() < entity.time;

                    if (seiPropIsSender && seiTimeExpired) {
                        if ((bagEntity instanceof BagEntity) && ((BagEntity) bagEntity).getProductNum() <= 0) {
                            return;
                        }
                        if (quickSenderView.restoreCountdown(bagEntity.productId(), entity) && isFirstLoad) {
                            quickSenderView.animateVisibility(true, false);
                            flyScreenView.showIfCached(entity);
                            return;
                        }
                    }
                }
            }
        }

        // Every path that did not return above ends here, hiding both the quick sender and the
        // fly-screen view.
        quickSenderView.animateVisibility(false, !isFirstLoad);
        flyScreenView.setVisibleState(false);
    }

    public final void openGiftAction() {
        IBagEntity bagEntity = getCurrentAdapter().getSelectedItem();
        if (bagEntity == null) {
            return;
        }
        Map<String, Object> giftAction = null;
        if (bagEntity instanceof BagEntity && ((BagEntity) bagEntity).giftDesDetailInfo != null) {
            giftAction = ((BagEntity) bagEntity).giftDesDetailInfo.action;
        } else if (bagEntity instanceof PresentEntity && ((PresentEntity) bagEntity).giftDesDetailInfo != null) {
            giftAction = ((PresentEntity) bagEntity).giftDesDetailInfo.action;
        }

        // A null or empty action map skips routing. The click pingback is still sent.
        if (giftAction != null && !giftAction.isEmpty()) {
            try {
                String json = GsonHolder.gson.toJson(giftAction);
                ActionRouter.getInstance().execute(getContext(), json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PingbackReporter.sendClick("room", "room_sclhl", "room_sclhl_dj");
    }

    public void updateSendButton(int state) {
        // A negative state disables the count and send controls and skips all per-item updates
        // below. It does not hide layoutCount; only a non-negative state forces it visible.
        if (state < 0) {
            sendNumText.setEnabled(false);
            sendGiftButton.setEnabled(false);
            layoutCount.setEnabled(false);
        } else {
            sendNumText.setEnabled(true);
            sendGiftButton.setEnabled(true);
            layoutCount.setEnabled(true);
            layoutCount.setVisibility(View.VISIBLE);
        }

        // 应用背景色
        sendGiftButton.setBackgroundResource(hideBrandBadges ? R.drawable.bg_tv_send_gift_private : R.drawable.bg_tv_send_gift);

        // Reset on every call. Only a BagEntity of entityType 2 with a non-negative state sets it
        // back to true.
        isChargeShown = false;
        if (state >= 0) {
            IBagEntity bagEntity = getCurrentAdapter().getSelectedItem();
            if (bagEntity == null) {
                return;
            }
            // This sets contentFrame visibility first. The branches below may hide it again
            // (product "1462" while logged out, or a fans gift without following), so this block
            // must run before them.
            if (bagEntity instanceof PresentEntity) {
                if (bagEntity.entityType() == -1) {
                    contentFrame.setVisibility(View.GONE);
                } else if (((PresentEntity) bagEntity).long_press_action != null && ((PresentEntity) bagEntity).sendBtnType == 1) {
                    contentFrame.setVisibility(View.GONE);
                } else {
                    contentFrame.setVisibility(View.VISIBLE);
                }
            } else if (bagEntity instanceof BagEntity) {
                if (bagEntity.entityType() == -1) {
                    contentFrame.setVisibility(View.GONE);
                } else {
                    contentFrame.setVisibility(View.VISIBLE);
                }
            }

            if (bagEntity instanceof BagEntity) {
                BagEntity bagEntity2 = (BagEntity) bagEntity;
                // 10002 when sameValidateTime is "1", otherwise 10001. For entityType 6 this is
                // overridden to 10002 a few lines down.
                updateDescMode(StringUtils.equalsNullable(bagEntity2.getSameValidateTime(), "1") ? 10002 : 10001, 0);
                if (bagEntity.entityType() == 2) {
                    sendGiftButton.setText("使用");
                    arrowIcon.setVisibility(View.GONE);
                    isChargeShown = true;
                } else if (bagEntity.entityType() == 6) {
                    arrowIcon.setVisibility(View.GONE);
                    sendGiftButton.setText("打开");
                    updateDescMode(10002, 0);
                } else {
                    if (bagEntity.entityType() == -1) {
                        sendGiftButton.setText("查看");
                    } else {
                        // For this product id, a logged-out user sees 开通, and both the count and
                        // content frame are hidden.
                        if (bagEntity.productId().equals("1462") && isNotLoggedIn()) {
                            sendGiftButton.setText("开通");
                            contentFrame.setVisibility(View.GONE);
                            layoutCount.setVisibility(View.GONE);
                        } else {
                            sendGiftButton.setText("赠送");
                        }
                    }
                    arrowIcon.setVisibility(View.VISIBLE);
                    if (bagEntity instanceof BagEntity && ((BagEntity) bagEntity).getProductNum() <= 0) {
                        setSendControlsEnabled(true);
                    } else {
                        setSendControlsEnabled(false);
                    }
                }
            } else if (bagEntity instanceof PresentPack) {
                arrowIcon.setVisibility(View.GONE);
                sendGiftButton.setText("购买");
                updateDescMode(10002, 0);
            } else if (bagEntity instanceof PresentEntity) {
                // The root container shows only in full screen, where the singer's nickname, if
                // any, fills the tip text.
                rootContainer.setVisibility(isFullScreen ? View.VISIBLE : View.GONE);
                if (isFullScreen) {
                    if (singer != null) {
                        tipText.setText(singer.nickName);
                    }
                }

                if (bagEntity.entityType() == -1) {
                    sendGiftButton.setText("查看");
                } else if (((PresentEntity) bagEntity).long_press_action != null && ((PresentEntity) bagEntity).sendBtnType == 1) {
                    sendGiftButton.setText("查看");
                } else if ("1".equals(((PresentEntity) bagEntity).isFans)) {  //粉丝亲密度检测
                    // A fans gift needs the user to be following; otherwise the label becomes 开通
                    // and the count is hidden.
                    if (!LiveRoomState.getInstance().isFansFollowing()) {
                        sendGiftButton.setText("开通");
                        layoutCount.setVisibility(View.GONE);
                        contentFrame.setVisibility(View.GONE);
                    } else if (LiveRoomState.getInstance().isFansFollowing() && LiveRoomState.getInstance().getFansLevelValue() < ((PresentEntity) bagEntity).limitLevel) {
                        sendGiftButton.setText("赠送");
                        // This overrides the background set before the per-item branches. It must
                        // stay after that call, or the disabled look is lost. The label still
                        // reads 赠送 while the fan level is below limitLevel.
                        sendGiftButton.setBackgroundResource(R.drawable.bg_tv_send_gift_unable);
                    } else {
                        sendGiftButton.setText("赠送");
                    }
                } else {
                    sendGiftButton.setText("赠送");
                }
                arrowIcon.setVisibility(View.VISIBLE);

            } else if (bagEntity instanceof FragmentEntity) {
                if (TextUtils.equals(((FragmentEntity) bagEntity).sameValidateTime, "1")) {
                    backpackFeaturesLayout.setVisibility(View.VISIBLE);
                    updateDescMode(10002, 1);
                } else {
                    backpackFeaturesLayout.setVisibility(View.GONE);
                }
            } else if (bagEntity instanceof SkinGiftInfo.SkinProductInfo) {
                sendGiftButton.setText("赠送");
            }
        }
    }

    public final void openLongPressAction() {
        IBagEntity bagEntity = getCurrentAdapter().getSelectedItem();
        if (bagEntity == null) {
            return;
        }
        JsonObject json = null;
        if (bagEntity instanceof PresentEntity) {
            json = ((PresentEntity) bagEntity).long_press_action;
        } else if (bagEntity instanceof BagEntity) {
            json = ((BagEntity) bagEntity).long_press_action;
        }

        // Items with no long-press action still send the click pingback below.
        if (json != null) {
            try {
                String actionStr = GsonHolder.gson.toJson(json);

                // Event 2117 is dispatched before the action runs, even if executing the action
                // then throws.
                NotificationCenter.getInstance().dispatch(2117);

                ActionRouter.getInstance().execute(getContext(), actionStr);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PingbackReporter.sendClick("room", "room_sclhl", "room_sclhl_dj");
    }

    public final void reportGiftSeat(String rseatSub, String rseat) {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("rpage", "room");
        reportMap.put("block", "gift");
        reportMap.put("rseat", rseatSub + "_" + rseat);
        PingbackReporter.sendClickWithAnchor("room", "gift", rseatSub + "_" + rseat, LiveRoomState.getInstance().getAnchorUserId());
    }

    @Override
    public void onBagRemoved(IBagEntity bagEntity) {
        // Without a fragment manager nothing is shown. Entities that are neither BagEntity nor
        // PackDetail are ignored.
        if (bagEntity == null || getFragmentManager() == null) {
            return;
        }
        if (bagEntity instanceof BagEntity) {
            BackpackItemDialog.newInstance((BagEntity) bagEntity, null).show(getFragmentManager(), "BackpackItemDescDialog");
        } else if (bagEntity instanceof PackDetail) {
            BackpackItemDialog.newInstance(null, (PackDetail) bagEntity).show(getFragmentManager(), "BackpackItemDescDialog");
        }
    }

    public interface GiftActionListener {

        void sendGift(IBagEntity giftItem, AnchorInfo liveInfo,
                      int totalCount, int finalCount, String socialKey, String guestId);

        Map<String, QuickGiftInfo> getGiftExtras();

        GiftSendListener getBagProvider();
    }

    public final void reportPresentExposure(int position) {
        ArrayList<PresentBagEntity> list = ShowRequests.presentBags;

        // Positions at or past the end of the shared present list report nothing. The optional
        // hdtype is added only when non-empty.
        if (list != null && list.size() > position) {
            Map<String, String> map = new HashMap<>();
            map.put("rpage", "lwym");
            map.put("rseat", list.get(position).rseat);
            map.put("block", list.get(position).block);
            if (!TextUtils.isEmpty(list.get(position).hdtype))
                map.put("hdtype", list.get(position).hdtype);
            PingbackReporter.sendClickEvent(map);
        }
    }

    public final String getGiftId() {
        // A non-empty in-memory giftId wins. Otherwise the value stored under "gift_id" is read.
        if (!TextUtils.isEmpty(giftId)) {
            return giftId;
        } else {
            return PreferenceStore.getInstance(getContext()).getString("gift_id");
        }
    }

    public final String getGiftType() {
        if (!TextUtils.isEmpty(giftId)) {
            // With a giftId set, the current tab type is returned as a string, e.g. 0 becomes "0".
            // Otherwise the stored "gift_type" is read.
            return "" + currentTabType;
        } else {
            return PreferenceStore.getInstance(getContext()).getString("gift_type");
        }
    }

    public final void clearGiftCache() {
        if (actionListener != null && actionListener.getGiftExtras() != null) {
            actionListener.getGiftExtras().clear();
        }
    }

    @Override
    public void onClear() {
        // The input dialog opens only while the panel is attached, visible and not being removed.
        // Otherwise the call is a no-op.
        if (isAdded() && isVisible() && !isRemoving() && getActivity() != null) {
            GiftInputDialog giftInputNumDialog = new GiftInputDialog();
            giftInputNumDialog.setDismissListener(inputNumListener);
            giftInputNumDialog.show(getChildFragmentManager(), "GiftInputNumDialogFragment");
            removeSelfFromManager();
        }
    }

    public void resetMultiPlayerChooser() {
        MultiPlayerGiftChooser chooser = multiPlayerChooser;
        // Clearing is skipped when no chooser has been set.
        if (chooser != null) {
            chooser.clearAnchors();
        }
    }

}
