package com.iqiyi.ishow.consume.gift;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.base2.BaseDialogFragment;
import app.card.GiftCacheHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.GiftSendResult;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.GiftUpgradeInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator;
import com.iqiyi.ishow.consume.gift.view.GiftRecyclerView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.component.quickgift.view.GiftDialogQuickSenderView;
import com.iqiyi.ishow.liveroom.effect.small.GiftTriggerFlyScreenView;
import com.iqiyi.ishow.view.MultiPlayerGiftChooser;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;
import app.config6.RuntimeUtils;
import app.gift.BagEntityListener;
import app.gift.GiftListener;
import app.gift2.BackpackDetailView;
import app.gift2.GiftGridAdapter;
import app.gift2.GridSpacingDecoration;
import image3.ImageHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import app.notify.NotificationCenter;
import analytics.PingbackReporter;
import device.util.PreferenceStore;
import app.recharge2.FirstChargeManager;
import app.liveroom3.GiftItem2;
import gift.ui.GiftSendListener;
import app.account2.ServiceConfig;
import app.adapter.PageSnapHelper;
import app.log2.LogBuffer;
import app.log10.Logger2;
import app.log10.TextFormat;

// Gift panel dialog: view binding, the gift and bag pager setup,
// and the handling of sends, upgrades and quick-send state.
public class GiftPanelDialog extends BaseDialogFragment implements NotificationCenter.Observer, View.OnClickListener, BagEntityListener {

    public static boolean closePending = false;

    //礼物界面状态
    public static volatile boolean sRequestBlocked = false;

    public RelativeLayout chargeLayout;

    public TextView sendNumText;

    public GiftPagerIndicator pagerIndicator;

    public GiftTriggerFlyScreenView flyScreenView;

    public MultiPlayerGiftChooser multiPlayerChooser;

    public String anchorUserId;

    public LinearLayout backpackFeaturesLayout;

    public TextView giftTab;

    public TextView backpackDetailText;

    public TextView bagTab;

    public ImageView backpackArrowImage;

    public FrameLayout contentFrame;

    public ImageView arrowIcon;

    public BackpackDetailView bagSendView;

    public LinearLayout layoutCount;

    public RelativeLayout bottomLayout;

    public GiftItem2 anchorInfo;

    public GiftListener panelController;

    public ViewStub effectStub;

    public RelativeLayout contentLayout;

    public GiftDialogQuickSenderView quickSenderView;

    public boolean isFullScreen;

    public ViewGroup rootContainer;

    public TextView tipText;

    public RelativeLayout topLayout;

    public ViewGroup bannerContainer;

    public ImageView bannerCImage;

    public ImageView bannerBImage;

    public ImageView bannerAImage;

    public GiftDesInfoLayout giftDesInfoLayout;

    public RelativeLayout rootLayout;

    public RelativeLayout giftViewRootLayout;

    public GridSpacingDecoration itemDecoration;

    public LinearLayout giftAndBagBtnLayout;

    public View loadingView;

    public View dividerView;

    public View giftLeftView;

    public ViewPager viewPager;

    public ViewPager bagPager;

    public TextView compositeBtn;

    public GiftPagerAdapter giftPagerAdapter;

    public GiftPagerAdapter bagPagerAdapter;

    public RelativeLayout tabLayout;

    public PagerSlidingTabStrip firstTabStrip;

    public PagerSlidingTabStrip secondTabStrip;

    public TextView sendGiftButton;

    public SimpleDraweeView rechargeImage;

    public RelativeLayout emptyGiftLayout;

    public RelativeLayout emptyBagLayout;

    public boolean isFromMessage = false;

    public final String rechargeImageUrl = RuntimeUtils.getTestBuild() ? "https://img.example/fix/sc/gift_chongzhi_normal@2x_bxg.png" : "https://img.example/fix/sc/gift_chongzhi_normal@3x_1653897431784.png";

    public boolean isPanelVisible = true;
    public ArrayList<String> giftTitles = new ArrayList<>();
    public ArrayList<String> giftTabIds = new ArrayList<>();
    public ArrayList<GiftRecyclerView> giftRecyclerViews = new ArrayList<>();
    /**
     * Snap helpers are keyed by tab page index and filled by attachPageHelper.
     */
    public SparseArray<PageSnapHelper> giftPageHelpers = new SparseArray<PageSnapHelper>();
    public ArrayList<GiftRecyclerView> bagRecyclerViews = new ArrayList<>();
    public ArrayList<String> bagTitles = new ArrayList<>();
    public ArrayList<String> bagTabIds = new ArrayList<>();
    public SparseArray<PageSnapHelper> bagPageHelpers = new SparseArray<PageSnapHelper>();
    /**
     * Selects which pager, adapter and helper map the current-page lookups use.
     */
    public boolean isGiftTab = true;
    public int currentPageIndex = 0;

    /**
     * Shows the app-only tip dialog for gifts that can only be sent from the app.
     *
     * @param object 礼物
     * @return true when the tip dialog was shown
     */
    public final boolean checkAppOnlyGift(IBagEntity object){
        // Unless RuntimeUtils reports a debug build, this returns false without looking at the
        // entity.
        if (!RuntimeUtils.getDebugBuild()){
            return false;
        }
        // anchorInfo must be set because the popup needs the anchor's user id and room id. Either
        // entity type qualifies when isAppOnly is 1.
        if (anchorInfo != null && ((object instanceof PresentEntity && ((PresentEntity)object).isAppOnly == 1)
                || (object instanceof BagEntity && ((BagEntity)object).isAppOnly == 1))){
            GiftPopupDialog giftPopupDialog = new GiftPopupDialog(getContext(), anchorInfo.getUserId(), anchorInfo.getRoomId())
                    .setContent(getString(R.string.txt_apponly_tips))
                    .setStatPage("zslwtc")
                    .setStatBlock("zslwtc_gnqk")
                    .setStatRseat("zslwtc_gnqk_xzan");
            giftPopupDialog.setListener(new GiftPopupDialog.DialogListener() {
            });
            PingbackReporter.sendPageShow("zslwtc");
            giftPopupDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Shows the treasure message dialog for treasure gifts and returns true when it did. The send
     * then happens from the dialog's confirm callback.
     */
    public final boolean showTreasureGiftChooser(IBagEntity bagEntity, String productId) {
        boolean showTresureGift = false;

        // The string "4" on either entity type turns on the treasure chooser. A null entity fails
        // both instanceof checks, so the method returns false.
        if ((bagEntity instanceof PresentEntity) && ((PresentEntity) bagEntity).getIs_treasure_gift() != null && ((PresentEntity) bagEntity).getIs_treasure_gift().equals("4")) {
            showTresureGift = true;
        }
        if (bagEntity instanceof BagEntity) {
            BagEntity bag = (BagEntity) bagEntity;
            if (bag.isTreasureGift != null && bag.isTreasureGift.equals("4")) {
                showTresureGift = true;
            }
        }

        if (showTresureGift) {
            ArrayList<String> predefinedMsg = new ArrayList<>();
            if ((null != bagEntity) && (bagEntity instanceof PresentEntity)) {
                predefinedMsg = ((PresentEntity) bagEntity).predefined_message;
            }

            if ((null != bagEntity) && (bagEntity instanceof BagEntity)) {
                predefinedMsg = ((BagEntity) bagEntity).predefined_message;
            }

            // A missing predefined message list becomes an empty list, so the dialog always gets a
            // non-null list.
            if (predefinedMsg == null) {
                predefinedMsg = new ArrayList<>();
            }

            TreasureGiftDialog dialog = new TreasureGiftDialog(getContext(), predefinedMsg);
            dialog.setListener(new TreasureGiftDialog.ConfirmListener() {
                @Override
                public void onConfirm(String msg) {
                    dialog.cancel();


                    // The entity is known to be a PresentEntity or a BagEntity here. Presents send
                    // with 10001 and bag items with 10002.
                    if ((null != bagEntity) && (bagEntity instanceof PresentEntity)) {
                        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "请求送礼接口", "选择赠送宝箱礼物：" + bagEntity.productId()));
                        if (getGiftCallback(GiftPanelDialog.this) != null) {
                            GiftActionListener callb = getGiftCallback(GiftPanelDialog.this);

                            callb.sendGift(bagEntity, getGiftSource(GiftPanelDialog.this), getSendCount(GiftPanelDialog.this), 10001, msg, "");
                        }
                    } else {
                        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "请求送礼接口", "选择赠送背包中宝箱礼物：" + bagEntity.productId()));

                        if (getGiftCallback(GiftPanelDialog.this) != null) {
                            GiftActionListener callb = getGiftCallback(GiftPanelDialog.this);

                            callb.sendGift(bagEntity, getGiftSource(GiftPanelDialog.this), getSendCount(GiftPanelDialog.this), 10002, msg, "");
                        }
                    }

                    // The panel is dismissed after confirm even when no gift callback exists and
                    // nothing was sent.
                    GiftPanelDialog.this.dismiss();
                }
            });
            dialog.show();
            return true;
        }

        return false;
    }

    @Override
    public void findViews(View view) {
        topLayout = (RelativeLayout) view.findViewById(R.id.top_layout);
        bannerContainer = (ViewGroup) view.findViewById(R.id.banner_container);
        bannerCImage = (ImageView) view.findViewById(R.id.bannerC);
        bannerBImage = (ImageView) view.findViewById(R.id.bannerB);
        bannerAImage = (ImageView) view.findViewById(R.id.bannerA);
        rootLayout = (RelativeLayout) view.findViewById(R.id.root);
        giftAndBagBtnLayout = (LinearLayout) view.findViewById(R.id.gift_and_bag_btn_layout);
        dividerView = view.findViewById(R.id.view_div);
        giftLeftView = view.findViewById(R.id.view_gift_left);
        giftViewRootLayout = (RelativeLayout) view.findViewById(R.id.gift_view_rootLayout);
        viewPager = (ViewPager) view.findViewById(R.id.vp_gift_list);
        bagPager = (ViewPager) view.findViewById(R.id.vp_gift_list_bag);
        sendNumText = (TextView) view.findViewById(R.id.tv_select_send_num);
        compositeBtn = (TextView) view.findViewById(R.id.composite_btn);
        contentFrame = (FrameLayout) view.findViewById(R.id.fl_selected_frame);
        arrowIcon = (ImageView) view.findViewById(R.id.select_send_arrow_iv);
        layoutCount = (LinearLayout) view.findViewById(R.id.select_num_ll);
        sendGiftButton = (TextView) view.findViewById(R.id.btn_send_gift);
        rechargeImage = (SimpleDraweeView) view.findViewById(R.id.tv_gift_recharge);
        emptyGiftLayout = (RelativeLayout) view.findViewById(R.id.rl_empty_gift);
        emptyBagLayout = (RelativeLayout) view.findViewById(R.id.rl_empty_bag);
        pagerIndicator = (GiftPagerIndicator) view.findViewById(R.id.ll_gift_indicator);
        giftTab = (TextView) view.findViewById(R.id.gift_btn);
        bagTab = (TextView) view.findViewById(R.id.bag_btn);
        giftTab.setOnClickListener(this);
        bagTab.setOnClickListener(this);
        backpackFeaturesLayout = (LinearLayout) view.findViewById(R.id.ll_backpack_features);
        chargeLayout = (RelativeLayout) view.findViewById(R.id.rl_charge);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.gift_send_ll);
        backpackDetailText = (TextView) view.findViewById(R.id.tv_show_backpack_detail);
        backpackArrowImage = (ImageView) view.findViewById(R.id.iv_backpack_feature_arrow);
        loadingView = view.findViewById(R.id.gift_loading_view);
        effectStub = (ViewStub) view.findViewById(R.id.composite_fragment_effect_vs);
        contentLayout = (RelativeLayout) view.findViewById(R.id.gift_content_rl);
        giftDesInfoLayout = (GiftDesInfoLayout) view.findViewById(R.id.gift_des_info_layout);
        rootContainer = (ViewGroup) view.findViewById(R.id.vote_layout);
        tipText = (TextView) view.findViewById(R.id.vote_anchor_name);

        topLayout.setOnClickListener(this);
        bannerContainer.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        rechargeImage.setOnClickListener(this);
        compositeBtn.setOnClickListener(this);
        view.findViewById(R.id.iv_gift_help).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        backpackFeaturesLayout.setOnClickListener(this);
        // The static recharge image is shown while first charge has not ended or while the
        // first-charge icon is disabled. The status check below may then replace it with the URL
        // it supplies.
        if (!FirstChargeManager.getInstance().isFirstChargeEnded() || !(ServiceConfig.getInstance().getConSource().isFirstChargeIconEnabled())) {
            ImageHelper.displayUrl(rechargeImage, rechargeImageUrl);
        }
        // "msg" is passed only when the panel was opened from a message.
        FirstChargeManager.getInstance().checkRechargeStatus(isFromMessage ? "msg" : "", new FirstChargeManager.ShowPicListener() {
            @Override
            public void onShowPic(String url) {
                ImageHelper.displayUrl(getRechargeImage(GiftPanelDialog.this), url);
            }
        });

        layoutCount.setOnClickListener(this);

        tabLayout = (RelativeLayout) view.findViewById(R.id.tab_layout);
        firstTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.sv_title_tag);
        secondTabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.sv_title_tag_bag);
        itemDecoration = new GridSpacingDecoration(this.getContext());
        giftPagerAdapter = new GiftPagerAdapter(this.giftRecyclerViews, this.giftTitles, this.giftTabIds);
        bagPagerAdapter = new GiftPagerAdapter(this.bagRecyclerViews, this.bagTitles, this.bagTabIds);
        viewPager.setAdapter(this.giftPagerAdapter);
        bagPager.setAdapter(this.bagPagerAdapter);
        firstTabStrip.setViewPager(this.viewPager);
        firstTabStrip.setOnPageChangeListener(this.firstPageChangeListener);
        secondTabStrip.setViewPager(this.bagPager);
        secondTabStrip.setOnPageChangeListener(this.secondPageChangeListener);
        // The gift list loads only after both pagers have adapters and both tab strips are
        // attached.
        loadGiftList();
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE.
        toggleBadges(getResources().getConfiguration().orientation == 2);
        showBannerAd();
        bannerCImage.setOnClickListener(this);
        bannerBImage.setOnClickListener(this);
        bannerAImage.setOnClickListener(this);
        GiftListener controller = panelController;
        if(controller !=null){
            // The controller is notified only after the pagers and banners are set up.
            controller.onGiftSelected(this);
        }
        this.quickSenderView = (GiftDialogQuickSenderView) view.findViewById(R.id.quick_sender_view);
        // The quick sender starts hidden. Its listener resolves the sender, views and counts
        // lazily each time they are needed.
        quickSenderView.setVisibility(View.GONE);
        this.quickSenderView.setObtainSendGiftListener(new GiftDialogQuickSenderView.ObtainSendGiftListener() {
            @Override
            public GiftSendListener getSender() {
                if (GiftPanelDialog.this.getGiftCallback(GiftPanelDialog.this) != null) {
                    GiftActionListener bagProvider = GiftPanelDialog.this.getGiftCallback(GiftPanelDialog.this);
                    return bagProvider.getBagProvider();
                }
                return null;
            }

            @Override
            public View getHintView() {
                // The send controller's button is used only when the controller is attached to a
                // window and visible. Otherwise the hint view is used if it is visible, and the
                // total view last.
                if (GiftPanelDialog.this.getSendController(GiftPanelDialog.this) != null && getSendController(GiftPanelDialog.this).getWindowToken() != null && GiftPanelDialog.this.getSendController(GiftPanelDialog.this).getVisibility() == View.VISIBLE) {
                    return GiftPanelDialog.this.getSendController(GiftPanelDialog.this).getTVSendGiftBtn();
                } else if (GiftPanelDialog.getHintView(GiftPanelDialog.this) != null && GiftPanelDialog.getHintView(GiftPanelDialog.this).getVisibility() == View.VISIBLE) {
                    return GiftPanelDialog.getHintView(GiftPanelDialog.this);
                } else {
                    return getTotalView(GiftPanelDialog.this);
                }
            }

            @Override
            public List<View> getHiddenViews() {
                List<View> hiddenViews = new ArrayList<>();
                if (GiftPanelDialog.this.getSendController(GiftPanelDialog.this) != null && getSendController(GiftPanelDialog.this).getWindowToken() != null && GiftPanelDialog.this.getSendController(GiftPanelDialog.this).getVisibility() == View.VISIBLE) {
                    hiddenViews.add(getSendController(GiftPanelDialog.this).getTVSendGiftBtn());
                }
                if (GiftPanelDialog.getHintView(GiftPanelDialog.this) != null && GiftPanelDialog.getHintView(GiftPanelDialog.this).getVisibility() == View.VISIBLE) {
                    hiddenViews.add(GiftPanelDialog.getHintView(GiftPanelDialog.this));
                }
                // The total view is always hidden; the other two are hidden only under the same
                // conditions used by getHintView.
                hiddenViews.add(getTotalView(GiftPanelDialog.this));
                return hiddenViews;
            }

            @Override
            public void setLastProductId(String productId) {
                if (GiftPanelDialog.this.getGiftCallback(GiftPanelDialog.this) != null) {
                    GiftActionListener listener = getGiftCallback(GiftPanelDialog.this);
                    if (listener.getGiftExtras() != null) {
                        // The product's saved extras entry is cleared and the fly-screen view
                        // fades out when the quick sender records a new last product.
                        listener.getGiftExtras().remove(productId);
                    }
                }
                if (getFlyScreenView(GiftPanelDialog.this) != null) {
                    getFlyScreenView(GiftPanelDialog.this).fadeOut();
                }
            }

            @Override
            public int getSelectedNum() {
                if (getTipView(GiftPanelDialog.this) != null) {
                    String tipString = String.valueOf(getTipView(GiftPanelDialog.this).getText());
                    try {
                        // Spaces are stripped before the numeric check. Text that is empty, not
                        // numeric, or fails to parse falls back to the panel's send count.
                        if (!TextUtils.isEmpty(tipString)) {
                            tipString = tipString.replace(" ", "").trim();
                            if (TextFormat.isNumeric(tipString)) {
                                int it = TextFormat.parseIntOr(tipString, 1);
                                Logger2.logVerbose("TAG", "getSelectedNum: " + it);
                                return it;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return getSendCount(GiftPanelDialog.this);
                    }
                }
                return getSendCount(GiftPanelDialog.this);
            }

            @Override
            public GiftItem2 getRoomInfo() {
                return getGiftSource(GiftPanelDialog.this);
            }

        });
        multiPlayerChooser = (MultiPlayerGiftChooser) view.findViewById(R.id.anchor_chooser);
        flyScreenView = (GiftTriggerFlyScreenView) view.findViewById(R.id.gift_trigger_fly_view);
        // The fly-screen view starts hidden before the anchor chooser is set up.
        flyScreenView.setVisibility(View.GONE);
        updateAnchorChooser();
    }
    /**
     * Both saved keys are overwritten with empty strings rather than removed.
     */
    public final void resetSavedGift() {
        PreferenceStore.get(getContext()).putString("gift_type", "");
        PreferenceStore.get(getContext()).putString("gift_id", "");
    }

    public final String getUserId() {
        // When opened from a message, the explicitly set anchorUserId wins even if anchorInfo is
        // present. Otherwise the result is "" when there is no anchorInfo.
        if (isFromMessage) {
            return anchorUserId;
        }
        if (anchorInfo != null) {
            return anchorInfo.getUserId();
        }
        return "";
    }


    public void hideQuickSenderIfShown() {
        // The quick sender is forced to finish only while it is visible and counting down.
        if (quickSenderView != null && quickSenderView.getVisibility() == View.VISIBLE && quickSenderView.isCountingDown()) {
            quickSenderView.onCountdownFinished();
        }
    }

    public final void setSendControlsDisabled(boolean disabled) {
        if (disabled) {
            sendNumText.setEnabled(false);
            sendGiftButton.setEnabled(false);
            layoutCount.setEnabled(false);
        } else {
            sendNumText.setEnabled(true);
            sendGiftButton.setEnabled(true);
            layoutCount.setEnabled(true);
        }
    }

    /**
     * Nothing here re-enables the controls; setSendControlsDisabled(false) has to be called
     * elsewhere.
     */
    public final void checkBagEmpty(GiftSendResult json, IBagEntity selectedModel, int sendNum) {
        if (selectedModel instanceof BagEntity) {
            // The send is counted as using up the remaining stock when stock minus sent is zero or
            // less. For example, 3 held and 3 sent leaves 0, so the quick sender is stopped and
            // the send controls are disabled.
            if (((BagEntity) selectedModel).getProductNum() - sendNum <= 0) {
                hideQuickSenderIfShown();
                setSendControlsDisabled(true);
            }
        }
        if (selectedModel instanceof SkinGiftInfo.SkinProductInfo) {
            SkinGiftInfo.SkinProductInfo skinGiftInfoProduct = ((SkinGiftInfo.SkinProductInfo) selectedModel);
            // Skin gifts take the remaining count from the server result rather than the local
            // entity, and only when the gift came from the bag. Here `json` must not be null.
            if (skinGiftInfoProduct != null && skinGiftInfoProduct.fromBag== true && json.remainNum - sendNum <= 0) {
                hideQuickSenderIfShown();
                setSendControlsDisabled(true);
            }
        }
    }

    public final void scrollToGiftPosition(int tabIndex, final int position) {
        if (viewPager == null) {
            return;
        }
        // Scrolling only happens on the gift tab; on the bag tab the call does nothing.
        if (isGiftTab) {
            if (tabIndex >= 0 || position > 0) {
                viewPager.setCurrentItem(tabIndex, false);
                // The page index is captured now so that the posted runnables act only if the user
                // has not switched tabs before they run; otherwise they would scroll or re-page a
                // different list.
                final int pageAtCall = currentPageIndex;
                if(getCurrentSnapHelper()!=null){
                    int offset = position;
                    PageSnapHelper.SnapCallback callback = getCurrentSnapHelper().getCallback();
                    if (callback != null) {
                        // The end offset callback set in attachPageHelper returns the position
                        // unchanged, but calling it also refreshes the pager indicator.
                        offset = callback.getEndOffset(getCurrentSnapHelper().getRecyclerView(), offset);
                    }
                    // Whole pages to advance. With a page size of 8, position 9 gives 1 and
                    // position 5 gives 0, so nothing is posted for a target on the first page.
                    final int count = offset / getCurrentSnapHelper().getPageSize();
                    if (count > 0) {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pageAtCall == GiftPanelDialog.getCurrentPage(GiftPanelDialog.this)) {
                                    getSnapHelper(GiftPanelDialog.this).setCurrentPage(count);
                                }
                                if (getPagerIndicator(GiftPanelDialog.this) != null &&  getGridAdapter(GiftPanelDialog.this) != null) {
                                    // The indicator's total uses integer division of the item
                                    // count by the page size. For example, 16 items at 8 per page
                                    // gives 2 pages.
                                    getPagerIndicator(GiftPanelDialog.this).updateIndicator(getGridAdapter(GiftPanelDialog.this).getItemCount() / getSnapHelper(GiftPanelDialog.this).getPageSize(), count);
                                }
                            }

                        });
                    }
                }else {
                    // Without a snap helper, the current recycler view is scrolled straight to the
                    // item. The index is bounds-checked first because the list is read inside the
                    // posted runnable.
                    if (currentPageIndex >= 0 && currentPageIndex < giftRecyclerViews.size()) {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pageAtCall == getCurrentPage(GiftPanelDialog.this)) {
                                    ((GiftRecyclerView) getRecyclerViews(GiftPanelDialog.this).get(getCurrentPage(GiftPanelDialog.this))).scrollToPosition(position);
                                }
                            }
                        });
                    }
                }
            }

        }
    }
    public void applyUpgradeResult(GiftEntityAndResult jsonAndEntitySet) {
        if (jsonAndEntitySet == null || jsonAndEntitySet.sendResult == null || jsonAndEntitySet.entity == null) {
            return;
        }
        GiftGridAdapter holder = getCurrentAdapter();
        if (holder == null) {
            return;
        }
        IBagEntity selectItem = holder.getSelectedItem();
        // The result only applies when it is for the item still selected in the current grid; a
        // result for any other product is dropped.
        if (selectItem == null || null == jsonAndEntitySet.entity || !TextUtils.equals(selectItem.productId(), jsonAndEntitySet.entity.productId())) {
            return;
        }
        GiftSendResult.UpgradeInfo upgradeInfo = jsonAndEntitySet.sendResult.upgradeInfo;
        if (upgradeInfo == null) {
            return;
        }
        GiftUpgradeInfo info = null;
        if (selectItem instanceof PresentEntity) {
            info = ((PresentEntity) selectItem).upgradeInfo;
        } else if (selectItem instanceof BagEntity) {
            info = ((BagEntity) selectItem).upgradeInfo;
        }
        if (info != null) {
            // 遍历upgrade的level是否有发生升级，有发生再更新
            if (TextUtils.equals(info.currentLevel, String.valueOf(upgradeInfo.currentLevel))) {
                return;
            }
            info.currentLevel = String.valueOf(upgradeInfo.currentLevel);
            info.currentNum = upgradeInfo.currentNum;
            info.currentProductId = upgradeInfo.currentProductId;
            info.isMax = upgradeInfo.isMax;
            info.nextNum = upgradeInfo.nextNum;
            info.parentKey = upgradeInfo.parentKey;
            if (info.productList != null) {
                // Only the first product entry whose level matches the new current level is used.
                for (GiftUpgradeInfo.UpgradeProductInfo productInfo : info.productList) {
                    if (TextUtils.equals(info.currentLevel, productInfo.level)) {
                        if (selectItem instanceof PresentEntity) {
                            ((PresentEntity) selectItem).setCornerMark(com.iqiyi.ishow.beans.present.CornerMark());
                        } else if (selectItem instanceof BagEntity) {
                            ((BagEntity) selectItem).setCornerMark(com.iqiyi.ishow.beans.present.CornerMark());
                        }
                        break;
                    }
                }
            }

        }

        // The shared map is created lazily and keyed by the item's key(), so a later upgrade of
        // the same gift replaces the earlier entry.
        if (GiftCacheHolder.updatedGifts == null) {
            GiftCacheHolder.updatedGifts = new HashMap<>();
        }
        GiftCacheHolder.updatedGifts.put(selectItem.key(), selectItem);
        int position = holder.getSelectedIndex();
        Logger2.logError("TAG", "222 position: " + position);
        // The selected index may be -1 or stale, so only an in-range position is refreshed.
        if (position > -1 && position < holder.getItemCount()) {
            holder.notifyItemChanged(position);
        }
        // The backpack detail view is updated only while it is attached to a window and visible.
        if(bagSendView!=null && bagSendView.getWindowToken() !=null && bagSendView.getVisibility() == View.VISIBLE){
            bagSendView.onUpgradeChanged(selectItem);
        }
    }

    public void setPanelVisible(boolean visible) {
        // Hiding the panel in full screen clears the gift cache before the visibility flag
        // changes.
        if (isFullScreen && !visible) {
            clearGiftCache();
        }
        isPanelVisible = visible;
    }

    public final GiftGridAdapter getBagAdapter(int currIndex) {
        // Returns null on the gift tab, when there are no bag pages, or when the index is at or
        // past the last page.
        if (isGiftTab || bagRecyclerViews.size() <= 0 || bagRecyclerViews.size() <= currIndex) {
           return null;
        }
       return (GiftGridAdapter) bagRecyclerViews.get(currIndex).getAdapter();
    }

    public final void attachPageHelper(final int page, RecyclerView view, boolean isBag, boolean isFalconGrid) {
        // Two columns for the falcon grid, otherwise four; the row count stays 1 unless the layout
        // manager is a GridLayoutManager.
        final int columnCount = isFalconGrid ? 2 : 4;
        int rowCount = 1;
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            rowCount = ((GridLayoutManager) view.getLayoutManager()).m3();
        }
        // Items per snap page. For example, 4 columns and 2 rows give 8.
        final int pageSize = columnCount * rowCount;
        PageSnapHelper pageSnapHelper = new PageSnapHelper(pageSize, new PageSnapHelper.SnapCallback() {
            @Override
            public int getStartOffset(RecyclerView recyclerView, int target) {
                return target;
            }

            @Override
            public int getEndOffset(RecyclerView recyclerView, int snappedPosition) {
                if (getPagerIndicator(GiftPanelDialog.this) != null && getGridAdapter(GiftPanelDialog.this) != null && getSnapHelper(GiftPanelDialog.this) != null) {
                    getPagerIndicator(GiftPanelDialog.this).updateIndicator(getGridAdapter(GiftPanelDialog.this).getItemCount() / getSnapHelper(GiftPanelDialog.this).getPageSize(), getSnapHelper(GiftPanelDialog.this).getCurrentPage());
                }
                return snappedPosition;
            }
        });
        pageSnapHelper.attachToRecyclerView(view);
        // Gift and bag helpers live in separate maps keyed by tab page, so the same page index can
        // exist in both.
        if (!isBag) {
            giftPageHelpers.put(page, pageSnapHelper);
        } else {
            bagPageHelpers.put(page, pageSnapHelper);
        }
    }

    public int getPanelHeight() {
        // Heights are checked in priority order: banner C or B, then banner A, then the sponsor
        // area, then the default.
        if ((bannerCImage != null && bannerCImage.getVisibility() == View.VISIBLE) || (bannerBImage != null && bannerBImage.getVisibility() == View.VISIBLE)) {
            return 382;
        }
        if (bannerAImage != null && bannerAImage.getVisibility() == View.VISIBLE) {
            return 388;
        }
        if (giftDesInfoLayout != null && giftDesInfoLayout.isSponsorVisible()) {
            return 400;
        }
        return 316;
    }
}
