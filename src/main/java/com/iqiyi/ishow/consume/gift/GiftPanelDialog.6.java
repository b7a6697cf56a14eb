package com.iqiyi.ishow.consume.gift;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;
import com.iqiyi.ishow.beans.HwBagGuide;
import com.iqiyi.ishow.beans.RechargeDeliveryBean;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import actionlog.LogBuffer;
import analytics.PingbackReporter;
import app.zaltavik.ZaltaVikMsgDialog;
import app.base2.BaseDialogFragment;
import crash2.CrashLogger;
import app.card.GiftCacheHolder;
import app.gift2.BagTipsDialog;
import app.gift2.GiftGridAdapter;
import app.gift.BagEntityListener;
import app.gift.GiftListener;
import app.guide.BagGuideManager;
import app.liveroom3.GiftItem2;
import app.notify.NotificationCenter;
import device.util.PreferenceStore;
import app.recharge2.FirstChargeManager;
import app.net3.ShowRequests;
import app.action.ActionRouter;
import app.config6.RuntimeUtils;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import app.log10.DrawableUtils;
import app.util4.AppUtils;
import app.util4.ToastHelper;

/**
 * Gift panel dialog. All click handling goes through onClick, which dispatches on the clicked view
 * id; each branch returns or ends early on missing state rather than failing.
 */
public class GiftPanelDialog extends BaseDialogFragment implements NotificationCenter.Observer,View.OnClickListener,
        BagEntityListener {
    /**
     * Static, so the value is shared by every instance of this dialog.
     */
    public static boolean closePending = false;
    public RelativeLayout sendLayout;
    public GiftPagerIndicator pagerIndicator;
    public String anchorUserId;
    public TextView tvGift;
    public TextView tvBag;
    public FrameLayout contentFrame;
    public GiftGridAdapter compositeList;
    public HwBagGuide hwBagGuide;
    public GiftItem2 anchorInfo;
    public GiftListener panelController;
    public ViewStub effectStub;
    public RelativeLayout rootLayout;
    public ImageView bannerCImage;
    public ImageView bannerBImage;
    public ImageView bannerAImage;
    public boolean viewInitialized;
    public RelativeLayout topLayout;
    public RelativeLayout bannerContainer;
    public LinearLayout giftAndBagBtnLayout;
    public View loadingView;
    public View maskView;
    public View emptyView;
    //礼物列表
    public ViewPager viewPager;
    //背包列表
    public ViewPager bagPager;
    public TextView tvBalance;
    public GiftPagerAdapter pagerAdapter;
    public GiftPagerAdapter bagAdapter;
    public RelativeLayout retryLayout;
    public PagerSlidingTabStrip firstTabStrip;
    public PagerSlidingTabStrip secondTabStrip;
    public RelativeLayout chipLayout;
    public RelativeLayout submitLayout;
    public boolean hideBrandBadges = false;
    /**
     * Image URL chosen by build type at construction.
     */
    public final String rechargeImageUrl = RuntimeUtils.getTestBuild()
            ? "https://cdn.example/fix/sc/gift_chongzhi_normal@2x_bxg.png"
            : "https://cdn.example/fix/sc/gift_chongzhi_normal@3x_1653897431784.png";
    public ArrayList<String> firstTitles = new ArrayList<>();
    public ArrayList<String> allTypes = new ArrayList<>();
    public boolean isGiftTab = true;
    public boolean isDataLoading = false;
    public int currentPageIndex = 0;
    public int currentIndex = 0;
    public boolean isChargeShown = false;
    public AtomicInteger guideShownCount = new AtomicInteger(0);
    /**
     * Starting mode for the item-description button; see the switch on currentMode.
     */
    public int currentMode = 10001;

    @Override
    public void onClick(View v){
        // Taps on the banner container or top layout close the dialog before any other handling.
        if (v.getId() == R.id.banner_container || v.getId() == R.id.top_layout) {
            dismiss();
            return;
        }
        if(v.getId() == R.id.tv_gift_recharge){
            //充值
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击充值","用户点击充值"));
            // Recharge requires login. dismissAllowingStateLoss avoids an exception if the
            // activity state was already saved.
            if (!ServiceConfig.getInstance().getConSource().isLogin()) {
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",1,"未登录","点击充值返钻","鉴权失败跳转登录界面"));
                // The host context must be a FragmentActivity; any other context throws
                // ClassCastException here.
                ServiceConfig.getInstance().getAuxSource().openLogin((FragmentActivity) getContext());
                dismissAllowingStateLoss();
                return;
            }
            // A recharge action from FirstChargeManager takes precedence over the standard
            // recharge page.
            if(FirstChargeManager.getInstance().getRechargeAction() != null){
                String action = FirstChargeManager.getInstance().getRechargeAction();
                ActionRouter.getInstance().open(getContext(),action);
            }else{
                String params = "";
                // Params stay empty unless hideBrandBadges is set, in which case they carry the
                // anchor id as JSON.
                if (hideBrandBadges) {
                    RechargeDeliveryBean bean = new RechargeDeliveryBean(anchorUserId);
                    params = bean.toJson();
                }
                ServiceConfig.getInstance().getAuxSource().openRecharge(getContext(), null, true, "room", "xc_prenorm",
                        "xc_prenorm_recharge", false,params);
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击充值返钻","打开充值返钻界面"));
                ServiceConfig.getInstance().getAuxSource().reportClick("room", "xc_prenorm_recharge", "xc_prenorm");
            }
        }else if(v.getId() == R.id.btn_send_gift){
            CrashLogger.logExtraInfo("GiftDialogFragment:|onClick==>clickSendGiftBtn");
            if (null == getCurrentAdapter()) {
                return;
            }
            IBagEntity selected = getCurrentAdapter().getSelectedItem();
            if (selected == null) return;
            // These entity types go through useBagItem instead of the normal send path. Gifts that
            // only the standalone app supports are stopped first.
            if (selected.entityType() == 2 || selected.entityType() == 4
                    || selected.entityType() == 3 || selected.entityType() == 6){
                if(checkAppOnlyGift(selected)){
                    LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",1,"礼物只在独立App可用","点击送礼按钮","选择了插件不支持的礼物"));
                    return;
                }
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击送礼按钮","选择的礼物：" + selected.productId()));
                useBagItem(selected);
                return;
            }
            // Entity type -1 opens the gift's action instead of sending.
            if(selected.entityType() == -1){
                openGiftAction();
                return;
            }
            if (selected instanceof PresentEntity) {
                // With a middleBelow2 corner mark, a long-press action and sendBtnType 1, the send
                // button runs the long-press action instead.
                if (com.iqiyi.ishow.beans.present.CornerMark() != null &&
                        com.iqiyi.ishow.beans.present.CornerMark().middleBelow2 != null &&
                        ((PresentEntity) selected).long_press_action != null &&
                        (((PresentEntity) selected).sendBtnType == 1)) {
                    openLongPressAction();
                    return;
                }
                PresentEntity present = (PresentEntity) selected;
                // Fan gifts need fan following. Without it, notification 2252 is dispatched. With
                // it, the fan level must reach limitLevel.
                if ("1".equals(present.isFans)) {// 粉丝礼物
                    if (!LiveRoomState.getInstance().isFansFollowing()) {
                        NotificationCenter.getInstance().dispatch(2252);
                        return;
                    }
                    if (LiveRoomState.getInstance().isFansFollowing() &&
                            LiveRoomState.getInstance().getFansLevelValue() < present.limitLevel) {
                        ToastHelper.showText("仅限真爱等级" + present.limitLevel + "以上可以赠送");
                        return;
                    }
                }
            }
            // Upgrade gifts are swapped for the cached upgrade entry with the same key when one
            // exists; otherwise the selected item is used as is.
            IBagEntity send = selected.isUpgradeGift() && GiftCacheHolder.upgradeGifts != null &&
                    GiftCacheHolder.upgradeGifts.containsKey(selected.key()) ? GiftCacheHolder.upgradeGifts.get(selected.key()) : selected;
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击送礼按钮","选择的礼物：" + send.productId()));
            onBagUpdated(send, false);

            // Voice rooms report a different event and game type for the same click.
            String gameType = LiveRoomState.getInstance().isLantaRen3() ? "room_gift" : "xc_prenorm";
            String event = LiveRoomState.getInstance().isLantaRen3() ? "give_clk" : "xc_prenorm_give";
            ServiceConfig.getInstance().getAuxSource().reportClick("room", event, gameType);
        }else if(v.getId() == R.id.select_num_ll) {
            // The number selector ignores taps while isChargeShown is set.
            if (isChargeShown) {
                return;
            }
            onEmpty();
        }else if(v.getId() == R.id.tv_input_num){
            //输入框
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击礼物数量输入框","用户触发修改送礼数量"));
            onClear();
        }else if(v.getId() == R.id.iv_gift_help){
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击充值帮助按钮","充值提示按钮"));
            // Requires a visible dialog, a fragment manager and anchorInfo. In landscape the panel
            // controller is closed before the heat dialog opens.
            if(isVisible() && getFragmentManager() != null && anchorInfo != null){
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                    if (panelController != null) {
                        panelController.onClose();
                    }
                }
                ZaltaVikMsgDialog.newInstance(anchorInfo.getRoomId(),1).show(getFragmentManager(),"HeatMsgStatementDialog");
            }
            PingbackReporter.sendClick("room","3000025","3000025_4");
        }else if(v.getId() == R.id.btn_retry) {
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击礼物列表加载失败重试按钮","礼物列表或者背包列表加载失败后的重试按钮"));
            // The bounds check must come before get. When the current bag type is "999" and a load
            // is flagged, the bag list is reloaded instead of the gift list.
            if(ShowRequests.presentBags.size() > currentIndex && TextUtils.equals(ShowRequests.presentBags.get(currentIndex).type, "999") && isDataLoading){
                ShowRequests.loadGiftBags(hideBrandBadges);
                return;
            }
            if(anchorInfo == null){
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            ShowRequests.loadGiftList(anchorInfo.getRoomId(),anchorInfo.getUserId(),"",new ShowRequests.PresentBagCallback(){
                @Override
                public void onError() {
                    // The request may return after the dialog is gone, so views are touched only
                    // while the activity is alive and this fragment is still attached.
                    if(getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()){
                        return;
                    }
                    getLeftArrowLayout(GiftPanelDialog.this).setVisibility(View.VISIBLE);
                    getDividerView(GiftPanelDialog.this).setVisibility(View.GONE);
                    ToastHelper.showTextRes(R.string.get_gift_list_error);
                }

                @Override
                public void onLoaded() {
                    if(getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()){
                        return;
                    }
                    // Data is reloaded before both adapters are notified, so the pagers redraw
                    // from the new lists.
                    reloadGifts(GiftPanelDialog.this);
                    getPrimaryAdapter(GiftPanelDialog.this).notifyDataSetChanged();
                    getSecondaryAdapter(GiftPanelDialog.this).notifyDataSetChanged();
                    getLeftArrowLayout(GiftPanelDialog.this).setVisibility(View.GONE);
                    getDividerView(GiftPanelDialog.this).setVisibility(View.GONE);
                }
            });
        }else if(v.getId() == R.id.ll_backpack_features){
            //物品介绍
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击物品介绍按钮","用户点击设置背包页面下物品介绍按钮"));
            if(getCurrentAdapter() == null){
                return;
            }
            IBagEntity selected = getCurrentAdapter().getSelectedItem();
            // Only modes 10001 and 10002 react; any other mode ignores the click. In 10001 a null
            // selection matches neither instanceof test and nothing happens.
            switch (currentMode){
                case 10001:
                    if(selected instanceof BagEntity){
                        if(selected.entityType() == 6){
                            updateDescMode(10004,0);
                        }else {
                            onBagRemoved((BagEntity) selected);
                        }
                    }else if(selected instanceof PresentPack){
                        updateDescMode(10004,0);
                    }
                    break;
                case 10002:
                    if(selected instanceof FragmentEntity){
                        updateDescMode(10003, 1);
                    }else if(selected.entityType() == 2){
                        updateDescMode(10003,3);
                    }else {
                        updateDescMode(10003,0);
                    }
                    break;
            }
        }else if(v.getId() == R.id.bannerC){
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击BANNER-C","用户点击上方条幅BANNER-C"));
            // The banner tag must hold the action string. The dialog closes only if the router
            // handles the action. An invisible or untagged banner just closes the dialog.
            if (bannerCImage.getVisibility() == View.VISIBLE &&
                    bannerCImage.getTag() != null) {
                String action = (String) bannerCImage.getTag();
                if (!TextUtils.isEmpty(action)) {
                    if (ActionRouter.getInstance().handleAction(getContext(), action, null)) {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }else if(v.getId() == R.id.bannerB){
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击BANNER-B","用户点击上方条幅BANNER-B"));
            if (bannerBImage.getVisibility() == View.VISIBLE &&
                    bannerBImage.getTag() != null) {
                String action = (String) bannerBImage.getTag();
                if (!TextUtils.isEmpty(action)) {
                    if (ActionRouter.getInstance().handleAction(getContext(), action, null)) {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }else if(v.getId() == R.id.bannerA){
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击BANNER-A","用户点击右上角BANNER-A"));
            if (bannerAImage.getVisibility() == View.VISIBLE &&
                    bannerAImage.getTag() != null) {
                String action = (String) bannerAImage.getTag();
                if (!TextUtils.isEmpty(action)) {
                    if (ActionRouter.getInstance().handleAction(getContext(), action, null)) {
                        dismiss();
                    }
                }
            } else {
                dismiss();
            }
        }else if(v.getId() == R.id.composite_btn){
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击合成","用户点击合成按钮"));
            // The fast-click guard stops repeated taps from sending duplicate compose requests.
            if(AppUtils.isFastClick()){
                return;
            }
            // The selected item of compositeList is cast to FragmentEntity, so that adapter must
            // hold only fragment entities.
            FragmentEntity fragmentEntity = (FragmentEntity) compositeList.getSelectedItem();
            if(fragmentEntity == null){
                return;
            }
            // Type 11 shows the exchange effect directly, without a conversion request.
            if(fragmentEntity.entityType() == 11){
                showExchangeEffect(fragmentEntity);
                return;
            }
            if(fragmentEntity.exchangeItems == null || fragmentEntity.exchangeItems.isEmpty()){
                return;
            }
            // Only the first exchange item's product id is sent.
            final String productId = fragmentEntity.exchangeItems.get(0).productId;
            if(fragmentEntity.action == null || TextUtils.isEmpty(fragmentEntity.action.effectUrl)){
                return;
            }
            String url = fragmentEntity.action.effectUrl;
            String uid = ServiceConfig.getInstance().getConSource().getUserId();
            // anchorInfo must be non-null here, as it is not checked in this branch.
            ShowRequests.convertChip2(uid,productId, fragmentEntity.fragmentId,anchorInfo.getRoomId(),10,url);
        }else if (v.getId() == R.id.gift_btn) {
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击礼物","用户点击顶部礼物分类"));
            isGiftTab = true;
            // INVISIBLE rather than GONE keeps the hidden pager's layout space, so switching tabs
            // does not resize the panel.
            if (viewPager != null && bagPager != null) {
                viewPager.setVisibility(View.VISIBLE);
                bagPager.setVisibility(View.INVISIBLE);
            }
            if (firstTabStrip != null && secondTabStrip != null) {
                firstTabStrip.setVisibility(View.VISIBLE);
                secondTabStrip.setVisibility(View.INVISIBLE);
            }
            if (hideBrandBadges) {
                giftAndBagBtnLayout.setBackgroundResource(R.drawable.sx_beibao_normal);
                tvGift.setVisibility(View.VISIBLE);
                tvGift.setBackgroundResource(R.drawable.sx_liwu_selected);
                tvBag.setBackground(null);
                PingbackReporter.sendClickWithAnchor("message_detail", "gift", "panel_clk", anchorUserId);
            } else {
                tvBag.setBackgroundResource(R.drawable.bg_transparent);
                tvBag.setTextColor(getResources().getColor(R.color.grey));
                tvGift.setBackgroundResource(R.drawable.bg_gift_or_bag_background);
                tvGift.setTextColor(getResources().getColor(R.color.white));
            }
            refreshCurrentEntity();
            if (pagerIndicator != null && getCurrentAdapter() != null && getCurrentPresent() != null) {
                updateSendButton(getCurrentAdapter().getSelectedIndex());
                // Page count uses integer division: 16 items at page size 8 gives 2, and 17 items
                // also gives 2.
                pagerIndicator.updateIndicator(getCurrentAdapter().getItemCount() / getCurrentPresent().getPageSize(), getCurrentPresent().getCurrentPage());
            }
            updateLayoutVisibility();
        }else if (v.getId() == R.id.bag_btn ) {
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击背包","用户点击顶部背包分类"));
            // The bag tab requires login. Otherwise the login page opens and the dialog closes.
            if (!ServiceConfig.getInstance().getConSource().isLogin()) {
                ServiceConfig.getInstance().getAuxSource().openLogin((FragmentActivity) getContext());
                dismissAllowingStateLoss();
                return;
            }
            isGiftTab = false;
            if (viewPager != null && bagPager != null) {
                viewPager.setVisibility(View.INVISIBLE);
                bagPager.setVisibility(View.VISIBLE);
            }
            if (firstTabStrip != null && secondTabStrip != null) {
                firstTabStrip.setVisibility(View.INVISIBLE);
                secondTabStrip.setVisibility(View.VISIBLE);
            }
            if (hideBrandBadges) {
                giftAndBagBtnLayout.setBackgroundResource(R.drawable.sx_liwu_normal);
                tvBag.setVisibility(View.VISIBLE);
                tvBag.setBackgroundResource(R.drawable.sx_beibao_selected);
                tvGift.setBackground(null);
                PingbackReporter.sendClickWithAnchor("message_detail", "gift", "bag_clk", anchorUserId);
            } else {
                tvGift.setBackgroundResource(R.drawable.bg_transparent);
                tvGift.setTextColor(getResources().getColor(R.color.grey));
                tvBag.setBackgroundResource(R.drawable.bg_gift_or_bag_background);
                tvBag.setTextColor(getResources().getColor(R.color.white));
            }
            refreshCurrentEntity();
            if (pagerIndicator != null && getCurrentAdapter() != null && getCurrentPresent() != null) {
                updateSendButton(getCurrentAdapter().getSelectedIndex());
                pagerIndicator.updateIndicator(getCurrentAdapter().getItemCount() / getCurrentPresent().getPageSize(), getCurrentPresent().getCurrentPage());
                //根据选中的item计算所在页
                int pageIndex = getCurrentAdapter().getSelectedIndex() / getCurrentPresent().getPageSize();
                if (pageIndex > 0) {
                    // The page is captured now and compared after the post runs, so a page change
                    // made in between is not overridden.
                    int temp = currentPageIndex;
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            // 页面未切换时才跳到选中项所在页
                            if (temp == getCurrentPage(GiftPanelDialog.this)) {
                                getGiftSender(GiftPanelDialog.this).setCurrentPage(pageIndex);
                            }
                            if(getPagerIndicator(GiftPanelDialog.this) != null){
                                getPagerIndicator(GiftPanelDialog.this).updateIndicator(getBagHolder(GiftPanelDialog.this).getItemCount()/getGiftSender(GiftPanelDialog.this).getPageSize(),pageIndex);
                            }
                        }
                    });
                }

                // Index of type "997" among the bag types, or -1 when absent.
                int hongJianShellPos = allTypes != null ? allTypes.indexOf("997") : -1;
                BagTipsDialog dialog = null;
                BagGuideManager.Companion guideCompanion = BagGuideManager.Companion;
                // The guide needs the manager's approval, a "997" entry in allTypes, and items in
                // that bag page. The pager still moves to that page even when the dialog is
                // already showing. The show counter grows only on an actual show.
                if (guideCompanion.getInstance().shouldShow(hwBagGuide) && (hongJianShellPos >= 0)
                        && getBagAdapter(hongJianShellPos) != null
                        && getBagAdapter(hongJianShellPos).getItems() != null
                        && getBagAdapter(hongJianShellPos).getItems().size() > 0 ) {
                    // Integer.valueOf throws NumberFormatException if tips_show_time is not a
                    // plain integer.
                    int time = Integer.valueOf(hwBagGuide.getTips_show_time());
                    dialog = BagTipsDialog.newInstance(time);
                    if (!DrawableUtils.isDialogShowing(dialog)) {
                        dialog.setShowTime(time);
                        dialog.show(getActivity().getSupportFragmentManager(), "HwBagGuide");
                        guideCompanion.setShowTimes(guideCompanion.getShowTimes() + 1);
                    }
                    if (bagPager != null) {
                        bagPager.setCurrentItem(hongJianShellPos);
                    }
                }
                // The in-bag guide is checked only once per dialog instance. guideShownCount is 0
                // only until the increment at the end of this block.
                if (guideShownCount.get() == 0 && (getCurrentAdapter().getItems() != null)) {
                    int index = getCurrentAdapter().getSelectedIndex();
                    //越界检查
                    if (index < 0 || index > getCurrentAdapter().getItems().size() - 1) {
                        if (hideBrandBadges) {
                            pagerIndicator.setVisibility(View.GONE);
                            updateLayoutVisibility();
                        }
                        // An out-of-range selection returns from onClick entirely, so the final
                        // updateLayoutVisibility below is skipped; only the hideBrandBadges path
                        // refreshes the layout itself.
                        return;
                    }
                    Object temp = getCurrentAdapter().getItems().get(index);

                    if (temp != null && ServiceConfig.getInstance().getConSource() != null &&
                            ServiceConfig.getInstance().getConSource().getConfig() != null &&
                            ServiceConfig.getInstance().getConSource().getConfig().guideInBag != null) {
                        String productId = "";
                        // Other item types leave productId empty, which fails the isEmpty check
                        // below, so no guide is shown for them.
                        if (temp instanceof BagEntity) {
                            productId = ((BagEntity) temp).productId();
                        } else if (temp instanceof PresentPack) {
                            productId = ((PresentPack) temp).productId();
                        } else if (temp instanceof FragmentEntity) {
                            productId = ((FragmentEntity) temp).fragmentId;
                        }
                        if (ServiceConfig.getInstance().getConSource().isGuideEnabled() && !TextUtils.isEmpty(productId)
                                && TextUtils.equals(productId, ServiceConfig.getInstance().getConSource().getConfig().guideInBag.productId)) {
                            // The count is persisted under "gift_dialog_show_time", so the cap of
                            // guideInBag.showTimes holds across sessions. It grows only when the
                            // dialog is actually shown.
                            int showTime = PreferenceStore.with(getActivity()).getInt("gift_dialog_show_time", 0);
                            if (showTime < ServiceConfig.getInstance().getConSource().getConfig().guideInBag.showTimes) {
                                // If the earlier guide already created a dialog, that one is
                                // reused. When it is still showing, this guide is skipped and the
                                // stored count is not increased.
                                if (dialog == null) {
                                    dialog = BagTipsDialog.newInstance(ServiceConfig.getInstance().getConSource().getConfig().guideInBag.showTime);
                                }
                                if (!DrawableUtils.isDialogShowing(dialog)) {
                                    dialog.setShowTime(ServiceConfig.getInstance().getConSource().getConfig().guideInBag.showTime);
                                    dialog.show(getActivity().getSupportFragmentManager(), "");
                                    PreferenceStore.with(getActivity()).putInt("gift_dialog_show_time", (showTime + 1));
                                }
                            }
                        }
                    }
                    // Incremented whether or not a guide was shown, so later bag clicks never
                    // re-run this check.
                    guideShownCount.getAndIncrement();
                }
            }
            updateLayoutVisibility();
        }
    }
}
