package com.iqiyi.ishow.consume.gift;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.BannerAdBean;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.HwBagGuide;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.UserAccountExtraEntity;
import com.iqiyi.ishow.beans.chat.FlyScreenTriggerInfo;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.BaseBagEntity;
import com.iqiyi.ishow.beans.present.GiftDesDetailInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.present.fragment.FragmentAccountInfo;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.beans.solratec.Singer;
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator;
import com.iqiyi.ishow.consume.gift.view.GiftRecyclerView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.component.quickgift.view.GiftDialogQuickSenderView;
import com.iqiyi.ishow.liveroom.effect.small.GiftTriggerFlyScreenView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.gift.BagEntityListener;
import app.base2.BaseDialogFragment;
import chip.ChipConvertResultFragment;
import app.config6.RuntimeUtils;
import app.device4.DensityUtils;
import giftcache.GiftCache;
import app.log2.LogBuffer;
import app.notify.NotificationCenter;
import app.gift2.BackpackDetailView;
import app.gift2.GiftGridAdapter;
import device.util.PreferenceStore;
import gift.ui.GiftKeyHolder;
import gift.ui.GiftSendListener;
import app.net3.ShowRequests;
import room.AnchorInfo;
import app.account2.ServiceConfig;
import toast.ToastUtils;
import app.gift3.GiftItem2;
import app.log10.DrawableUtils;
import app.log10.Logger2;
import app.log10.TextFormat;

/**
 * Gift panel dialog. It observes NotificationCenter ids in didReceivedNotification, handles
 * clicks, and receives detail-close and send callbacks as a BagEntityListener. Most handlers read
 * and write the shared lists and balances in ShowRequests.
 */
public class GiftPanelDialog extends BaseDialogFragment implements NotificationCenter.Observer, View.OnClickListener, BagEntityListener {
    public static final String TAG = GiftPanelDialog.class.getSimpleName();
    /**
     * Static, so the value is shared across dialog instances. It is set to true right before every
     * dismiss() that follows a send, so code that reads it later can tell a post-send close apart
     * from other dismissals.
     */
    public static boolean closePending = false;
    public TextView sendNumText;
    public FragmentManager fragmentManager;
    public GiftPagerIndicator pagerIndicator;
    public GiftTriggerFlyScreenView flyScreenView;
    public List<LiveRoomInfoItem.MicInfo> micInfos;
    public String packId;
    public TextView backpackDetailText;
    public ImageView backpackArrowImage;
    public ImageView arrowIcon;
    public BackpackDetailView bagSendView;
    public GiftActionListener actionListener;
    public GiftGridAdapter bagPage;
    public GiftGridAdapter compositeList;
    public GiftGridAdapter chargePanel;
    public HwBagGuide hwBagGuide;
    public AnchorInfo anchorInfo;
    public GiftDialogQuickSenderView quickSenderView;
    public Singer singer;
    public BannerAdBean.Item bannerItem;
    public RelativeLayout headerLayout;
    public ViewGroup bottomContainer;
    public ImageView bannerCImage;
    public ImageView bannerBImage;
    public ImageView helpIcon;
    public GiftDesInfoLayout giftDesInfoLayout;
    public RelativeLayout bagContainer;
    public View backgroundView;
    public View bottomPanel;
    public ViewPager viewPager;
    public TextView compositeBtn;
    public GiftPagerAdapter bagAdapter;
    public GiftPagerAdapter pagerAdapter;
    public PagerSlidingTabStrip secondTabStrip;
    public SimpleDraweeView bannerImage;
    public RelativeLayout chargeLayout;
    public ChipConvert chipConvert;
    public boolean hideBrandBadges = false;
    /**
     * Chosen once at construction by build type.
     */
    public final String rechargeImageUrl = RuntimeUtils.getTestBuild() ? "https://img.cdn.example/gift/gift_chongzhi_normal@2x_bxg.png"
            : "https://img.cdn.example/gift/gift_chongzhi_normal@3x_1653897431784.png";
    public boolean isSameSinger = true;
    /**
     * Insertion order matters. saveSelectedGift indexes the entries by the ViewPager position, so
     * the key order must match the page order.
     */
    public Map<String, ArrayList<? extends IBagEntity>> bagMap = new LinkedHashMap<>();
    public ArrayList<GiftRecyclerView> giftRecyclerViews = new ArrayList<>();
    public ArrayList<GiftRecyclerView> bagRecyclerViews = new ArrayList<>();
    public boolean isGiftTab = true;
    public boolean isDataLoading = false;
    public int currentPageIndex = 0;
    public int currentIndex = 0;
    /**
     * Send quantity passed as count to sendGift. It starts at 1 and only positive values from
     * 2061/2062 replace it.
     */
    public int columnCount = 1;
    public boolean chipConvertPending = false;
    public WeakHandler handler = new WeakHandler();
    // 10001/10004: description, 10002: show detail, 10003: back to backpack
    public int currentMode = 10001;
    /**
     * Which badge toggleBadges(true) hid: 0 none, 1 helpIcon, 2 bannerBImage, 3 bannerCImage. Only
     * the last match is recorded, so if several were visible only one is restored. The shown code
     * never resets it to 0.
     */
    public int lastHiddenBadge = 0;

    /**
     * Host callbacks. The type argument of sendGift carries the 10001-10003 codes chosen in
     * onSendGift.
     */
    public interface GiftActionListener {
        GiftSendListener getBagProvider();

        void sendGift(IBagEntity item, AnchorInfo anchor, int count, int type, String target, String packId);

        Map<String, GiftItem2> getGiftExtras();
    }

    /**
     * quickSenderView and flyScreenView must be non-null; the first reads are unguarded. anchorId
     * is "" when there is no anchor.
     */
    public final void notifyQuickGiftState() {
        String productId = quickSenderView.getProductId();
        GiftItem2 extra = new GiftItem2();
        extra.giftItem = quickSenderView.getGiftItem();
        GiftDialogQuickSenderView senderView = quickSenderView;
        extra.count = senderView != null ? senderView.getCount() : 0;
        GiftDialogQuickSenderView senderView1 = quickSenderView;
        extra.endTimestamp = senderView1 != null ? senderView1.getEndTimestamp() : -1L;
        AnchorInfo anchor = anchorInfo;
        extra.anchorId = anchor != null ? anchor.getAnchorId() : "";
        extra.bgUrl = flyScreenView.getBgUrl();
        extra.numStr = flyScreenView.getNumStr();
        extra.triggered = flyScreenView.getTriggered();
        NotificationCenter.getInstance().dispatch(2159, productId, extra);
    }

    /**
     * Stores the selected tab key as "gift_type" and the item id as "gift_id". A FragmentEntity
     * uses fragmentId; other items use productId. Example: keys ["a","b"], pager on page 1,
     * selected index 3 of 5 gives gift_type "b" and gift_id equal to item 3's id. Both are "" when
     * the page or the selection is out of range. If the item or its productId is null, gift_id is
     * "" but gift_type is still the key.
     */
    public final void saveSelectedGift() {
        if (viewPager == null) {
            return;
        }
        Map.Entry[] entries = bagMap.entrySet().toArray(new Map.Entry[0]);
        int currentItem = viewPager.getCurrentItem();
        int length = entries.length;
        String giftType = "";
        String giftId;
        if (currentItem < length) {
            Map.Entry entry = entries[viewPager.getCurrentItem()];
            if (getCurrentAdapter() != null && getCurrentAdapter().getSelectedIndex() < ((ArrayList) entry.getValue()).size()
                    && getCurrentAdapter().getSelectedIndex() >= 0) {
                IBagEntity entity = (IBagEntity) ((ArrayList) entry.getValue()).get(getCurrentAdapter().getSelectedIndex());
                String key = (String) entry.getKey();
                if (entity != null && entity.productId() != null && entity instanceof FragmentEntity) {
                    giftType = ((FragmentEntity) entity).fragmentId;
                } else if (entity != null && entity.productId() != null) {
                    giftType = entity.productId();
                }
                // giftType held the item id until here. The two values are swapped so giftType
                // ends up holding the tab key.
                giftId = giftType;
                giftType = key;
            } else {
                giftId = "";
            }
        } else {
            giftId = "";
        }
        PreferenceStore.getInstance(getContext()).putString("gift_type", giftType);
        PreferenceStore.getInstance(getContext()).putString("gift_id", giftId);
    }

    /**
     * Does nothing if the mode is unchanged or bagPage is null. source 0 reads bagPage, 1 reads
     * compositeList, and any other value reads chargePanel. Only BagEntity, PresentPack and
     * FragmentEntity selections go further; for anything else currentMode stays as it was.
     */
    public final void updateDescMode(int mode, int source) {
        if (currentMode != mode) {
            GiftGridAdapter adapter = bagPage;
            if (adapter != null) {
                IBagEntity entity;
                if (source == 0) {
                    entity = adapter.getSelectedItem();
                } else {
                    entity = (source == 1 ? compositeList : chargePanel).getSelectedItem();
                }
                if (!(entity instanceof BagEntity) && !(entity instanceof PresentPack)
                        && !(entity instanceof FragmentEntity)) {
                    return;
                }
                switch (mode) {
                    case 10001:
                    case 10004:
                        backpackDetailText.setText(R.string.gift_description);
                        backpackArrowImage.setImageResource(R.drawable.icon_circle_info);
                        break;
                    case 10002:
                        backpackDetailText.setText(R.string.gift_show_gift_detail);
                        backpackArrowImage.setImageResource(R.drawable.icon_circle_arrow_up);
                        break;
                    case 10003:
                        backpackDetailText.setText(R.string.gift_back_backpack);
                        backpackArrowImage.setImageResource(R.drawable.icon_circle_arrow_down);
                        break;
                    default:
                        break;
                }
                // The detail view is built at most once, while bagSendView is null. onDetailClosed
                // clears the field so the next 10003/10004 builds a fresh view. The quick sender
                // is hidden first so the two views do not overlap.
                if ((mode == 10003 || mode == 10004) && bagSendView == null) {
                    hideQuickSenderIfShown();
                    bagSendView = new BackpackDetailView(getContext(), bagContainer, entity, anchorInfo, null, false);
                    bagSendView.setDialogFragment(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    bagSendView.setLayoutParams(params);
                    bagContainer.addView(bagSendView);
                }
                currentMode = mode;
            }
        }
    }

    /**
     * Re-enables paging on the current gift page, then returns to 10001 if the detail was opened
     * in 10004, otherwise to 10002. Neither mode builds a view, so clearing bagSendView after
     * updateDescMode is enough. getCurrentAdapter() must be non-null here.
     */
    @Override
    public void onDetailClosed(IBagEntity entity) {
        ArrayList<GiftRecyclerView> recyclerViews = this.giftRecyclerViews;
        if (recyclerViews != null && currentPageIndex < recyclerViews.size() && isGiftTab) {
            this.giftRecyclerViews.get(currentPageIndex).setCanFling(true);
        }
        updateEntity(entity);
        if (currentMode != 10004) {
            updateDescMode(10002, 0);
        } else {
            updateDescMode(10001, 0);
        }
        bagSendView = null;
        refreshCurrentEntity();
        updateSendButton(getCurrentAdapter().getSelectedIndex());
    }

    /**
     * Title comes from the argument, not from source. desItems is assigned by reference, so target
     * and source share the same list.
     */
    public final void copyDetailInfo(String title, GiftDesDetailInfo target, GiftDesDetailInfo source) {
        target.title = title;
        target.isShowHelpBtn = source.isShowHelpBtn;
        target.dialogTitle = source.dialogTitle;
        target.dialogContent = source.dialogContent;
        target.action = source.action;
        target.question_action = source.question_action;
        target.desItems = source.desItems;
        target.upgrade_progress_loc = source.upgrade_progress_loc;
    }

    /**
     * Login is checked first; a logged-out user is sent to login and the panel closes. Send type
     * passed to the listener: BagEntity 10002; PresentEntity with productId "-1" 10003, with no
     * balance or intercept check; skin gifts 10002 when fromBag, else 10001; everything else
     * 10001. columnCount is passed as the send count.
     */
    @Override
    public void onSendGift(IBagEntity entity, boolean closeAfterSend) {
        if (!ServiceConfig.getInstance().getAccount().isLogin()) {
            ServiceConfig.getInstance().getRouter().toLogin(getActivity());
            dismissAllowingStateLoss();
            return;
        }
        if (getCurrentAdapter() == null) {
            return;
        }
        if (entity == null) {
            return;
        }
        boolean isBagEntity = entity instanceof BagEntity;
        // gifts tagged "2048" close the panel after sending
        if (isBagEntity) {
            // A blocked bag send leaves the panel open, even with closeAfterSend.
            if (!isBalanceNotEnough(entity, null) && !isSendIntercepted(entity)) {
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                        "\u8bf7\u6c42\u9001\u793c\u63a5\u53e3",
                        "\u9009\u62e9\u8d60\u9001\u80cc\u5305\u793c\u7269\uff1a" + entity.productId()));
                GiftActionListener listener = actionListener;
                if (listener != null) {
                    listener.sendGift(entity, anchorInfo, columnCount, 10002, "", packId);
                }
                if (TextUtils.equals(((BagEntity) entity).tag, "2048") || closeAfterSend) {
                    closePending = true;
                    dismiss();
                }
            }
        } else {
            boolean isPresent = entity instanceof PresentEntity;
            if (isPresent && entity.productId().equals("-1")) {
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                        "\u8bf7\u6c42\u9001\u793c\u63a5\u53e3",
                        "\u9009\u62e9\u8d60\u9001\u666e\u901a\u793c\u7269\uff1a" + entity.productId()));
                GiftActionListener listener = actionListener;
                if (listener != null) {
                    listener.sendGift(entity, anchorInfo, columnCount, 10003, "", packId);
                }
                if (TextUtils.equals(((PresentEntity) entity).tag, "2048") || closeAfterSend) {
                    closePending = true;
                    dismiss();
                }
            } else if (entity instanceof SkinGiftInfo.SkinProductInfo) {
                if (actionListener != null) {
                    SkinGiftInfo.SkinProductInfo skinInfo = (SkinGiftInfo.SkinProductInfo) entity;
                    LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                            "\u8bf7\u6c42\u9001\u793c\u63a5\u53e3",
                            "\u9009\u62e9\u8d60\u9001\u76ae\u80a4\u793c\u7269\uff1a" + entity.productId()));
                    actionListener.sendGift(entity, anchorInfo, columnCount, skinInfo.fromBag ? 10002 : 10001, "", packId);
                }
                // The skin branch closes even when there is no listener and nothing was sent.
                if (TextUtils.equals(((BaseBagEntity) entity).tag, "2048") || closeAfterSend) {
                    closePending = true;
                    dismiss();
                }
            } else if (!isBalanceNotEnough(entity, isPresent ? ((PresentEntity) entity).paymentMethod() : null)) {
                if (!isSendIntercepted(entity)) {
                    GiftActionListener listener = actionListener;
                    if (listener != null) {
                        listener.sendGift(entity, anchorInfo, columnCount, 10001, "", packId);
                        if (entity.isUpgradeGift()) {
                            // Created lazily. Upgrade gifts are cached by key after the send is
                            // issued, so a repeated send replaces the earlier entry.
                            if (GiftCache.upgradeGifts == null) {
                                GiftCache.upgradeGifts = new HashMap<>();
                            }
                            GiftCache.upgradeGifts.put(entity.key(), entity);
                            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                                    "\u8bf7\u6c42\u9001\u793c\u63a5\u53e3",
                                    "\u9009\u62e9\u8d60\u9001\u5347\u7ea7\u793c\u7269\uff1a" + entity.productId()));
                        } else {
                            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                                    "\u8bf7\u6c42\u9001\u793c\u63a5\u53e3",
                                    "\u9009\u62e9\u8d60\u9001\u793c\u7269\uff1a" + entity.productId()));
                        }
                    }
                }
                // This sits outside the intercept check, so an intercepted send with enough
                // balance can still close the panel.
                if (entity instanceof BaseBagEntity && (TextUtils.equals(((BaseBagEntity) entity).tag, "2048") || closeAfterSend)) {
                    closePending = true;
                    dismiss();
                }
            }
        }
    }

    /**
     * A null or empty list is ignored and the previous value kept. Otherwise the list is copied,
     * so later changes to the caller's list are not seen here.
     */
    public void setMicInfos(List<LiveRoomInfoItem.MicInfo> micInfos) {
        if (micInfos != null && !micInfos.isEmpty()) {
            this.micInfos = new ArrayList<>(micInfos);
        }
    }

    /**
     * true hides the badges, the description and the header. false shows the header again and
     * restores the recorded badge only when the banner has an image. With nothing recorded, it
     * instead rebuilds the banner from the current selection.
     */
    public final void toggleBadges(boolean show) {
        if (show) {
            if (bannerCImage.getVisibility() == View.VISIBLE) {
                bannerCImage.setVisibility(View.GONE);
                lastHiddenBadge = 3;
            }
            if (bannerBImage.getVisibility() == View.VISIBLE) {
                bannerBImage.setVisibility(View.GONE);
                lastHiddenBadge = 2;
            }
            if (helpIcon.getVisibility() == View.VISIBLE) {
                helpIcon.setVisibility(View.GONE);
                lastHiddenBadge = 1;
            }
            giftDesInfoLayout.setVisibility(View.INVISIBLE);
            headerLayout.setVisibility(View.GONE);
        } else {
            BannerAdBean.Item item = this.bannerItem;
            if (item != null && !TextUtils.isEmpty(item.getImage())) {
                if (lastHiddenBadge == 1) {
                    helpIcon.setVisibility(View.VISIBLE);
                }
                if (lastHiddenBadge == 2) {
                    bannerBImage.setVisibility(View.VISIBLE);
                }
                if (lastHiddenBadge == 3) {
                    bannerCImage.setVisibility(View.VISIBLE);
                }
            }
            if (lastHiddenBadge == 0) {
                GiftGridAdapter currentAdapter = getCurrentAdapter();
                if (currentAdapter != null) {
                    IBagEntity entity = currentAdapter.getSelectedItem();
                    if (entity != null) {
                        updateBanner(entity);
                        onBagUsed(entity);
                    }
                }
            }
            headerLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the help icon and gives the banner a fixed 20dp left margin in its place.
     */
    public final void adjustHelpIconMargin() {
        findViewById(R.id.iv_gift_help).setVisibility(View.GONE);
        RelativeLayout.LayoutParams bannerLayout = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        bannerLayout.leftMargin = DensityUtils.dip2px(getContext(), 20.0F);
        bannerImage.setLayoutParams(bannerLayout);
    }

    /**
     * args layout depends on the id; each case checks types and length before casting, except
     * where noted.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 1955:
                ToastUtils.showToast("\u5408\u6210\u5931\u8d25");
                break;
            // Only when a gift page exists and currentIndex is inside the shared presentBags list.
            // A tab of type "999" shows the charge layout and marks loading; 2163 undoes both.
            case 1963:
                if (giftRecyclerViews.size() > 0) {
                    int index = this.currentIndex;
                    ArrayList<PresentBagEntity> presentBags = ShowRequests.presentBags;
                    if (index >= 0 && index < presentBags.size()) {
                        if (TextUtils.equals(presentBags.get(this.currentIndex).type, "999")) {
                            isDataLoading = true;
                            this.chargeLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            // args: [ChipConvert, Integer count, String from]. A convertCode other than "100" only
            // shows convertDesc. With a pending conversion, the result fragment is shown and the
            // panel closes 1000 ms later.
            case 2031:
                if (args != null && args.length > 2 && args[0] instanceof ChipConvert) {
                    chipConvert = (ChipConvert) args[0];
                    int num = (Integer) args[1];
                    String from = (String) args[2];
                    if (TextUtils.equals(chipConvert.convertCode, "100")) {
                        if (num == 10) {
                            showEffect(chipConvert, from);
                        } else if (!chipConvertPending) {
                            showRocketEffect(chipConvert, from);
                        } else {
                            handler.c(new Runnable() {
                                @Override
                                public void run() {
                                    GiftPanelDialog.this.dismissAllowingStateLoss();
                                }
                            }, 1000L);
                            ChipConvertResultFragment resultFragment = new ChipConvertResultFragment();
                            resultFragment.setChipConvert(chipConvert);
                            resultFragment.show(fragmentManager, "ChipConvertResultFragment");
                        }
                    } else {
                        ToastUtils.showText(chipConvert.convertDesc);
                    }
                }
                break;
            // A positive count becomes the send quantity and label, a negative count clears, and
            // zero changes nothing but the arrow. The arrow icon is reset in every case.
            case 2061:
                if (args != null && args[0] != null) {
                    int count = (Integer) args[0];
                    if (count > 0) {
                        columnCount = count;
                        sendNumText.setText(getString(R.string.gift_send_num_suffix, count));
                    } else if (count < 0) {
                        onClear();
                    }
                    DrawableUtils.setBackgroundDrawable(arrowIcon, getResources().getDrawable(R.drawable.ic_white_up_arrow_gift));
                }
                break;
            // A positive result updates the send quantity; onLoadFailed runs whatever the value.
            case 2062:
                if (args != null && args[0] != null) {
                    int result = (Integer) args[0];
                    if (result > 0) {
                        columnCount = result;
                        sendNumText.setText(getString(R.string.gift_send_num_suffix, result));
                    }
                    onLoadFailed();
                }
                break;
            // A private-message send of anything but a bag item closes the panel.
            case 2063:
                if (args != null && args[0] != null && args[0] instanceof GiftEntityAndResult) {
                    GiftEntityAndResult result = (GiftEntityAndResult) args[0];
                    if (result.isPrivateMsg) {
                        IBagEntity entity = result.entity;
                        if (entity != null && !(entity instanceof BagEntity)) {
                            dismiss();
                        }
                    }
                    if (result.sendResult != null) {
                        IBagEntity entity = result.entity;
                        if (entity != null && entity instanceof SkinGiftInfo.SkinProductInfo) {
                            SkinGiftInfo.SkinProductInfo skinInfo = (SkinGiftInfo.SkinProductInfo) entity;
                            // A bag skin whose id differs from GiftKeyHolder's key ends the quick
                            // sender countdown and stops here, so the remainNum check below is
                            // skipped.
                            if (skinInfo.fromBag && !TextUtils.equals(skinInfo.productId, GiftKeyHolder.getInstance().getKey())) {
                                if (quickSenderView != null) {
                                    quickSenderView.onCountdownFinished();
                                    return;
                                }
                            }
                            // Send controls are re-enabled once the bag count reaches 0.
                            if (skinInfo.fromBag && result.sendResult.remainNum == 0) {
                                if (bagSendView != null) {
                                    bagSendView.setSendState(true);
                                }
                                setSendControlsEnabled(true);
                            }
                        }
                    }
                }
                break;
            case 2160:
                if (args != null && args.length > 0 && args[0] != null && args[0] instanceof GiftEntityAndResult) {
                    handleSendResult((GiftEntityAndResult) args[0]);
                }
                break;
            // args: [gift bag list, prop bag list, optional HwBagGuide]. The shared ShowRequests
            // lists are cleared and refilled in place, so other holders of those lists see the new
            // data. Adapter items are set before the send button and pagers refresh. args[1] is
            // read without a length check.
            case 2163:
                if (this.pagerAdapter != null && bagRecyclerViews.size() > 0 && args != null && args.length > 0 && args[0] != null) {
                    int index = this.currentIndex;
                    ArrayList<PresentBagEntity> presentBags = ShowRequests.presentBags;
                    if (index >= 0 && index < presentBags.size()) {
                        if (TextUtils.equals(presentBags.get(this.currentIndex).type, "999")) {
                            isDataLoading = false;
                            this.chargeLayout.setVisibility(View.GONE);
                        }
                        ArrayList giftBags = ShowRequests.giftBags;
                        giftBags.clear();
                        giftBags.addAll((ArrayList) args[0]);
                        ArrayList propBags = ShowRequests.propBags;
                        propBags.clear();
                        propBags.addAll((ArrayList) args[1]);
                        if (bagPage != null) {
                            bagPage.setItems(reorderGridItems(giftBags, true));
                        }
                        if (chargePanel != null) {
                            chargePanel.setItems(reorderGridItems(propBags, true));
                        }
                        updateSendButton(getCurrentAdapter().getSelectedIndex());
                        bagAdapter.notifyDataSetChanged();
                        this.pagerAdapter.notifyDataSetChanged();
                        refreshCurrentEntity();
                        if (args.length > 2 && args[2] != null && args[2] instanceof HwBagGuide) {
                            hwBagGuide = (HwBagGuide) args[2];
                            Logger2.logOff(TAG,
                                    "##didReceivedNotification##\u6536\u5230HwBagGuide\u6570\u636e,mHwBagGuide="
                                    + hwBagGuide);
                        }
                    }
                }
                break;
            // Pads the list with empty FragmentEntity slots up to total. Example: 3 items and
            // total "8" add 5 blanks. A total below the item count does not truncate. The cast to
            // FragmentAccountInfo is unchecked.
            case 2171:
                if (args != null && args.length > 0) {
                    FragmentAccountInfo accountInfo = (FragmentAccountInfo) args[0];
                    ArrayList data = new ArrayList<>();
                    ArrayList<FragmentEntity> items = accountInfo.items;
                    if (items != null) {
                        data.addAll(items);
                    }
                    // pad with empty slots up to the total count
                    while (data.size() < TextFormat.parseInt(accountInfo.total)) {
                        data.add(new FragmentEntity());
                    }
                    ArrayList allBags = ShowRequests.allBags;
                    allBags.clear();
                    allBags.addAll(data);
                    if (compositeList != null) {
                        compositeList.setItems(reorderGridItems(allBags, false));
                    }
                    bagAdapter.notifyDataSetChanged();
                    this.pagerAdapter.notifyDataSetChanged();
                }
                break;
            // Writes the shared diamond and bean balances that later balance checks read.
            case 2183:
                if (args != null && args[0] != null && args[0] instanceof UserAccountExtraEntity) {
                    UserAccountExtraEntity diamondInfo = (UserAccountExtraEntity) args[0];
                    ShowRequests.diamondBalance = diamondInfo.getDiamondBalance();
                    ShowRequests.beanBalance = diamondInfo.getBeanBalance();
                    LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                            "\u6536\u5230API\u63a5\u53e3\u54cd\u5e94",
                            "\u63a5\u53e3\u54cd\u5e94\u5185\u5bb9:" + diamondInfo.toString()));
                }
                break;
            case 2209:
                dismissAllowingStateLoss();
                break;
            // Ignored unless the quick sender is showing the same product id.
            case 2260:
                if (args != null && args.length >= 3 && args[0] instanceof String && args[1] instanceof String
                        && args[2] instanceof String) {
                    String keyIcon = (String) args[0];
                    String iconUrl = (String) args[1];
                    String keyName = (String) args[2];
                    GiftDialogQuickSenderView senderView = quickSenderView;
                    if (senderView != null && senderView.isShowing() && TextUtils.equals(quickSenderView.getProductId(), keyIcon)) {
                        quickSenderView.updateProductInfo(keyIcon, iconUrl, keyName);
                    }
                }
                break;
            // false when no singer is set yet.
            case 2277:
                if (args.length > 0 && args[0] instanceof Singer) {
                    Singer newSinger = (Singer) args[0];
                    Singer current = singer;
                    isSameSinger = current != null && TextUtils.equals(newSinger.userId, current.userId);
                }
                break;
            // Empty tip_type or tip URL is treated as null. remained_num_url is used only for
            // tip_type "remain_trigger".
            case 600200:
                if (args.length > 0 && args[0] instanceof FlyScreenTriggerInfo) {
                    IQXChatMessage message = (FlyScreenTriggerInfo) args[0];
                    if (message != null) {
                        Object opInfo = message.opInfo;
                        if (opInfo != null) {
                            String type = !TextUtils.isEmpty(((FlyScreenTriggerInfo.OpInfoBean) opInfo).tip_type)
                                    ? ((FlyScreenTriggerInfo.OpInfoBean) message.opInfo).tip_type : null;
                            String url = !TextUtils.isEmpty(((FlyScreenTriggerInfo.OpInfoBean) message.opInfo).fly_screen_tip_url)
                                    ? ((FlyScreenTriggerInfo.OpInfoBean) message.opInfo).fly_screen_tip_url : null;
                            boolean isRemainTrigger = StringUtils.equalsNullable(type, "remain_trigger");
                            String remainUrl = isRemainTrigger ? ((FlyScreenTriggerInfo.OpInfoBean) message.opInfo).remained_num_url : null;
                            Logger2.logOff("sss", "showfly");
                            flyScreenView.showTip(isRemainTrigger ? remainUrl : null, url, isRemainTrigger);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
