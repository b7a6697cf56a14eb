/*
 * Builds and runs the live-room gift panel, a bottom dialog with two pagers: one for gift tabs and
 * one for backpack tabs ("999" gift bags, "997" props, "998" fragments). initGiftTabs turns each
 * entry of ShowRequests.presentBags into a two-row horizontal grid with its own GiftGridAdapter
 * and PageSnapHelper, then restores the last chosen gift from preferences. A grid selection
 * refreshes the send button, banners and description. The send button routes to onSendGift or
 * useBagItem, which hand the real send to a GiftActionListener. NotificationCenter events refresh
 * bag lists, balances, counts and send results, and dialogs opened from here hide the panel until
 * a DismissListener shows it again or closes it.
 */
package com.iqiyi.ishow.consume.gift;

import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import app.gift.BagEntityListener;
import app.base2.BaseDialogFragment;
import app.card.GiftCacheHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.BannerAdBean;
import com.iqiyi.ishow.beans.GiftEntityAndResult;
import com.iqiyi.ishow.beans.NobleProduct;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.CornerMark;
import com.iqiyi.ishow.beans.present.GiftUpgradeInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.ICommodity;
import com.iqiyi.ishow.beans.present.PresentBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.present.StarlightEntity;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator;
import com.iqiyi.ishow.consume.gift.view.GiftRecyclerView;
import com.iqiyi.ishow.consume.gift.view.GridPageLayoutManager;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.component.quickgift.view.GiftDialogQuickSenderView;
import com.iqiyi.ishow.liveroom.effect.small.GiftTriggerFlyScreenView;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.PagerSlidingTabStrip;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.gift2.GiftGridAdapter;
import app.gift2.GridSpacingDecoration;
import gift.ui.GiftKeyHolder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.log10.Logger2;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.adapter.PageSnapHelper;
import app.util4.ToastHelper;
import android.view.ViewStub;
import android.widget.FrameLayout;
import com.google.gson.JsonObject;
import com.iqiyi.ishow.beans.LiveRoomInfoItem;
import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.beans.solratec.Singer;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.MultiPlayerGiftChooser;
import com.velreren.baselib.utils.CollectionUtils;
import java.lang.ref.WeakReference;
import java.util.Set;
import app.action.ActionRouter;
import app.pelvarex.PelvaRexLogDialog;
import app.gift2.GiftInputDialog;
import app.media.util.GsonHolder;
import app.net2.ApiHolder;
import app.notify.AppHelper;
import app.log10.TextFormat;
import app.util4.AppUtils;
import analytics.PingbackReporter;
import dialogs2.BackpackItemDialog;
import extension.ExtensionManager;
import gift.dialog.ChatFunctionState;
import gift.dialog.GiftErrorHandler;
import gift.ui.GiftSendListener;
import outcome.ApiResponse;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import androidx.fragment.app.FragmentManager;
import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.ChipConvert;
import com.iqiyi.ishow.beans.HwBagGuide;
import com.iqiyi.ishow.beans.UserAccountExtraEntity;
import com.iqiyi.ishow.beans.chat.FlyScreenTriggerInfo;
import com.iqiyi.ishow.beans.chat.IQXChatMessage;
import com.iqiyi.ishow.beans.present.BaseBagEntity;
import com.iqiyi.ishow.beans.present.GiftDesDetailInfo;
import com.iqiyi.ishow.beans.present.fragment.FragmentAccountInfo;
import app.chip.ChipResultFragment;
import app.card.GiftCacheHolder;
import app.log2.LogBuffer;
import app.gift2.BackpackDetailView;
import device.util.PreferenceStore;
import app.util4.ToastHelper;
import app.log10.DrawableUtils;
import android.util.SparseArray;
import androidx.recyclerview.widget.GridLayoutManager;
import com.iqiyi.ishow.beans.GiftSendResult;
import app.gift.GiftListener;
import image3.ImageHelper;
import app.recharge2.FirstChargeManager;
import app.liveroom3.GiftItem2;
import com.iqiyi.ishow.beans.present.GiftBanner;
import com.iqiyi.ishow.consume.gift.view.CompositeFragmentEffectView;
import g60.lpt8;
import android.content.res.Configuration;
import androidx.fragment.app.FragmentActivity;
import com.iqiyi.ishow.beans.RechargeDeliveryBean;
import java.util.concurrent.atomic.AtomicInteger;
import app.zaltavik.ZaltaVikMsgDialog;
import crash2.CrashLogger;
import app.gift2.BagTipsDialog;
import app.guide.BagGuideManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import androidx.fragment.app.DialogFragment;
import com.iqiyi.ishow.beans.present.NumIconInfos;
import app.chip.RocketChipEffectFragment;
import app.device4.DeviceUtils;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import adapter.GiftDataHolder;
import com.iqiyi.ishow.consume.gift.view.CanvasView;
import giftpanel.GiftPanelActions;
import app.shortvideo.PicassoCache;


/**
 * Each click in the panel is routed through onClick. Bag and detail callbacks arrive through the
 * BagEntityListener and GiftPanelActions methods, and NotificationCenter ids arrive through
 * didReceivedNotification. registerNotifications and unRegisterNotifications add and remove the
 * same fifteen observer ids.
 */
public class GiftPanelDialog extends BaseDialogFragment implements NotificationCenter.Observer, View.OnClickListener, BagEntityListener, GiftPanelActions {

    public static boolean globalFlag = false;

    public RelativeLayout headerLayout;
    public TextView sendNumText;
    public GiftPagerIndicator pagerIndicator;
    public GiftTriggerFlyScreenView flyScreenView;
    public TextView bagTabText;
    public TextView bagTab;
    public LinearLayout layoutCount;
    /**
     * Adapter of the "999" bag tab, built from ShowRequests.giftBags. setBagSelectedCount deducts
     * sent amounts from its selection, updateDescMode reads it for source 0, and notification 2163
     * replaces its items.
     */
    public GiftGridAdapter bagPage;
    /**
     * Holds the saved tab type from getGiftType, not a product id. pendingGiftName holds the
     * matching product or fragment id from getGiftId, and initGiftTabs needs both to locate the
     * gift again.
     */
    public String pendingGiftId;
    /**
     * Adapter of the "998" tab. Its FragmentEntity rows come from ShowRequests.allBags and keep
     * their list order. The composite button reads its selection, and so does updateDescMode for
     * source 1.
     */
    public GiftGridAdapter compositeList;
    public String pendingGiftName;
    /**
     * Adapter of the "997" tab, built from ShowRequests.propBags. updateDescMode reads its
     * selection for any source other than 0 or 1.
     */
    public GiftGridAdapter chargePanel;
    public RelativeLayout bottomLayout;
    /**
     * Room and anchor the panel sends to, set by setGiftSource. Several use-item and send paths
     * call it without a null check, so it has to be set before those paths run.
     */
    public GiftItem2 anchorInfo;
    public GiftDialogQuickSenderView quickSenderView;
    public BannerAdBean.Item bannerItem;
    public RelativeLayout bagLayout;
    public ViewGroup bottomContainer;
    public ImageView bannerCImage;
    public RelativeLayout bagContainer;
    /**
     * One decoration shared by every grid. Each user removes it before adding it, so a grid that
     * is rebuilt or rotated does not collect a second copy of the spacing.
     */
    public GridSpacingDecoration itemDecoration;
    public LinearLayout giftAndBagBtnLayout;
    public View loadingView;
    public View backgroundView;
    public View bottomBar2;
    public ViewPager viewPager;
    /**
     * Same object as giftPagerAdapter, assigned in findViews. initGiftTabs and the notification
     * handlers notify it after the page lists change.
     */
    public GiftPagerAdapter bagAdapter;
    /**
     * Same object as bagPagerAdapter. updateLayoutVisibility reads the current bag tab's type from
     * it through getSubTitle.
     */
    public GiftPagerAdapter pagerAdapter;
    public RelativeLayout tabLayout;
    public PagerSlidingTabStrip firstTabStrip;
    public PagerSlidingTabStrip secondTabStrip;
    public TextView sendGiftButton;
    public SimpleDraweeView bannerImage;
    public RelativeLayout bottomBar;
    /**
     * Set by setLocked. When true, loadGiftList uses the private-message look and the "msg"
     * source, getUserId returns anchorUserId, and onGiftSent skips its room checks. Description
     * and banner views stay hidden in this mode.
     */
    public boolean hideBrandBadges = false;
    /**
     * Default recharge icon; RuntimeUtils.getTestBuild picks which of the two images is used.
     * findViews shows it unless the first-charge icon replaces it.
     */
    public final String rechargeImageUrl = RuntimeUtils.getTestBuild() ? "https://img.example/fix/sc/gift_chongzhi_normal@2x_bxg.png" : "https://img.example/fix/sc/gift_chongzhi_normal@3x_1653897431784.png";

    /**
     * Titles of the gift-pager tabs, parallel to giftRecyclerViews and giftTabIds.
     * giftPagerAdapter reads all three lists.
     */
    public ArrayList<String> firstTitles = new ArrayList<>();
    public ArrayList<String> giftTabIds = new ArrayList<>();
    /**
     * Each tab's grid-ordered list keyed by tab type, in ShowRequests.presentBags order and
     * including the bag types. saveSelectedGift indexes these entries by the gift pager's current
     * page.
     */
    public Map<String, ArrayList<? extends IBagEntity>> bagMap = new LinkedHashMap<>();

    /**
     * Pages of the gift pager, one GiftRecyclerView per non-bag tab, in the order they were built.
     */
    public ArrayList<GiftRecyclerView> giftRecyclerViews = new ArrayList<>();
    /**
     * Pages of the bag pager, parallel to allTitles and allTypes, which bagPagerAdapter reads.
     */
    public ArrayList<GiftRecyclerView> bagRecyclerViews = new ArrayList<>();
    public ArrayList<String> allTitles = new ArrayList<>();
    public ArrayList<String> allTypes = new ArrayList<>();
    /**
     * True while the gift pager is on screen. getCurrentAdapter, getCurrentPresent and the count
     * helpers use currentPageIndex when it is true and currentIndex when it is false.
     */
    public boolean isGiftTab = true;

    /**
     * Set by setBusy. initGiftTabs then disables the send controls when the first "999" item is a
     * pack or a usable bag type, and loadGiftList jumps to the bag tab after loading.
     */
    public boolean busy = false;
    /**
     * Selected page of the gift pager, written by firstPageChangeListener. Gift-side helpers use
     * it as an index into giftRecyclerViews and firstPresenters.
     */
    public int currentPageIndex = 0;
    /**
     * The chosen send count, not a grid size. setSendNumber and notifications 2061 and 2062 write
     * it, every sendGift call passes it, and isBalanceNotEnough multiplies the price by it.
     */
    public int columnCount = 1;

    /**
     * True in landscape; onConfigWindow and onConfigurationChanged set it. While it is set,
     * banners and the description are left alone, the extension-island item refuses use, and chip
     * results take the result-fragment path.
     */
    public boolean chipConvertPending = false;
    /**
     * Tab index of the restored gift. Together with pendingCount it lets scrollToGiftPosition
     * return to the same gift after a rotation.
     */
    public int firstPageGiftCount = 0;

    /**
     * Grid position of the restored gift, or 0 when none was found. loadGiftList selects item 0 in
     * that case.
     */
    public int pendingCount = 0;

    /**
     * For each gift tab built from its full list, the grid positions whose corner mark has a
     * middleBelow2 url. refreshPageItems redraws these positions.
     */
    public List<List<Integer>> pageGiftIds = new ArrayList<>();
    /**
     * Which badge toggleBadges hid last: 0 none, 1 help icon, 2 bannerB, 3 bannerC.
     */
    public int lastHiddenBadge = 0;

    /**
     * Rebuilds every page from ShowRequests.presentBags. Types "999", "997" and "998" go to the
     * bag pager and every other type to the gift pager. Afterwards it selects the remembered tab
     * and item and pages to it. It assumes the present bags are loaded and that findViews has
     * created the views and both pager adapters.
     */
    public final void initGiftTabs() {
        // All parallel lists are cleared first. Otherwise a reload would append a second set of
        // pages and titles beside the old ones.
        giftRecyclerViews.clear();
        firstTitles.clear();
        giftTabIds.clear();
        bagRecyclerViews.clear();
        allTitles.clear();
        allTypes.clear();
        pageGiftIds.clear();
        // Starts new bag and fragment loads. The tabs built below use whatever ShowRequests holds
        // at this moment.
        ShowRequests.loadGiftBags(hideBrandBadges);
        ShowRequests.loadFragmentAccountInfo(ServiceConfig.getInstance().getConSource().getFragmentSource());

        // Restoring is limited to the gift tab and to configs that enable the last gift. Otherwise
        // both pending values are cleared so nothing is searched.
        if (isGiftTab && ServiceConfig.getInstance().getConSource().isLastGiftEnabled()) {
            pendingGiftId = getGiftType();
            pendingGiftName = getGiftId();
        } else {
            pendingGiftName = null;
            pendingGiftId = null;
        }
        // Stays true unless the first "999" item is a PresentPack or a BagEntity of entity type 6,
        // 4, 3 or 2. With busy set, a false value disables the send controls.
        boolean specialCornerMark = true;
        // Index in presentBags of the tab holding the remembered gift; startIndex becomes its grid
        // position.
        int position = 0;
        int startIndex = 0;
        for (int index = 0; index < ShowRequests.presentBags.size(); ++index) {
            PresentBagEntity item = ShowRequests.presentBags.get(index);
            GiftRecyclerView recyclerView = new GiftRecyclerView(getContext());
            recyclerView.setScrollbarFadingEnabled(true);

            ArrayList<? extends IBagEntity> itemList = item.item;

            if (isGiftTab) {
                // Both saved values must be present. If either is empty, position and startIndex
                // stay 0 and the first tab's first item is used.
                if (!TextUtils.isEmpty(pendingGiftId) && !TextUtils.isEmpty(pendingGiftName)) {
                    if (TextUtils.equals(pendingGiftId, item.type)) {
                        ArrayList<? extends IBagEntity> targetList;
                        boolean hasResult = false;

                        // The bag types search the shared ShowRequests lists, because those tabs
                        // display them. Every other type searches the entry's own items.
                        if (TextUtils.equals(item.type, "999")) {
                            targetList = ShowRequests.giftBags;
                        } else if (TextUtils.equals(item.type, "997")) {
                            targetList = ShowRequests.propBags;
                        } else if (TextUtils.equals(item.type, "998")) {
                            targetList = ShowRequests.allBags;
                        } else {
                            targetList = itemList;
                        }

                        // Counts the non-null entries before the match. Fragments match on
                        // fragmentId and everything else on productId. Null entries are skipped
                        // and not counted.
                        for (IBagEntity entity : targetList) {
                            if (null != entity) {
                                if (TextUtils.equals(entity instanceof FragmentEntity ? ((FragmentEntity) entity).fragmentId : entity.productId(), pendingGiftName)) {
                                    hasResult = true;
                                    break;
                                }
                                startIndex++;
                            }
                        }
                        // Gift not found: start from the first item rather than from a position
                        // past the end.
                        if (!hasResult) {
                            startIndex = 0;
                        }
                        // Move the index to the start of its column in the two-row page
                        switch (startIndex % 8) {
                            // Turns a row-order index into its grid position within the page of 8,
                            // using the same mapping as reorderGridItems: r becomes (r % 4) * 2 +
                            // r / 4. So 1 becomes 2, 4 becomes 1 and 5 becomes 3, while 0 and 7
                            // stay. For 9, the remainder is 1, giving 10.
                            case 1:
                                startIndex++;
                                break;
                            case 2:
                                startIndex += 2;
                                break;
                            case 3:
                                startIndex += 3;
                                break;
                            case 4:
                                startIndex -= 3;
                                break;
                            case 5:
                                startIndex -= 2;
                                break;
                            case 6:
                                startIndex--;
                                break;
                        }

                        // Remembers which tab holds the gift so the pager can select it after all
                        // tabs are built.
                        position = index;
                    }
                }
            }
            // Gift-bag tab. The adapter and bagMap each get a grid-ordered copy, so grid positions
            // and bagMap positions match.
            if (TextUtils.equals(item.type, "999")) {
                ArrayList giftBags = ShowRequests.giftBags;
                bagPage = new GiftGridAdapter<>(chipConvertPending, reorderGridItems(giftBags, true), getContext(), false, item.type);
                bagPage.setListener(panelListener);
                // Private-message mode uses dark text on its light background; the normal panel
                // uses white.
                bagPage.setTextColor(hideBrandBadges ? getResources().getColor(R.color.color_333333) : Color.WHITE);
                recyclerView.setAdapter(bagPage);
                if (index == 0 && pagerIndicator != null) {
                    // Page count by integer division: 20 items give 2, so a partly filled last
                    // page is not counted.
                    pagerIndicator.updateIndicator(bagPage.getItemCount() / 8, 0);
                }
                setupGridLayout(recyclerView, bagPage);
                if (index == 0 && pagerIndicator != null) {
                    if (giftBags.size() > 0) {
                        // && binds tighter than ||, so this matches a first item that is either a
                        // PresentPack or a BagEntity of one of the four usable types.
                        if (giftBags.size() > 0 && giftBags.get(0) instanceof PresentPack || giftBags.size() > 0 && giftBags.get(0) instanceof BagEntity && (((IBagEntity) giftBags.get(0)).entityType() == 6 || ((IBagEntity) giftBags.get(0)).entityType() == 4 || ((IBagEntity) giftBags.get(0)).entityType() == 3 || ((IBagEntity) giftBags.get(0)).entityType() == 2)) {
                            specialCornerMark = false;
                        }
                        pagerIndicator.updateIndicator(bagPage.getItemCount() / 8, 0);
                    } else {
                        // An empty first gift-bag tab asks for the bags again and hides the
                        // indicator until data comes back.
                        ShowRequests.loadGiftBags(hideBrandBadges);
                        pagerIndicator.setVisibility(View.GONE);
                    }
                }

                bagMap.put(item.type, reorderGridItems(giftBags, true));
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
                bagRecyclerViews.add(recyclerView);
                allTitles.add(item.title);
                allTypes.add(item.type);
                // Bag pages register their snap helper under their position in allTypes, which
                // matches the bag pager's page index.
                attachPageHelper(allTypes.size() - 1, recyclerView, true, false);
            } else if (TextUtils.equals(item.type, "997")) {
                ArrayList propBags = ShowRequests.propBags;
                chargePanel = new GiftGridAdapter<>(chipConvertPending, reorderGridItems(propBags, true), getContext(), false, item.type);
                chargePanel.setListener(panelListener);
                recyclerView.setAdapter(chargePanel);

                if (index == 0 && pagerIndicator != null) {
                    pagerIndicator.updateIndicator(chargePanel.getItemCount() / 8, 0);
                }

                setupGridLayout(recyclerView, chargePanel);
                bagMap.put(item.type, reorderGridItems(propBags, true));
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);

                bagRecyclerViews.add(recyclerView);
                allTitles.add(item.title);
                allTypes.add(item.type);
                attachPageHelper(allTypes.size() - 1, recyclerView, true, false);
            } else if (TextUtils.equals(item.type, "998")) {
                ArrayList allBags = ShowRequests.allBags;
                // The "998" adapter keeps list order (reorder false) and uses a
                // GridPageLayoutManager built with 2, so its indicator divides the count by 4
                // instead of 8.
                recyclerView.setAdapter(compositeList = new GiftGridAdapter<>(chipConvertPending, reorderGridItems(allBags, false), getContext(), false, item.type));

                if (index == 0 && pagerIndicator != null) {
                    pagerIndicator.updateIndicator(compositeList.getItemCount() / 4, 0);
                }

                int columns = 2;
                GridPageLayoutManager layoutManager = new GridPageLayoutManager(getContext(), columns, RecyclerView.HORIZONTAL, false);
                recyclerView.setLayoutManager(layoutManager);
                compositeList.setListener(panelListener);
                // bagMap gets the reordered list here even though the adapter shows the
                // unreordered one.
                bagMap.put(item.type, reorderGridItems(allBags, true));
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);

                bagRecyclerViews.add(recyclerView);
                allTitles.add(item.title);
                allTypes.add(item.type);
                // isFalconGrid true makes attachPageHelper count 2 columns per page instead of 4.
                attachPageHelper(allTypes.size() - 1, recyclerView, true, true);
            } else {
                // In room type "6", only PresentEntity items whose subType is not "2" are kept.
                // Items of other classes are dropped from this filtered list.
                ArrayList<IBagEntity> temp = new ArrayList<>();
                if (anchorInfo != null && TextUtils.equals(anchorInfo.getRoomType(), "6")) {
                    for (IBagEntity entity : itemList) {
                        if (entity instanceof PresentEntity) {
                            if (!TextUtils.equals(((PresentEntity) entity).getSubType(), "2")) {
                                temp.add(entity);
                            }
                        }
                    }
                }

                GiftGridAdapter adapter;
                // With an empty filtered list (any room but type "6", or nothing passed the
                // filter) the full list is used. Only in that case are the corner-mark positions
                // recorded in pageGiftIds.
                if (temp.isEmpty()) {
                    ArrayList reordered = reorderGridItems(itemList, true);
                    List<Integer> specialIndices = collectCornerMarkIndexes(reordered);
                    pageGiftIds.add(specialIndices);
                    adapter = new GiftGridAdapter<>(chipConvertPending, reordered, getContext(), false, item.type);
                } else {
                    adapter = new GiftGridAdapter<>(chipConvertPending, reorderGridItems(temp, true), getContext(), false, item.type);
                }

                recyclerView.setAdapter(adapter);
                adapter.setListener(panelListener);
                adapter.setTextColor(hideBrandBadges ? getResources().getColor(R.color.color_333333) : Color.WHITE);

                if (index == 0 && pagerIndicator != null) {
                    pagerIndicator.updateIndicator(adapter.getItemCount() / 8, 0);
                }

                setupGridLayout(recyclerView, adapter);
                // -1 is MATCH_PARENT for both sides, so the grid fills the pager page.
                recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                bagMap.put(item.type, reorderGridItems(itemList, true));
                recyclerView.removeItemDecoration(itemDecoration);
                recyclerView.addItemDecoration(itemDecoration);
                giftRecyclerViews.add(recyclerView);
                firstTitles.add(item.title);
                giftTabIds.add(item.type);
                // Gift pages register their snap helper under the presentBags index.
                // getCurrentPresent later looks it up by currentPageIndex.
                attachPageHelper(index, recyclerView, false, false);
            }
        }

        // Outside busy mode the controls are always re-enabled, which undoes any earlier disable
        // from a bag item with no count left.
        if (busy) {
            if (specialCornerMark) {
                sendNumText.setEnabled(true);
                sendGiftButton.setEnabled(true);
                layoutCount.setEnabled(true);
            } else {
                sendNumText.setEnabled(false);
                sendGiftButton.setEnabled(false);
                layoutCount.setEnabled(false);
            }
        } else {
            sendNumText.setEnabled(true);
            sendGiftButton.setEnabled(true);
            layoutCount.setEnabled(true);
        }

        // Refreshes the banner and description for the new selection. Both pagers are then told
        // that their page lists changed.
        refreshCurrentEntity();
        bagAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
        // Saved so onConfigurationChanged can scroll back to the same tab and item.
        firstPageGiftCount = position;
        pendingCount = startIndex;
        // Selects the remembered tab without animation, then clicks its item so the adapter marks
        // it selected. The saved quick-send extras are cleared first.
        if (viewPager != null && isGiftTab && (position >= 0 || startIndex > 0)) {
            clearGiftCache();
            viewPager.setCurrentItem(position, false);

            if (getCurrentAdapter() != null) getCurrentAdapter().onItemClick(startIndex);
            // Captured so the posted work can see whether the user swiped to another page in the
            // meantime, and leave the page alone if so.
            int oldPage = currentPageIndex;

            if (getCurrentPresent() != null) {
                PageSnapHelper.SnapCallback callback = getCurrentPresent().getCallback();
                // getEndOffset returns the position it receives, after refreshing the indicator.
                // The page is therefore startIndex / pageSize: position 18 with 8 per page gives
                // page 2.
                int totalPages = (callback != null
                        ? callback.getEndOffset(getCurrentPresent().getRecyclerView(), startIndex)
                        : startIndex) / getCurrentPresent().getPageSize();
                // Page 0 is already showing, so nothing is posted. Posting waits until the pager
                // has laid out the newly selected page.
                if (totalPages > 0) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {

                            if (oldPage == getCurrentPage(GiftPanelDialog.this)) {
                                getGiftSender(GiftPanelDialog.this).setCurrentPage(totalPages);
                            }

                            if (getPagerIndicator(GiftPanelDialog.this) != null) {
                                getPagerIndicator(GiftPanelDialog.this).updateIndicator(getBagHolder(GiftPanelDialog.this).getItemCount() / getGiftSender(GiftPanelDialog.this).getPageSize(), totalPages);
                            }
                        }
                    });
                }
            } else if (currentPageIndex >= 0 && currentPageIndex < giftRecyclerViews.size()) {
                int scrollPosition = startIndex;
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (oldPage == getCurrentPage(GiftPanelDialog.this)) {
                            getRecyclerViews(GiftPanelDialog.this).get(getCurrentPage(GiftPanelDialog.this)).scrollToPosition(scrollPosition);
                        }
                    }
                });
            }
        }
    }

    /**
     * Applies the private-message styling when hideBrandBadges is set, shows the loading view and
     * requests the present bags for this room and user. On success the callback rebuilds the tabs
     * through initGiftTabs and routes to the tab named by currentTabType.
     */
    public final void loadGiftList() {
        // Private-message look: light background, white bag container, the private selector
        // drawables, and the left-side view hidden.
        if (hideBrandBadges) {
            backgroundView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            backgroundView.setAlpha(1f);
            bagContainer.setBackgroundColor(Color.WHITE);
            giftAndBagBtnLayout.setBackgroundResource(R.drawable.sx_beibao_normal);
            bagTabText.setBackgroundResource(R.drawable.sx_liwu_selected);
            bagTabText.setText("");
            bagTab.setTextColor(getResources().getColor(R.color.color_999999));

            bagTab.setBackgroundResource(R.drawable.bg_transparent);
            bagTab.setText("");

            bottomBar2.setVisibility(View.GONE);

            pagerIndicator.setResId(R.drawable.bg_gift_dialog_indicator_selector_private);
            firstTabStrip.setTextColorResource(R.color.selector_tab_textcolor_private);
            secondTabStrip.setTextColorResource(R.color.selector_tab_textcolor_private);

            sendGiftButton.setBackgroundResource(R.drawable.bg_tv_send_gift_private);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sendGiftButton.getLayoutParams();
            // In this style the send button is fixed at 60 by 30 dp.
            params.width = DensityUtils.dp2px(getContext(), 60.0f);
            params.height = DensityUtils.dp2px(getContext(), 30.0f);
            sendGiftButton.setLayoutParams(params);

            adjustHelpIconMargin();

        } else {
            sendGiftButton.setBackgroundResource(R.drawable.bg_tv_send_gift);
        }
        loadingView.setVisibility(View.VISIBLE);

        // "msg" asks for the private-message variant of the list; the normal panel passes an empty
        // source.
        ShowRequests.requestPresentBags(getRoomId(), getUserId(), hideBrandBadges ? "msg" : "", new ShowRequests.PresentBagCallback() {
            @Override
            public void onError() {
                ToastHelper.showLongRes(R.string.get_gift_list_error);
                // The toast shows even if the panel is gone. View changes are skipped once the
                // activity is finishing or the fragment is removing or detached, so no detached
                // views are touched.
                if (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()) {
                    return;
                }
                GiftPanelDialog.getDividerView(GiftPanelDialog.this).setVisibility(View.GONE);
                // getLeftArrowLayout returns emptyGiftLayout, which serves as the failed-load
                // view.
                GiftPanelDialog.getLeftArrowLayout(GiftPanelDialog.this).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoaded() {
                if (getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()) {
                    return;
                }
                GiftPanelDialog.getDividerView(GiftPanelDialog.this).setVisibility(View.GONE);
                // Rebuilds all tabs from the freshly loaded ShowRequests.presentBags.
                GiftPanelDialog.reloadGifts(GiftPanelDialog.this);

                // currentTabType is compared loosely with "998" and "997". When the panel is not
                // busy and the type is neither, the gift tab whose type matches is selected.
                // Otherwise the bag pager opens at page 1 for "998" or page 2 for "997", and the
                // bag tab is clicked.
                if (!isBusy(GiftPanelDialog.this) && !StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "998") && !StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "997")) {
                    if (!isBusy(GiftPanelDialog.this) && !StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "997")) {
                        Logger2.logError("GiftPanel", "tabType = " + GiftPanelDialog.getPageOffset(GiftPanelDialog.this));
                        if (GiftPanelDialog.getPageOffset(GiftPanelDialog.this) > 0) {
                            selectTabByType();
                        }
                    } else {
                        if (StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "997")) {
                            showTabsForSecondPage();
                        }
                        // getCountView returns bagTab, so this runs the bag-tab branch of onClick.
                        GiftPanelDialog.getCountView(GiftPanelDialog.this).performClick();
                    }
                } else {
                    if (StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "998")) {
                        showTabsForFirstPage();
                    } else if (StringUtils.looseEquals(getPageOffset(GiftPanelDialog.this), "997")) {
                        showTabsForSecondPage();
                    }
                    GiftPanelDialog.getCountView(GiftPanelDialog.this).performClick();
                }

                // pendingCount is 0 when no remembered gift was placed, so the first item of the
                // current grid is selected.
                if (GiftPanelDialog.getLastLoadedIndex(GiftPanelDialog.this) == 0) {
                    GiftPanelDialog.selectIndex(GiftPanelDialog.this, 0);
                }

            }
        });

        bagAdapter.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a finished send. Outside private-message mode, results for other rooms are ignored.
     * It then updates the fly-screen and quick-send views and deducts the sent amount from a bag
     * item.
     */
    public final void onGiftSent(GiftEntityAndResult giftEntityAndResult) {
        if (!hideBrandBadges) {
            if (giftEntityAndResult == null || giftEntityAndResult.entity == null) {
                return;
            }
            if (anchorInfo == null || !TextUtils.equals(giftEntityAndResult.roomId, anchorInfo.getRoomId())) {
                return;
            }
        }

        int num = 1;
        if (flyScreenView != null) {
            // Reset first; it is raised only when the sent product differs from the grid's current
            // selection.
            flyScreenView.setQuickChangeProduct(false);
        }
        if (getCurrentAdapter() != null && getCurrentAdapter().getSelectedItem() != null) {
            if (!getCurrentAdapter().getSelectedItem().productId().equals(giftEntityAndResult.entity.productId())) {
                if (flyScreenView != null) {
                    flyScreenView.setQuickChangeProduct(true);
                }
            }
        }

        String pid = giftEntityAndResult.entity.productId();

        if (quickSenderView == null) {
            return;
        }

        if (TextUtils.isEmpty(pid)) {
            return;
        }

        // True when the quick sender already shows this product. In that case its count is kept
        // and the fly-screen view is not reset.
        boolean isQuickGift = TextUtils.equals(quickSenderView.getProductId(), pid);

        if (!isQuickGift) {
            quickSenderView.setCount(giftEntityAndResult.num);

            if (flyScreenView != null) {
                flyScreenView.resetAndShow();
            }
        }

        clearGiftCache();
        // Sends made from a private message do not touch the quick sender.
        if (!giftEntityAndResult.isPrivateMsg) {
            quickSenderView.setProductId(pid);
            quickSenderView.onGiftSend(giftEntityAndResult, !isQuickGift);
            quickSenderView.animateVisibility(true, !isQuickGift);
        }

        // Broadcasts the quick-send state as notification 2159 so other components can restore it.
        notifyQuickGiftState();

        // In multi-anchor mode each selected anchor gets the full count. Sending 10 to 3 anchors
        // therefore deducts 30 from the bag.
        if (LiveRoomState.getInstance().isMultiAnchorMode()) {
            num = giftEntityAndResult.getSelectedAnchorNum();
        }

        // Only backpack gifts and skins sent from the bag lose count; shop gifts are not deducted
        // here.
        if (giftEntityAndResult.entity instanceof BagEntity) {
            handleGiftSendResult(giftEntityAndResult.sendResult, giftEntityAndResult.entity, columnCount * num);
        } else if (giftEntityAndResult.entity instanceof SkinGiftInfo.SkinProductInfo && ((SkinGiftInfo.SkinProductInfo) giftEntityAndResult.entity).fromBag) {
            handleGiftSendResult(giftEntityAndResult.sendResult, giftEntityAndResult.entity, columnCount * num);
        }
    }

    /**
     * Writes the label first and then columnCount, which every later send reads as its count.
     */
    public final void setSendNumber(int number) {
        sendNumText.setText(getString(R.string.gift_send_num_suffix, number));
        columnCount = number;
    }

    /**
     * Only the "999" tab adapter is touched. When its selection is a BagEntity, delta is deducted
     * through consumeProduct.
     */
    public final void setBagSelectedCount(int delta) {
        if (bagPage == null) {
            return;
        }

        if (bagPage.getSelectedIndex() >= 0 && bagPage.getSelectedItem() instanceof BagEntity && bagPage.getSelectedItem() != null) {
            bagPage.consumeProduct(delta);
        }
    }

    /**
     * Applies a choice made in the detail view to the grid's selection. An upgrade level is copied
     * into the selected entity, and a skin variant replaces the grid item. The selected cell is
     * then redrawn and the send button made visible.
     */
    public final void updateSelectedEntity(IBagEntity entity) {
        if (entity != null) {
            // A running quick-send countdown is ended first, because the selection is about to
            // change.
            if (quickSenderView != null && quickSenderView.isShowing()) {
                quickSenderView.onCountdownFinished();
            }

            GiftGridAdapter currentAdapter = getCurrentAdapter();
            if (currentAdapter != null) {
                IBagEntity oldEntity = currentAdapter.getSelectedItem();
                // When a different upgrade level is chosen, its fields are copied into the
                // selected entity in place, so the grid cell keeps its position but shows the new
                // level. The changed entity is cached in GiftCacheHolder.upgradedEntities under
                // its key.
                if (oldEntity != null && !TextUtils.equals(oldEntity.productId(), entity.productId()) && entity instanceof GiftUpgradeInfo.UpgradeProductInfo) {
                    if (oldEntity instanceof PresentEntity) {
                        PresentEntity temp = (PresentEntity) oldEntity;
                        temp.setProductId(entity.productId());
                        temp.setName(entity.name());
                        temp.setImageUrl(entity.imageUrl());
                        temp.setCornerMark(entity.CornerMark());
                        temp.setGiftDesDetailInfo(entity.giftDesInfo());
                        temp.setkey(entity.key());
                        temp.setNoMore(entity.noMore());
                        temp.setCount(entity.count());
                        temp.setNum_icon_infos(entity.countNumInfo());
                        temp.setEffectCount(entity.effectCount());
                    } else if (oldEntity instanceof BagEntity) {
                        BagEntity temp = (BagEntity) oldEntity;
                        temp.setProductId(entity.productId());
                        temp.setName(entity.name());
                        temp.setImageUrl(entity.imageUrl());
                        temp.setCornerMark(entity.CornerMark());
                        temp.setGiftDesDetailInfo(entity.giftDesInfo());
                        temp.setkey(entity.key());
                        temp.setNoMore(entity.noMore());
                        temp.setCount(entity.count());
                        temp.setNum_icon_infos(entity.countNumInfo());
                        temp.setEffectCount(entity.effectCount());
                    } else if (oldEntity instanceof NobleProduct) {
                        NobleProduct temp = (NobleProduct) oldEntity;
                        temp.setProductId(entity.productId());
                        temp.setName(entity.name());
                        temp.setImageUrl(entity.imageUrl());
                        temp.setCornerMark(entity.CornerMark());
                        temp.setGiftDesDetailInfo(entity.giftDesInfo());
                        temp.setkey(entity.key());
                        temp.setNoMore(entity.noMore());
                        temp.setCount(entity.count());
                        temp.setNum_icon_infos(entity.countNumInfo());
                        temp.setEffectCount(entity.effectCount());
                    } else if (oldEntity instanceof StarlightEntity) {
                        StarlightEntity temp = (StarlightEntity) oldEntity;
                        temp.setProductId(entity.productId());
                        temp.setName(entity.name());
                        temp.setImageUrl(entity.imageUrl());
                        temp.setCornerMark(entity.CornerMark());
                        temp.setGiftDesDetailInfo(entity.giftDesInfo());
                        temp.setkey(entity.key());
                        temp.setNoMore(entity.noMore());
                        temp.setCount(entity.count());
                        temp.setNum_icon_infos(entity.countNumInfo());
                    }
                    // The shared cache map is created on first use and then kept.
                    if (GiftCacheHolder.upgradedEntities == null) {
                        GiftCacheHolder.upgradedEntities = new HashMap<>();
                    }
                    GiftCacheHolder.upgradedEntities.put(oldEntity.key(), oldEntity);
                }

                if (entity instanceof SkinGiftInfo.SkinProductInfo) {
                    if (!((SkinGiftInfo.SkinProductInfo) entity).fromBag) {
                        // A skin variant replaces the grid item directly.
                        if (((SkinGiftInfo.SkinProductInfo) entity).isSkin) {
                            currentAdapter.replaceItem(entity);
                        } else {
                            // For the base (non-skin) choice, the second variant's corner mark is
                            // moved onto the first variant, which then replaces the grid item. A
                            // list with fewer than two entries throws, and the error is only
                            // printed.
                            try {
                                CornerMark cornerMark2 = ((SkinGiftInfo.SkinProductInfo) entity).skinGiftInfo.skinProductInfoList.get(1).cornerInfo;
                                ((SkinGiftInfo.SkinProductInfo) entity).skinGiftInfo.skinProductInfoList.get(0).cornerInfo = cornerMark2;

                                currentAdapter.replaceItem(((SkinGiftInfo.SkinProductInfo) entity).skinGiftInfo.skinProductInfoList.get(0));
                            } catch (Throwable x) {
                                x.printStackTrace();
                            }
                        }
                    } else {
                        // A skin sent from the bag records its product id in GiftKeyHolder and
                        // clears the middleBelow2 mark on the first variant.
                        SkinGiftInfo.SkinProductInfo skinProductInfo2 = ((SkinGiftInfo.SkinProductInfo) entity).skinGiftInfo.skinProductInfoList.get(0);
                        GiftKeyHolder.getInstance().setKey(skinProductInfo2.productId);
                        skinProductInfo2.CornerMark().middleBelow2 = null;
                    }
                }

                // The selected index is checked against the item count before the cell is redrawn,
                // so an empty selection (-1) is skipped.
                int position = currentAdapter.getSelectedIndex();
                Logger2.logError("TAG", "222 position: " + position);
                if (position > -1 && position < currentAdapter.getItemCount()) {
                    currentAdapter.notifyItemChanged(position);
                }
            }
        }

        if (sendGiftButton != null) {
            sendGiftButton.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Static flag raised just before a send closes the panel.
     */
    public static boolean closePending = false;

    public ViewGroup rootContainer;
    public FrameLayout contentFrame;
    public MultiPlayerGiftChooser multiPlayerChooser;
    public boolean bannerShown;
    public RelativeLayout effectLayout;
    public ImageView bannerBImage;
    public GiftActionListener actionListener;

    public boolean isFirstLoad = true;
    public ViewPager bagPager;
    public int currentTabType = 0;
    public TextView compositeBtn;
    public View mBottomStatusBar;
    public View bottomPanel;
    public TextView tipText;
    public ViewStub effectStub;
    public String giftId = null;
    public LinearLayout backpackFeaturesLayout;
    public boolean isFullScreen;
    public Singer singer;
    public ImageView arrowIcon;
    public GiftDesInfoLayout giftDesInfoLayout;
    public ImageView helpIcon;
    /**
     * True while the selection is a bag item of entity type 2, which is used rather than sent.
     * While it is set, onClick ignores the count selector.
     */
    public boolean isChargeShown = false;
    /**
     * Told the result a gift dialog closed with (a count, an id, or a 0/1 state).
     */
    public interface DismissListener {
        void onDismiss(int result);
    }

    /**
     * Relays the typed count as notification 2062. Its handler applies a positive count and shows
     * the hidden panel again.
     */
    public DismissListener inputNumListener = new DismissListener() {
        @Override
        public void onDismiss(int result) {
            NotificationCenter.getInstance().dispatch(2062, result);
        }
    };
    /**
     * Result of the use dialogs that were opened while the panel was hidden. A result of 0 shows
     * the panel again through onLoadFailed, 1 dismisses it, and any other value leaves it hidden.
     */
    public DismissListener mainDismissListener = new DismissListener() {
        @Override
        public void onDismiss(int result) {
            if (result == 0) {
                GiftPanelDialog.this.onLoadFailed();
            } else if (result == 1) {
                GiftPanelDialog.this.dismissAllowingStateLoss();
            }
        }
    };
    /**
     * Closes the panel and posts notification 2135 with a new BagEntity carrying the used product
     * id and image.
     */
    public DismissListener bagDismissListener = new UseGuardDialog.ProductDismissListener() {
        @Override
        public void onDismiss(int id) {
            GiftPanelDialog.this.dismiss();
            BagEntity bagEntity = new BagEntity();
            bagEntity.setProductId(id + "");
            // imageUrl is inherited from ProductDismissListener
            bagEntity.setImageUrl(imageUrl);
            NotificationCenter.getInstance().notifyObservers(2135, bagEntity);
        }
    };


    /**
     * Runs the use action of a backpack item, chosen by entityType. Type 2 branches on the bag's
     * subType, types 4 and 3 open their use dialogs, and type 6 buys or opens a pack. Dialog paths
     * hide the panel with removeSelfFromManager and rely on mainDismissListener to show or close
     * it later. Other entity types do nothing.
     */
    public final void useBagItem(IBagEntity entity) {
        switch (entity.entityType()) {
            case 2:
                if (!(entity instanceof BagEntity)) {
                    return;
                }
                BagEntity bagEntity = (BagEntity) entity;
                // subType "1" shows a toast in voice rooms (isLantaRen3); elsewhere it opens the
                // PelvaRexLogDialog.
                if (TextUtils.equals("1", bagEntity.subType)) {
                    if (LiveRoomState.getInstance().isLantaRen3()) {
                        ToastHelper.showText(getContext().getString(R.string.voice_not_support_mark));
                    } else {
                        PelvaRexLogDialog.newInstance().showDialog(getChildFragmentManager());
                    }
                } else if (TextUtils.equals("4", bagEntity.subType)) {
                    //扩展岛
                    if (chipConvertPending) {
                        // In landscape the item is refused. Without a network it is refused too.
                        // Otherwise the card is shown and the panel closes.
                        ToastHelper.showText(getContext().getString(R.string.bag_extension_island));
                        return;
                    }
                    if (!AppHelper.isNetworkAvailable()) {
                        ToastHelper.showText(getContext().getString(R.string.extension_network_error));
                        return;
                    }
                    ExtensionManager.getInstance().showCard(new WeakReference<>(getActivity()), bagEntity);

                    dismiss();
                } else if (TextUtils.equals("3", bagEntity.subType)) {
                    // The rocket dialog's maximum is the count the user owns. The panel stays
                    // hidden until mainDismissListener reports back.
                    RocketUseDialog.RocketUseBuilder builder = new RocketUseDialog.RocketUseBuilder();
                    builder.setRocketId(entity.productId())
                            .setName(entity.name())
                            .setMaxNum(bagEntity.getProductNum())
                            .setImageUrl(entity.imageUrl())
                            .setDesc(bagEntity.description)
                            .setListener(mainDismissListener)
                            .build().show(getFragmentManager(), "OpenRocketCardDialog");
                    removeSelfFromManager();
                } else if (TextUtils.equals("2", bagEntity.subType)) {
                    // The builder receives the anchor's user id through setProductId and the
                    // product id through setRoomId. bagDismissListener handles a use, and
                    // mainDismissListener handles a close.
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
                    dismissAllowingStateLoss();
                } else if (TextUtils.equals("6", bagEntity.subType)) {
                    // subType "6" needs both a live id and an anchor id; without either it only
                    // shows a toast.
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
                                    if (response != null && response.body() != null) {
                                        ToastHelper.showText(response.body().getMsg());
                                    }
                                }
                            });
                    dismissAllowingStateLoss();
                } else {
                    // Any other subType closes the panel, then runs the bag's action JSON when it
                    // has one, or shows a toast when it does not.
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
                // Guard use dialog. The level string is parsed to an int and the anchor's nickname
                // is passed as extra, after which the panel is hidden.
                GuardUseDialog.GuardUseBuilder guardUseBuilder = new GuardUseDialog.GuardUseBuilder();
                guardUseBuilder.setProductId(entity.productId())
                        .setRoomId(anchorInfo.getRoomId())
                        .setUserId(anchorInfo.getUserId())
                        .setName(entity.name())
                        .setExpireTime(((BagEntity) entity).getExpireTime())
                        .setLevel(TextFormat.parseIntOrZero(((BagEntity) entity).getLevel()))
                        .setLiveId(anchorInfo.getLiveId())
                        .setExtra(anchorInfo.getAnchorNickname()) // the success dialog's nickname (targetName)
                        .setDismissListener(mainDismissListener).build().show(getChildFragmentManager(), "OpenPropsBaseDialog");
                removeSelfFromManager();
                break;
            case 3:
                if (!(entity instanceof BagEntity)) {
                    return;
                }
                // Noble use dialog. The expire time goes in as the title and the parsed level as
                // the quantity.
                BaseUseDialog.BaseUseDialogBuilder builder = new UseNobleDialog.UseNobleDialogBuilder().setTargetId(anchorInfo.getRoomId()).setPackageId(anchorInfo.getUserId())
                        .setBadgeId(entity.productId()).setSubtitle(entity.name());
                builder.setTitle(((BagEntity) entity).getExpireTime()).setQuantity(TextFormat.parseIntOrZero(((BagEntity) entity).getLevel()))
                        .setDismissListener(mainDismissListener).build().show(getChildFragmentManager(), "OpenPropsBaseDialog");
                removeSelfFromManager();

                break;
            case 6:
                // A pack for sale is bought with a count of 1. This needs an anchor unless
                // private-message mode is on, where the buy target is null.
                if (entity.isForSale()) {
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
                                            // After a purchase the bag lists load again so the new
                                            // pack shows up.
                                            ShowRequests.loadGiftBags(hideBrandBadges);
                                            requestGiftListOnce();
                                        } else if (response != null && response.body() != null && response.body().getCode() != null && ((TextUtils.equals(response.body().getCode(), "E00010") ||
                                                TextUtils.equals(response.body().getCode(), "E00011")
                                                || TextUtils.equals(response.body().getCode(), "E00012")
                                                || TextUtils.equals(response.body().getCode(), "E00013")))) {
                                            // Codes E00010 through E00013 open the
                                            // insufficient-balance dialog and dispatch 1989 with
                                            // the pack price. A price that is not a number is only
                                            // printed.
                                            GiftErrorHandler.showInsufficientBalanceDialog(GiftPanelDialog.this.getContext(), GiftPanelDialog.this.getFragmentManager());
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
                    // In debug builds an app-only pack shows a tip dialog. Otherwise the
                    // pack-opening dialog is submitted.
                    if (RuntimeUtils.getDebugBuild() && anchorInfo != null && entity instanceof BagEntity && ((BagEntity) entity).isAppOnly == 1
                            && getContext() != null) {
                        GiftPopupDialog giftPopupDialog = new GiftPopupDialog(getContext(), anchorInfo.getUserId(), anchorInfo.getRoomId())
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
        // All four values stay empty unless LiveRoomState reports isLantaRen3 and at least one
        // anchor is selected.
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
                    // The host's id goes into guestId, guests are joined with commas into
                    // socialKey (guests 11 and 12 give "11,12"), and the owner's id goes into
                    // ownerId.
                    if (micInfo.isHost()) {
                        guestId = String.valueOf(micInfo.userId);
                    } else if (micInfo.isGuest()) {
                        stringBuilder.append(separator).append(micInfo.userId);
                        separator = ",";
                    } else if (micInfo.isOwner()) {
                        ownerId = String.valueOf(micInfo.userId);
                    }
                }
                if (stringBuilder.length() > 0) {
                    socialKey = stringBuilder.toString();
                }
                // "1" when every anchor is selected, "0" otherwise.
                type = multiPlayerChooser.hasAllAnchorsSelected() ? "1" : "0";
            }
        }

        return new ChatFunctionState(ownerId, guestId, socialKey, type);
    }

    public final String getRoomId() {
        return anchorInfo != null ? anchorInfo.getRoomId() : null;
    }

    /**
     * Called by updateLayoutVisibility with the current selection. It decides whether the quick
     * sender and the fly-screen view stay visible.
     */
    @Override
    public void onBagAdded(IBagEntity bagEntity) {
        if (quickSenderView == null || bagEntity == null) {
            return;
        }

        if (bagEntity instanceof SkinGiftInfo.SkinProductInfo) {
            SkinGiftInfo.SkinProductInfo skinProductInfo = (SkinGiftInfo.SkinProductInfo) bagEntity;
            GiftKeyHolder.getInstance().setKey(skinProductInfo.productId);

            // A skin with no count left hides both views at once.
            if (skinProductInfo.num == 0) {
                quickSenderView.animateVisibility(false, !isFirstLoad);
                flyScreenView.setVisibleState(false);
                return;
            }
        }

        boolean foundProduct = TextUtils.equals(quickSenderView.getProductId(), bagEntity.productId());

        // The selection is the product the quick sender already shows. Both views stay up, unless
        // the bag has none left or the sender can no longer send.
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

        // Otherwise a saved quick-send state for this product is restored from the listener's
        // extras.
        if (actionListener != null && !CollectionUtils.isEmpty(actionListener.getGiftExtras())) {
            if (actionListener.getGiftExtras().containsKey(bagEntity.productId())) {
                app.gift3.GiftItem2 entity = actionListener.getGiftExtras().get(bagEntity.productId());
                if (null != entity) {
                    // Restored only when the state was saved for this room and its end time is
                    // still ahead of now. Despite its name, seiTimeExpired is true while the time
                    // has not passed.
                    boolean seiPropIsSender = TextUtils.equals(entity.name, anchorInfo.getRoomId());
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

        // Any case that did not return above hides both views.
        quickSenderView.animateVisibility(false, !isFirstLoad);
        flyScreenView.setVisibleState(false);
    }

    /**
     * Runs the selected gift's description action: the map is serialized to JSON and handed to
     * ActionRouter. The click is reported even when no action exists. getCurrentAdapter must not
     * be null here.
     */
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

    /**
     * state is the adapter's selected index. A negative index disables the three send controls;
     * anything else enables them and shows the count selector. The label and the extra views are
     * then set from the selected entity's kind.
     */
    public void updateSendButton(int state) {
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

        // Cleared on each call; it is set again below only for a usable bag item.
        isChargeShown = false;
        if (state >= 0) {
            IBagEntity bagEntity = getCurrentAdapter().getSelectedItem();
            if (bagEntity == null) {
                return;
            }
            // The count frame is hidden for view-only items (entity type -1) and for present items
            // whose send button opens the long-press action (sendBtnType 1).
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
                // Bag items start the description button in mode 10002 when sameValidateTime is
                // "1", otherwise in mode 10001.
                updateDescMode(StringUtils.equalsNullable(bagEntity2.getSameValidateTime(), "1") ? 10002 : 10001, 0);
                // Type 2 items are used rather than sent, so the count arrow is hidden and
                // isChargeShown blocks the count selector.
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
                        // Product "1462" takes another label when isNotLoggedIn is true, and its
                        // count controls are hidden.
                        if (bagEntity.productId().equals("1462") && isNotLoggedIn()) {
                            sendGiftButton.setText("开通");
                            contentFrame.setVisibility(View.GONE);
                            layoutCount.setVisibility(View.GONE);
                        } else {
                            sendGiftButton.setText("赠送");
                        }
                    }
                    arrowIcon.setVisibility(View.VISIBLE);
                    // A bag item with none left keeps its label but cannot be sent.
                    if (bagEntity instanceof BagEntity && ((BagEntity) bagEntity).getProductNum() <= 0) {
                        setSendControlsDisabled(true);
                    } else {
                        setSendControlsDisabled(false);
                    }
                }
            } else if (bagEntity instanceof PresentPack) {
                arrowIcon.setVisibility(View.GONE);
                sendGiftButton.setText("购买");
                updateDescMode(10002, 0);
            } else if (bagEntity instanceof PresentEntity) {
                // The vote layout shows only in full-screen mode, with the singer's nickname when
                // a singer is set.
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
                    if (!LiveRoomState.getInstance().isFansFollowing()) {
                        sendGiftButton.setText("开通");
                        layoutCount.setVisibility(View.GONE);
                        contentFrame.setVisibility(View.GONE);
                    } else if (LiveRoomState.getInstance().isFansFollowing() && LiveRoomState.getInstance().getFansLevelValue() < ((PresentEntity) bagEntity).limitLevel) {
                        sendGiftButton.setText("赠送");
                        sendGiftButton.setBackgroundResource(R.drawable.bg_tv_send_gift_unable);
                    } else {
                        sendGiftButton.setText("赠送");
                    }
                } else {
                    sendGiftButton.setText("赠送");
                }
                arrowIcon.setVisibility(View.VISIBLE);

            } else if (bagEntity instanceof FragmentEntity) {
                // Fragments with sameValidateTime "1" show the description button in mode 10002
                // with source 1; all other fragments hide it.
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

    /**
     * Runs the selected entity's long_press_action. Notification 2117 is dispatched just before
     * the action runs, and the click is reported either way.
     */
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

        if (json != null) {
            try {
                String actionStr = GsonHolder.gson.toJson(json);

                NotificationCenter.getInstance().dispatch(2117);

                ActionRouter.getInstance().execute(getContext(), actionStr);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        PingbackReporter.sendClick("room", "room_sclhl", "room_sclhl_dj");
    }

    /**
     * rseat is built as rseatSub joined to rseat with an underscore, e.g. "gift" and "send" give
     * "gift_send". It is sent along with the anchor id.
     */
    public final void reportGiftSeat(String rseatSub, String rseat) {
        Map<String, String> reportMap = new HashMap<>();
        reportMap.put("rpage", "room");
        reportMap.put("block", "gift");
        reportMap.put("rseat", rseatSub + "_" + rseat);
        PingbackReporter.sendClickWithAnchor("room", "gift", rseatSub + "_" + rseat, LiveRoomState.getInstance().getAnchorUserId());
    }

    /**
     * Opens the item description dialog for a BagEntity or a PackDetail; other kinds are ignored.
     * The description button calls this in mode 10001.
     */
    @Override
    public void onBagRemoved(IBagEntity bagEntity) {
        if (bagEntity == null || getFragmentManager() == null) {
            return;
        }
        if (bagEntity instanceof BagEntity) {
            BackpackItemDialog.newInstance((BagEntity) bagEntity, null).show(getFragmentManager(), "BackpackItemDescDialog");
        } else if (bagEntity instanceof PackDetail) {
            BackpackItemDialog.newInstance(null, (PackDetail) bagEntity).show(getFragmentManager(), "BackpackItemDescDialog");
        }
    }

    /**
     * Reports exposure of the gift tab at position, using that presentBags entry's rseat and
     * block, and its hdtype when that is set.
     */
    public final void reportPresentExposure(int position) {
        ArrayList<PresentBagEntity> list = ShowRequests.presentBags;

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

    /**
     * An id passed through setPendingGiftId wins; otherwise the id saved by saveSelectedGift is
     * read from preferences.
     */
    public final String getGiftId() {
        if (!TextUtils.isEmpty(giftId)) {
            return giftId;
        } else {
            return PreferenceStore.getInstance(getContext()).getString("gift_id");
        }
    }

    /**
     * Paired with getGiftId. An explicit id uses currentTabType as its tab, so setPageOffset has
     * to name the same tab.
     */
    public final String getGiftType() {
        if (!TextUtils.isEmpty(giftId)) {
            return "" + currentTabType;
        } else {
            return PreferenceStore.getInstance(getContext()).getString("gift_type");
        }
    }

    /**
     * Empties the listener's saved quick-send states, so onBagAdded finds none to restore.
     */
    public final void clearGiftCache() {
        if (actionListener != null && actionListener.getGiftExtras() != null) {
            actionListener.getGiftExtras().clear();
        }
    }

    /**
     * Opens the count input dialog only while the panel is added and visible, then hides the
     * panel. The typed count returns through inputNumListener and notification 2062, which shows
     * the panel again.
     */
    @Override
    public void onClear() {
        if (isAdded() && isVisible() && !isRemoving() && getActivity() != null) {
            GiftInputDialog giftInputNumDialog = new GiftInputDialog();
            giftInputNumDialog.setDismissListener(inputNumListener);
            giftInputNumDialog.show(getChildFragmentManager(), "GiftInputNumDialogFragment");
            removeSelfFromManager();
        }
    }

    public void resetMultiPlayerChooser() {
        MultiPlayerGiftChooser chooser = multiPlayerChooser;
        if (chooser != null) {
            chooser.clearAnchors();
        }
    }
    public static final String TAG = GiftPanelDialog.class.getSimpleName();
    public FragmentManager fragmentManager;
    public List<LiveRoomInfoItem.MicInfo> micInfos;
    public String packId;
    public TextView backpackDetailText;
    public ImageView backpackArrowImage;
    public BackpackDetailView bagSendView;
    public HwBagGuide hwBagGuide;
    public RelativeLayout chargeLayout;
    /**
     * Last chip conversion result from notification 2031.
     */
    public ChipConvert chipConvert;
    public boolean isSameSinger = true;
    /**
     * Set by notification 1963 while the "999" tab shows the reload layout. The retry button then
     * reloads only the bags.
     */
    public boolean isDataLoading = false;
    /**
     * Selected page of the bag pager, written by secondPageChangeListener.
     */
    public int currentIndex = 0;
    public WeakHandler handler = new WeakHandler();
    // 10001/10004: description, 10002: show detail, 10003: back to backpack
    public int currentMode = 10001;

    /**
     * Host side that actually sends. The type is 10001 for shop gifts, 10002 for bag items and
     * skins from the bag, and 10003 for a present whose id is "-1". The last argument receives
     * anchorUserId or an empty string.
     */
    public interface GiftActionListener {
        GiftSendListener getBagProvider();

        void sendGift(IBagEntity item, GiftItem2 anchor, int count, int type, String target, String packId);

        /**
         * Saved quick-send states keyed by product id. clearGiftCache empties the map, onBagAdded
         * restores from it, and the quick sender's setLastProductId removes an entry.
         */
        Map<String, app.gift3.GiftItem2> getGiftExtras();
    }

    /**
     * Packs the quick sender's product, count and end time, the anchor id and the fly-screen state
     * into one item and dispatches it with the product id as 2159. quickSenderView must not be
     * null.
     */
    public final void notifyQuickGiftState() {
        String productId = quickSenderView.getProductId();
        app.gift3.GiftItem2 extra = new app.gift3.GiftItem2();
        extra.gift = quickSenderView.getGiftItem();
        GiftDialogQuickSenderView senderView = quickSenderView;
        extra.count = senderView != null ? senderView.getCount() : 0;
        GiftDialogQuickSenderView senderView1 = quickSenderView;
        extra.time = senderView1 != null ? senderView1.getEndTimestamp() : -1L;
        GiftItem2 anchor = anchorInfo;
        extra.name = anchor != null ? anchor.getAnchorId() : "";
        extra.iconUrl = flyScreenView.getBgUrl();
        extra.url = flyScreenView.getNumStr();
        extra.selected = flyScreenView.getTriggered();
        NotificationCenter.getInstance().dispatch(2159, productId, extra);
    }

    /**
     * Writes the selected gift to preferences so the next initGiftTabs can restore it. It does
     * nothing once onDismiss has cleared viewPager.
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
        // The current page indexes bagMap's entries in insertion order. A page past the end saves
        // an empty id.
        if (currentItem < length) {
            Map.Entry entry = entries[viewPager.getCurrentItem()];
            if (getCurrentAdapter() != null && getCurrentAdapter().getSelectedIndex() < ((ArrayList) entry.getValue()).size()
                    && getCurrentAdapter().getSelectedIndex() >= 0) {
                IBagEntity entity = (IBagEntity) ((ArrayList) entry.getValue()).get(getCurrentAdapter().getSelectedIndex());
                String key = (String) entry.getKey();
                // Fragments are saved by fragmentId and every other kind by productId, matching
                // what initGiftTabs compares against.
                if (entity != null && entity.productId() != null && entity instanceof FragmentEntity) {
                    giftType = ((FragmentEntity) entity).fragmentId;
                } else if (entity != null && entity.productId() != null) {
                    giftType = entity.productId();
                }
                // giftType held the product id until this point. The values are swapped so that
                // gift_type gets the tab key and gift_id the product.
                giftId = giftType;
                giftType = key;
            } else {
                // A selection outside the list saves an empty id, which makes initGiftTabs fall
                // back to the first item.
                giftId = "";
            }
        } else {
            giftId = "";
        }
        PreferenceStore.getInstance(getContext()).putString("gift_type", giftType);
        PreferenceStore.getInstance(getContext()).putString("gift_id", giftId);
    }

    /**
     * Changes the label and icon of the description button. It does nothing when the mode is
     * unchanged or bagPage is null. source 0 reads bagPage's selection, 1 compositeList's, and any
     * other value chargePanel's.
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
                // Only bag items, packs and fragments have a detail view. For anything else the
                // mode is left as it was.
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
                // Modes 10003 and 10004 open the detail view over the bag container once. Clicks
                // while it is open only relabel the button.
                if ((mode == 10003 || mode == 10004) && bagSendView == null) {
                    hideQuickSenderIfShown();
                    bagSendView = new BackpackDetailView(getContext(), bagContainer, entity, anchorInfo, null, false);
                    bagSendView.setDialogFragment(this);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    bagSendView.setLayoutParams(params);
                    bagContainer.addView(bagSendView);
                }
                // Stored last, so an entity that was rejected above does not change the mode.
                currentMode = mode;
            }
        }
    }

    /**
     * The detail view has closed. Flinging comes back on the gift page, the detail choice is
     * applied, and the button returns to 10002, or to 10001 if the view had been opened from
     * 10001.
     */
    @Override
    public void onDetailClosed(IBagEntity entity) {
        ArrayList<GiftRecyclerView> recyclerViews = this.giftRecyclerViews;
        if (recyclerViews != null && currentPageIndex < recyclerViews.size() && isGiftTab) {
            this.giftRecyclerViews.get(currentPageIndex).setCanFling(true);
        }
        updateSelectedEntity(entity);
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
     * Copies every description field from source into target except the title, which is replaced,
     * so each upgrade level shows its own name.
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
     * Sends the selected entity through actionListener after the login, balance and treasure-gift
     * checks. A tag of "2048" or closeAfterSend closes the panel after sending.
     */
    @Override
    public void onSendGift(IBagEntity entity, boolean closeAfterSend) {
        // A guest is sent to login and the panel closes.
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
            // A bag item needs a count above 0 and must not be a treasure gift, which sends from
            // its own dialog.
            if (!isBalanceNotEnough(entity, null) && !isSendIntercepted(entity)) {
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                        "\u8bf7\u6c42\u9001\u793c\u63a5\u53e3",
                        "\u9009\u62e9\u8d60\u9001\u80cc\u5305\u793c\u7269\uff1a" + entity.productId()));
                GiftActionListener listener = actionListener;
                if (listener != null) {
                    listener.sendGift(entity, anchorInfo, columnCount, 10002, "", anchorUserId);
                }
                // closePending is raised before dismiss so anything reacting to the close can see
                // it.
                if (TextUtils.equals(((BagEntity) entity).tag, "2048") || closeAfterSend) {
                    closePending = true;
                    dismiss();
                }
            }
        } else {
            boolean isPresent = entity instanceof PresentEntity;
            // A present whose id is "-1" skips the balance and treasure checks and is sent as type
            // 10003.
            if (isPresent && entity.productId().equals("-1")) {
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                        "\u8bf7\u6c42\u9001\u793c\u63a5\u53e3",
                        "\u9009\u62e9\u8d60\u9001\u666e\u901a\u793c\u7269\uff1a" + entity.productId()));
                GiftActionListener listener = actionListener;
                if (listener != null) {
                    listener.sendGift(entity, anchorInfo, columnCount, 10003, "", anchorUserId);
                }
                if (TextUtils.equals(((PresentEntity) entity).tag, "2048") || closeAfterSend) {
                    closePending = true;
                    dismiss();
                }
            } else if (entity instanceof SkinGiftInfo.SkinProductInfo) {
                // Skins are sent without balance checks: type 10002 when taken from the bag, 10001
                // otherwise.
                if (actionListener != null) {
                    SkinGiftInfo.SkinProductInfo skinInfo = (SkinGiftInfo.SkinProductInfo) entity;
                    LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "\u793c\u7269\u680f", 0, "-",
                            "\u8bf7\u6c42\u9001\u793c\u63a5\u53e3",
                            "\u9009\u62e9\u8d60\u9001\u76ae\u80a4\u793c\u7269\uff1a" + entity.productId()));
                    actionListener.sendGift(entity, anchorInfo, columnCount, skinInfo.fromBag ? 10002 : 10001, "", anchorUserId);
                }
                if (TextUtils.equals(((BaseBagEntity) entity).tag, "2048") || closeAfterSend) {
                    closePending = true;
                    dismiss();
                }
            } else if (!isBalanceNotEnough(entity, isPresent ? ((PresentEntity) entity).paymentMethod() : null)) {
                if (!isSendIntercepted(entity)) {
                    GiftActionListener listener = actionListener;
                    if (listener != null) {
                        listener.sendGift(entity, anchorInfo, columnCount, 10001, "", anchorUserId);
                        // Upgrade gifts are cached under their key so a later send-button click
                        // sends this same instance.
                        if (entity.isUpgradeGift()) {
                            if (GiftCacheHolder.upgradeGifts == null) {
                                GiftCacheHolder.upgradeGifts = new HashMap<>();
                            }
                            GiftCacheHolder.upgradeGifts.put(entity.key(), entity);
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
                // The close check sits outside the treasure check, so an intercepted gift with tag
                // "2048" still closes the panel.
                if (entity instanceof BaseBagEntity && (TextUtils.equals(((BaseBagEntity) entity).tag, "2048") || closeAfterSend)) {
                    closePending = true;
                    dismiss();
                }
            }
        }
    }

    /**
     * Keeps its own copy of the list. A null or empty list is ignored and the previous seats stay.
     */
    public void setMicInfos(List<LiveRoomInfoItem.MicInfo> micInfos) {
        if (micInfos != null && !micInfos.isEmpty()) {
            this.micInfos = new ArrayList<>(micInfos);
        }
    }

    /**
     * show true hides the banners and description for landscape and remembers the last badge it
     * hid. show false brings that badge back, or redraws the selection's banner when none was
     * hidden.
     */
    public final void toggleBadges(boolean show) {
        if (show) {
            // Checked in this order, so when several were visible the help icon is the one
            // remembered.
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
            // The badge is restored only when the banner ad item has an image.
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
            // Nothing was hidden, so the selection's banner and description are rebuilt from
            // scratch.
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
     * Hides the help icon and moves the recharge image 20 dp from the left in its place.
     */
    public final void adjustHelpIconMargin() {
        findViewById(R.id.iv_gift_help).setVisibility(View.GONE);
        RelativeLayout.LayoutParams bannerLayout = (RelativeLayout.LayoutParams) bannerImage.getLayoutParams();
        bannerLayout.leftMargin = DensityUtils.dip2px(getContext(), 20.0F);
        bannerImage.setLayoutParams(bannerLayout);
    }

    /**
     * Handles the NotificationCenter ids registered in registerNotifications, casting args by
     * position. The cases refresh lists and balances, apply chosen counts, react to send and chip
     * results, and close the panel.
     */
    @Override
    public void didReceivedNotification(int id, Object... args) {
        switch (id) {
            case 1955:
                ToastHelper.showText("\u5408\u6210\u5931\u8d25");
                break;
            // The reload layout appears only when the current bag tab is "999"; isDataLoading
            // tells the retry button to reload bags.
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
            // args are the ChipConvert, a count and a source. Code "100" is success. A count of 10
            // plays the composite effect in the panel. Otherwise portrait shows the rocket effect
            // and landscape shows the result fragment, with a dismiss Runnable handed to handler
            // with 1000 ms. Any other code shows the conversion description.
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
                            ChipResultFragment resultFragment = new ChipResultFragment();
                            resultFragment.setChip(chipConvert);
                            resultFragment.show(fragmentManager, "ChipConvertResultFragment");
                        }
                    } else {
                        ToastHelper.showText(chipConvert.convertDesc);
                    }
                }
                break;
            // Count chosen in the count list. A positive count is applied, a negative one opens
            // the input dialog, and the arrow points up again.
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
            // Count typed in the input dialog. A positive count is applied, and onLoadFailed shows
            // the hidden panel either way.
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
            // A private-message send of anything but a bag item closes the panel. A skin from the
            // bag that is not the one recorded in GiftKeyHolder ends the quick-send countdown.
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
                            if (skinInfo.fromBag && !TextUtils.equals(skinInfo.productId, GiftKeyHolder.getInstance().getKey())) {
                                if (quickSenderView != null) {
                                    quickSenderView.onCountdownFinished();
                                    return;
                                }
                            }
                            // Send controls are disabled once the bag count reaches 0.
                            if (skinInfo.fromBag && result.sendResult.remainNum == 0) {
                                if (bagSendView != null) {
                                    bagSendView.setSendState(true);
                                }
                                setSendControlsDisabled(true);
                            }
                        }
                    }
                }
                break;
            // Send result: onGiftSent updates the quick sender and bag counts, then
            // applyUpgradeResult updates the upgrade level.
            case 2160:
                if (args != null && args.length > 0 && args[0] != null && args[0] instanceof GiftEntityAndResult) {
                    handleSendResult((GiftEntityAndResult) args[0]);
                }
                break;
            // New bag lists: args[0] gift bags, args[1] props, args[2] an optional HwBagGuide.
            // Applied only when the bag pages exist and currentIndex is inside presentBags.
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
                        // The shared ShowRequests lists are refilled in place, so every holder of
                        // them sees the new items.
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
                        // The send button is refreshed from the current adapter, which has to
                        // exist on this path.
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
            // Fragment list. It is padded with empty FragmentEntity slots up to total: 3 items
            // with total "8" get 5 empty slots.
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
            case 2183:
                // Stores both balances in ShowRequests, where isBalanceNotEnough compares them
                // with the cost.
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
            // Updates the quick sender's icon and name only when it is showing the same product.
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
            // isSameSinger is false when no singer was set or the user ids differ.
            case 2277:
                if (args.length > 0 && args[0] instanceof Singer) {
                    Singer newSinger = (Singer) args[0];
                    Singer current = singer;
                    isSameSinger = current != null && TextUtils.equals(newSinger.userId, current.userId);
                }
                break;
            case 600200:
                // A fly-screen tip. The remain url is passed only for tip_type "remain_trigger";
                // empty strings become null.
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

    //礼物界面状态
    public static volatile boolean sRequestBlocked = false;

    /**
     * Target user set by setGiftTag. It is the recipient in private-message mode and the last
     * argument of each normal send.
     */
    public String anchorUserId;

    public TextView giftTab;

    /**
     * Outer controller: findViews calls onGiftSelected, the help icon calls onClose in landscape,
     * and rotation and dismissal report to it.
     */
    public GiftListener panelController;

    public RelativeLayout contentLayout;

    public RelativeLayout topLayout;

    public ViewGroup bannerContainer;

    public ImageView bannerAImage;

    public RelativeLayout rootLayout;

    public RelativeLayout giftViewRootLayout;

    public View dividerView;

    public View giftLeftView;

    public GiftPagerAdapter giftPagerAdapter;

    public GiftPagerAdapter bagPagerAdapter;

    public SimpleDraweeView rechargeImage;

    public RelativeLayout emptyGiftLayout;

    public RelativeLayout emptyBagLayout;

    public boolean isFromMessage = false;

    /**
     * Only setPanelVisible writes this. In full screen, hiding the panel also clears the saved
     * quick-send states.
     */
    public boolean isPanelVisible = true;
    public ArrayList<String> giftTitles = new ArrayList<>();
    public SparseArray<PageSnapHelper> giftPageHelpers = new SparseArray<PageSnapHelper>();
    public ArrayList<String> bagTitles = new ArrayList<>();
    public ArrayList<String> bagTabIds = new ArrayList<>();
    public SparseArray<PageSnapHelper> bagPageHelpers = new SparseArray<PageSnapHelper>();

    /**
     * Shows the app-only tip dialog for gifts that can only be sent from the app.
     *
     * @param object 礼物
     * @return true when the tip dialog was shown
     */
    public final boolean checkAppOnlyGift(IBagEntity object){
        // The app-only tip is shown only in debug builds; release builds return false and send
        // normally.
        if (!RuntimeUtils.getDebugBuild()){
            return false;
        }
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
     * For a treasure gift (is_treasure_gift or isTreasureGift "4") it opens a dialog with the
     * gift's predefined messages and returns true, so the caller skips its normal send. Otherwise
     * it returns false.
     */
    public final boolean showTreasureGiftChooser(IBagEntity bagEntity, String productId) {
        boolean showTresureGift = false;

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

            // A gift without predefined messages gets an empty list instead of null.
            if (predefinedMsg == null) {
                predefinedMsg = new ArrayList<>();
            }

            TreasureGiftDialog dialog = new TreasureGiftDialog(getContext(), predefinedMsg);
            dialog.setListener(new TreasureGiftDialog.ConfirmListener() {
                // The chosen message goes in as the target argument: type 10001 for a present,
                // 10002 otherwise, with an empty last argument. The panel then closes.
                @Override
                public void onConfirm(String msg) {
                    dialog.cancel();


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

                    GiftPanelDialog.this.dismiss();
                }
            });
            dialog.show();
            return true;
        }

        return false;
    }

    /**
     * Binds the views, creates the shared decoration and both pager adapters, wires the tab
     * strips, then loads the list and applies orientation, banners and the quick sender.
     * loadGiftList needs the adapters and views set up above.
     */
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
        // The same views under the names that the panel's other parts read: the top gap, the help
        // icon, the panel body, the send row, the recharge area, the empty bag's view and the two tabs;
        // the private-message style's gift tab, divider, left view and recharge image.
        headerLayout = topLayout;
        helpIcon = (ImageView) view.findViewById(R.id.iv_gift_help);
        bagContainer = rootLayout;
        effectLayout = rootLayout; // the long-press detail lies over the panel body, as the bag's detail does
        bottomContainer = bottomLayout;
        bagLayout = chargeLayout;
        bottomBar = emptyBagLayout;
        tvGift = giftTab;
        tvBag = bagTab;
        bagTabText = giftTab;
        backgroundView = dividerView;
        bottomBar2 = giftLeftView;
        bannerImage = rechargeImage;

        topLayout.setOnClickListener(this);
        bannerContainer.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        rechargeImage.setOnClickListener(this);
        compositeBtn.setOnClickListener(this);
        view.findViewById(R.id.iv_gift_help).setOnClickListener(this);
        view.findViewById(R.id.btn_retry).setOnClickListener(this);
        backpackFeaturesLayout.setOnClickListener(this);
        // The default recharge image shows unless the first-charge offer has ended and the config
        // enables the first-charge icon; checkRechargeStatus may replace it later.
        if (!FirstChargeManager.getInstance().isFirstChargeEnded() || !(ServiceConfig.getInstance().getConSource().isFirstChargeIconEnabled())) {
            ImageHelper.displayUrl(rechargeImage, rechargeImageUrl);
        }
        FirstChargeManager.getInstance().checkRechargeStatus(hideBrandBadges ? "msg" : "", new FirstChargeManager.ShowPicListener() {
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
        giftPagerAdapter = new GiftPagerAdapter(this.giftRecyclerViews, this.firstTitles, this.giftTabIds);
        bagPagerAdapter = new GiftPagerAdapter(this.bagRecyclerViews, this.allTitles, this.allTypes);
        // The tab handlers read the bag pager's adapter as pagerAdapter and the gift pager's as bagAdapter.
        pagerAdapter = bagPagerAdapter;
        bagAdapter = giftPagerAdapter;
        // The gift pager shows giftRecyclerViews and the bag pager shows bagRecyclerViews. The tab
        // strips follow them through their page listeners.
        viewPager.setAdapter(this.giftPagerAdapter);
        bagPager.setAdapter(this.bagPagerAdapter);
        firstTabStrip.setViewPager(this.viewPager);
        firstTabStrip.setOnPageChangeListener(this.firstPageChangeListener);
        secondTabStrip.setViewPager(this.bagPager);
        secondTabStrip.setOnPageChangeListener(this.secondPageChangeListener);
        loadGiftList();
        // Orientation value 2 is landscape, so the badges start hidden on a landscape screen.
        toggleBadges(getResources().getConfiguration().orientation == 2);
        showBannerAd();
        bannerCImage.setOnClickListener(this);
        bannerBImage.setOnClickListener(this);
        bannerAImage.setOnClickListener(this);
        GiftListener controller = panelController;
        if(controller !=null){
            controller.onGiftSelected(this);
        }
        this.quickSenderView = (GiftDialogQuickSenderView) view.findViewById(R.id.quick_sender_view);
        quickSenderView.setVisibility(View.GONE);
        this.quickSenderView.setObtainSendGiftListener(new GiftDialogQuickSenderView.ObtainSendGiftListener() {
            @Override
            public GiftSendListener getSender() {
                // The quick sender sends through the host's GiftSendListener; it gets null when no
                // callback is set.
                if (GiftPanelDialog.this.getGiftCallback(GiftPanelDialog.this) != null) {
                    GiftActionListener bagProvider = GiftPanelDialog.this.getGiftCallback(GiftPanelDialog.this);
                    return bagProvider.getBagProvider();
                }
                return null;
            }

            @Override
            public View getHintView() {
                // Where the quick-send hint points: the detail view's send button when attached
                // and visible, else the panel's send button when visible, else the whole send row.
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
                // The same views in the same order, collected so the quick sender can hide each
                // one that is showing.
                if (GiftPanelDialog.this.getSendController(GiftPanelDialog.this) != null && getSendController(GiftPanelDialog.this).getWindowToken() != null && GiftPanelDialog.this.getSendController(GiftPanelDialog.this).getVisibility() == View.VISIBLE) {
                    hiddenViews.add(getSendController(GiftPanelDialog.this).getTVSendGiftBtn());
                }
                if (GiftPanelDialog.getHintView(GiftPanelDialog.this) != null && GiftPanelDialog.getHintView(GiftPanelDialog.this).getVisibility() == View.VISIBLE) {
                    hiddenViews.add(GiftPanelDialog.getHintView(GiftPanelDialog.this));
                }
                hiddenViews.add(getTotalView(GiftPanelDialog.this));
                return hiddenViews;
            }

            @Override
            public void setLastProductId(String productId) {
                // Drops the saved state of the product that finished and fades the fly-screen view
                // out.
                if (GiftPanelDialog.this.getGiftCallback(GiftPanelDialog.this) != null) {
                    GiftActionListener listener = getGiftCallback(GiftPanelDialog.this);
                    if (listener.getGiftExtras() != null) {
                        listener.getGiftExtras().remove(productId);
                    }
                }
                if (getFlyScreenView(GiftPanelDialog.this) != null) {
                    getFlyScreenView(GiftPanelDialog.this).fadeOut();
                }
            }

            @Override
            public int getSelectedNum() {
                // Reads the count from sendNumText with spaces removed when the text is numeric.
                // Otherwise columnCount is used.
                if (getTipView(GiftPanelDialog.this) != null) {
                    String tipString = String.valueOf(getTipView(GiftPanelDialog.this).getText());
                    try {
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
        flyScreenView.setVisibility(View.GONE);
        // Needs anchorInfo and micInfos set before the views are found.
        updateAnchorChooser();
    }
    /**
     * Clears the saved gift, so the next initGiftTabs starts from the first item.
     */
    public final void resetSavedGift() {
        PreferenceStore.get(getContext()).putString("gift_type", "");
        PreferenceStore.get(getContext()).putString("gift_id", "");
    }

    /**
     * The private-message target, else the anchor's user id, else an empty string.
     */
    public final String getUserId() {
        if (hideBrandBadges) {
            return anchorUserId;
        }
        if (anchorInfo != null) {
            return anchorInfo.getUserId();
        }
        return "";
    }


    /**
     * Only a visible quick sender with a running countdown is stopped.
     */
    public void hideQuickSenderIfShown() {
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
     * Blocks further sends once a send uses up a bag item. With 5 owned and sendNum 5, 5 - 5 is 0
     * and the controls turn off. Skins from the bag use the server's remainNum instead of the
     * local count.
     */
    public final void checkBagEmpty(GiftSendResult json, IBagEntity selectedModel, int sendNum) {
        if (selectedModel instanceof BagEntity) {
            if (((BagEntity) selectedModel).getProductNum() - sendNum <= 0) {
                hideQuickSenderIfShown();
                setSendControlsDisabled(true);
            }
        }
        if (selectedModel instanceof SkinGiftInfo.SkinProductInfo) {
            SkinGiftInfo.SkinProductInfo skinGiftInfoProduct = ((SkinGiftInfo.SkinProductInfo) selectedModel);
            if (skinGiftInfoProduct != null && skinGiftInfoProduct.fromBag== true && json.remainNum - sendNum <= 0) {
                hideQuickSenderIfShown();
                setSendControlsDisabled(true);
            }
        }
    }

    /**
     * Used after rotation to return to the tab at tabIndex and page to position, the same way
     * initGiftTabs does. Posted work is skipped if the page changed in between.
     */
    public final void scrollToGiftPosition(int tabIndex, final int position) {
        if (viewPager == null) {
            return;
        }
        if (isGiftTab) {
            if (tabIndex >= 0 || position > 0) {
                viewPager.setCurrentItem(tabIndex, false);
                final int pageAtCall = currentPageIndex;
                if(getCurrentSnapHelper()!=null){
                    int offset = position;
                    PageSnapHelper.SnapCallback callback = getCurrentSnapHelper().getCallback();
                    if (callback != null) {
                        offset = callback.getEndOffset(getCurrentSnapHelper().getRecyclerView(), offset);
                    }
                    final int count = offset / getCurrentSnapHelper().getPageSize();
                    if (count > 0) {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pageAtCall == GiftPanelDialog.getCurrentPage(GiftPanelDialog.this)) {
                                    getSnapHelper(GiftPanelDialog.this).setCurrentPage(count);
                                }
                                if (getPagerIndicator(GiftPanelDialog.this) != null &&  getGridAdapter(GiftPanelDialog.this) != null) {
                                    getPagerIndicator(GiftPanelDialog.this).updateIndicator(getGridAdapter(GiftPanelDialog.this).getItemCount() / getSnapHelper(GiftPanelDialog.this).getPageSize(), count);
                                }
                            }

                        });
                    }
                }else {
                    if (currentPageIndex >= 0 && currentPageIndex < giftRecyclerViews.size()) {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                if (pageAtCall == getCurrentPage(GiftPanelDialog.this)) {
                                    getRecyclerViews(GiftPanelDialog.this).get(getCurrentPage(GiftPanelDialog.this)).scrollToPosition(position);
                                }
                            }
                        });
                    }
                }
            }

        }
    }
    /**
     * Applies a send result's upgrade level to the selected gift. It does nothing unless the
     * result matches the current selection and carries upgrade info.
     */
    public void applyUpgradeResult(GiftEntityAndResult jsonAndEntitySet) {
        if (jsonAndEntitySet == null || jsonAndEntitySet.sendResult == null || jsonAndEntitySet.entity == null) {
            return;
        }
        GiftGridAdapter holder = getCurrentAdapter();
        if (holder == null) {
            return;
        }
        IBagEntity selectItem = holder.getSelectedItem();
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
                for (GiftUpgradeInfo.UpgradeProductInfo productInfo : info.productList) {
                    // Takes the corner mark of the product list entry whose level now matches.
                    if (TextUtils.equals(info.currentLevel, productInfo.level)) {
                        if (selectItem instanceof PresentEntity) {
                            ((PresentEntity) selectItem).setCornerMark(productInfo.CornerMark());
                        } else if (selectItem instanceof BagEntity) {
                            ((BagEntity) selectItem).setCornerMark(productInfo.CornerMark());
                        }
                        break;
                    }
                }
            }

        }

        // Cached under the entity key even when the entity has no upgrade info of its own.
        if (GiftCacheHolder.updatedGifts == null) {
            GiftCacheHolder.updatedGifts = new HashMap<>();
        }
        GiftCacheHolder.updatedGifts.put(selectItem.key(), selectItem);
        int position = holder.getSelectedIndex();
        Logger2.logError("TAG", "222 position: " + position);
        if (position > -1 && position < holder.getItemCount()) {
            holder.notifyItemChanged(position);
        }
        // An open and attached detail view is told about the new level.
        if(bagSendView!=null && bagSendView.getWindowToken() !=null && bagSendView.getVisibility() == View.VISIBLE){
            bagSendView.onUpgradeChanged(selectItem);
        }
    }

    public void setPanelVisible(boolean visible) {
        if (isFullScreen && !visible) {
            clearGiftCache();
        }
        isPanelVisible = visible;
    }

    /**
     * Adapter of a bag page by index, or null on the gift tab or when the index is out of range.
     */
    public final GiftGridAdapter getBagAdapter(int currIndex) {
        if (isGiftTab || bagRecyclerViews.size() <= 0 || bagRecyclerViews.size() <= currIndex) {
           return null;
        }
       return (GiftGridAdapter) bagRecyclerViews.get(currIndex).getAdapter();
    }

    /**
     * Attaches a PageSnapHelper that pages by columnCount × rowCount items. rowCount is the
     * GridLayoutManager span count, or 1 for any other manager. With setupGridLayout's 2 rows this
     * makes 4 × 2 = 8 items per page. Gift pages are stored in firstPresenters and bag pages in
     * bagPageHelpers, keyed by page.
     */
    public final void attachPageHelper(final int page, RecyclerView view, boolean isBag, boolean isFalconGrid) {
        final int columnCount = isFalconGrid ? 2 : 4;
        int rowCount = 1;
        if (view.getLayoutManager() instanceof GridLayoutManager) {
            rowCount = ((GridLayoutManager) view.getLayoutManager()).getSpanCount();
        }
        final int pageSize = columnCount * rowCount;
        PageSnapHelper pageSnapHelper = new PageSnapHelper(pageSize, new PageSnapHelper.SnapCallback() {
            @Override
            public int getStartOffset(RecyclerView recyclerView, int target) {
                return target;
            }

            @Override
            public int getEndOffset(RecyclerView recyclerView, int snappedPosition) {
                // Each snap refreshes the indicator from the current adapter and helper; the
                // position itself passes through unchanged.
                if (getPagerIndicator(GiftPanelDialog.this) != null && getGridAdapter(GiftPanelDialog.this) != null && getSnapHelper(GiftPanelDialog.this) != null) {
                    getPagerIndicator(GiftPanelDialog.this).updateIndicator(getGridAdapter(GiftPanelDialog.this).getItemCount() / getSnapHelper(GiftPanelDialog.this).getPageSize(), getSnapHelper(GiftPanelDialog.this).getCurrentPage());
                }
                return snappedPosition;
            }
        });
        pageSnapHelper.attachToRecyclerView(view);
        if (!isBag) {
            firstPresenters.put(page, pageSnapHelper);
        } else {
            bagPageHelpers.put(page, pageSnapHelper);
        }
    }

    /**
     * Panel height in dp by what the top shows: 382 for bannerC or bannerB, 388 for bannerA, 400
     * for the sponsor info, 316 otherwise.
     */
    public int getPanelHeight() {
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
    public CompositeFragmentEffectView effectView;

    // Shows the entity's banner: type "1" goes to helpIcon, any other type to bannerBImage
    public final void updateBanner(IBagEntity entity) {
        // In landscape the banners stay hidden.
        if (chipConvertPending) {
            return;
        }
        // The send row's bottom margin is reset to 0 on each update.
        RelativeLayout.LayoutParams bottomLayoutParams = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
        bottomLayoutParams.bottomMargin = DensityUtils.dp2px(getContext(), 0.0F);
        bottomContainer.setLayoutParams(bottomLayoutParams);
        if (entity instanceof BagEntity) {
            if (((BagEntity) entity).giftBanner == null || TextUtils.isEmpty(((BagEntity) entity).giftBanner.imgUrl)) {
                helpIcon.setVisibility(View.GONE);
                bannerBImage.setVisibility(View.GONE);
                // Without a banner image, bannerC is shown only when showBannerAd loaded the ad.
                bannerCImage.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
            } else {
                if (TextUtils.equals(((BagEntity) entity).giftBanner.type, "1")) {
                    helpIcon.setVisibility(View.VISIBLE);
                    bannerBImage.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    // The banner's action is kept as JSON in the view tag, which onClick reads
                    // when the view is tapped.
                    helpIcon.setTag(AppUtils.gson.toJson(((BagEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((BagEntity) entity).giftBanner.imgUrl).g().i(helpIcon);
                    bindBannerListener();
                } else {
                    bannerBImage.setVisibility(View.VISIBLE);
                    helpIcon.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    bannerBImage.setTag(AppUtils.gson.toJson(((BagEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((BagEntity) entity).giftBanner.imgUrl).g().i(bannerBImage);
                }
            }
        }
        if (entity instanceof PresentEntity) {
            if (((PresentEntity) entity).giftBanner == null || TextUtils.isEmpty(((PresentEntity) entity).giftBanner.imgUrl)) {
                helpIcon.setVisibility(View.GONE);
                bannerBImage.setVisibility(View.GONE);
                bannerCImage.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
            } else {
                if (TextUtils.equals(((PresentEntity) entity).giftBanner.type, "1")) {
                    helpIcon.setVisibility(View.VISIBLE);
                    bannerBImage.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    helpIcon.setTag(AppUtils.gson.toJson(((PresentEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((PresentEntity) entity).giftBanner.imgUrl).g().i(helpIcon);
                    bindBannerListener();
                } else {
                    bannerBImage.setVisibility(View.VISIBLE);
                    helpIcon.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    bannerBImage.setTag(AppUtils.gson.toJson(((PresentEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((PresentEntity) entity).giftBanner.imgUrl).g().i(bannerBImage);
                }
            }
        }
        if (entity instanceof FragmentEntity) {
            if (((FragmentEntity) entity).giftBanner == null || TextUtils.isEmpty(((FragmentEntity) entity).giftBanner.imgUrl)) {
                helpIcon.setVisibility(View.GONE);
                bannerBImage.setVisibility(View.GONE);
                bannerCImage.setVisibility(bannerShown ? View.VISIBLE : View.GONE);
            } else {
                if (TextUtils.equals(((FragmentEntity) entity).giftBanner.type, "1")) {
                    helpIcon.setVisibility(View.VISIBLE);
                    bannerBImage.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    helpIcon.setTag(AppUtils.gson.toJson(((FragmentEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((FragmentEntity) entity).giftBanner.imgUrl).g().i(helpIcon);
                    bindBannerListener();
                } else {
                    bannerBImage.setVisibility(View.VISIBLE);
                    helpIcon.setVisibility(View.GONE);
                    bannerCImage.setVisibility(View.GONE);
                    bannerBImage.setTag(AppUtils.gson.toJson(((FragmentEntity) entity).giftBanner.action));
                    lpt8.u(getContext()).m(((FragmentEntity) entity).giftBanner.imgUrl).g().i(bannerBImage);
                }
            }
        }
    }

    /**
     * The dialog window's decor view, or null when the dialog or window is missing.
     */
    public ViewGroup getDecorContainer() {
        ViewGroup decorView = null;
        if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getDecorView() instanceof ViewGroup) {
            decorView = (ViewGroup) getDialog().getWindow().getDecorView();
        }
        return decorView;
    }

    /**
     * Sets which bottom controls the current tab needs: the composite button for "998", the
     * description button for "999" and "997", and the recharge layout for the gift tabs.
     */
    public final void updateLayoutVisibility() {
        if (getCurrentAdapter() != null) {
            onBagAdded(getCurrentAdapter().getSelectedItem());
        }
        if (!isGiftTab && currentIndex < pagerAdapter.getCount() && TextUtils.equals(pagerAdapter.getSubTitle(currentIndex), "998")) {
            compositeBtn.setVisibility(View.VISIBLE);
            bagLayout.setVisibility(View.GONE);
            backpackFeaturesLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else if (!isGiftTab && currentIndex < pagerAdapter.getCount() && (TextUtils.equals(pagerAdapter.getSubTitle(currentIndex), "999") || TextUtils.equals(pagerAdapter.getSubTitle(currentIndex), "997"))) {
            backpackFeaturesLayout.setVisibility(View.VISIBLE);
            bagLayout.setVisibility(View.GONE);
            compositeBtn.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            backpackFeaturesLayout.setVisibility(View.GONE);
            bagLayout.setVisibility(View.VISIBLE);
            compositeBtn.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }
        // Shown only for a bag tab of fragments or props that has no items
        boolean isShowBottomBar = true;
        // The empty-bag view shows only on a bag tab in range whose list is empty: "999" with no
        // gift bags or "997" with no props. "998" never shows it here.
        if (isGiftTab || currentIndex >= allTypes.size() || (TextUtils.equals(allTypes.get(currentIndex), "999") ? ShowRequests.giftBags.size() > 0 : (!TextUtils.equals(allTypes.get(currentIndex), "997") || ShowRequests.propBags.size() > 0))) {
            isShowBottomBar = false;
        }
        bottomBar.setVisibility(isShowBottomBar ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The no-more flag of the selected item on page index of the current tab, or "0" when no page
     * or selection exists.
     */
    public final String getNoMoreText(int index) {
        if (isGiftTab && giftRecyclerViews.size() <= index || !isGiftTab && bagRecyclerViews.size() <= index) {
            return "0";
        }
        GiftGridAdapter adapter = null;
        if (isGiftTab) {
            adapter = (GiftGridAdapter) giftRecyclerViews.get(index).getAdapter();
        } else {
            adapter = (GiftGridAdapter) bagRecyclerViews.get(index).getAdapter();
        }
        if (adapter != null && adapter.getSelectedIndex() >= 0 && adapter.getSelectedItem() != null) {
            return adapter.getSelectedItem().noMore();
        }
        return "0";
    }

    /**
     * Replaces the panel content with the composite effect. The view stub is inflated once and
     * reused.
     */
    public final void showEffect(ChipConvert chipConvert, String giftId) {
        contentLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.GONE);
        if (effectView == null) {
            effectView = (CompositeFragmentEffectView) effectStub.inflate();
        }
        effectView.setDialogFragment(GiftPanelDialog.this);
        effectView.bindData(fragmentManager, giftId, chipConvert);
        effectView.setVisibility(View.VISIBLE);
        effectView.playEffect();
    }
    public RelativeLayout sendLayout;
    public TextView tvGift;
    public TextView tvBag;
    public boolean viewInitialized;
    public View maskView;
    public View emptyView;
    public TextView tvBalance;
    public RelativeLayout retryLayout;
    public RelativeLayout chipLayout;
    public RelativeLayout submitLayout;
    /**
     * Counts how often the bag-tab guide block has run, so it runs once per panel instance.
     */
    public AtomicInteger guideShownCount = new AtomicInteger(0);

    /**
     * Handles every panel click by view id: closing, recharge, send, count, help, retry, the
     * description button, banners, composite, and the two top tabs.
     */
    @Override
    public void onClick(View v){
        // Tapping the empty area above the panel closes it.
        if (v.getId() == R.id.banner_container || v.getId() == R.id.top_layout) {
            dismiss();
            return;
        }
        if(v.getId() == R.id.tv_gift_recharge){
            //充值
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击充值","用户点击充值"));
            // A guest is sent to login before recharging and the panel closes.
            if (!ServiceConfig.getInstance().getConSource().isLogin()) {
                LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",1,"未登录","点击充值返钻","鉴权失败跳转登录界面"));
                ServiceConfig.getInstance().getAuxSource().openLogin((FragmentActivity) getContext());
                dismissAllowingStateLoss();
                return;
            }
            // A first-charge action takes priority over the normal recharge page.
            if(FirstChargeManager.getInstance().getRechargeAction() != null){
                String action = FirstChargeManager.getInstance().getRechargeAction();
                ActionRouter.getInstance().open(getContext(),action);
            }else{
                String params = "";
                // In private-message mode the recharge page receives the target user as JSON
                // params.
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
            // Usable bag item types (2, 4, 3, 6) run useBagItem after the app-only check instead
            // of sending.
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
            // View-only items open their description action.
            if(selected.entityType() == -1){
                openGiftAction();
                return;
            }
            if (selected instanceof PresentEntity) {
                // A present with a middleBelow2 corner, a long-press action and sendBtnType 1
                // opens that action instead of sending.
                if (selected.CornerMark() != null &&
                        selected.CornerMark().middleBelow2 != null &&
                        ((PresentEntity) selected).long_press_action != null &&
                        (((PresentEntity) selected).sendBtnType == 1)) {
                    openLongPressAction();
                    return;
                }
                PresentEntity present = (PresentEntity) selected;
                // Fan gifts: a non-follower dispatches 2252, and a follower below limitLevel gets
                // a toast naming the required level.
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
            // An upgrade gift sends the instance cached by onSendGift when one exists, so the
            // level chosen earlier is kept.
            IBagEntity send = selected.isUpgradeGift() && GiftCacheHolder.upgradeGifts != null &&
                    GiftCacheHolder.upgradeGifts.containsKey(selected.key()) ? GiftCacheHolder.upgradeGifts.get(selected.key()) : selected;
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击送礼按钮","选择的礼物：" + send.productId()));
            // onBagUpdated passes forceSelect false to onSendGift, so only a "2048" tag closes the
            // panel.
            onBagUpdated(send, false);

            String gameType = LiveRoomState.getInstance().isLantaRen3() ? "room_gift" : "xc_prenorm";
            String event = LiveRoomState.getInstance().isLantaRen3() ? "give_clk" : "xc_prenorm_give";
            ServiceConfig.getInstance().getAuxSource().reportClick("room", event, gameType);
        }else if(v.getId() == R.id.select_num_ll) {
            // Usable bag items have no count to choose.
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
            // During a "999" bag reload, retry only asks for the bags again.
            if(ShowRequests.presentBags.size() > currentIndex && TextUtils.equals(ShowRequests.presentBags.get(currentIndex).type, "999") && isDataLoading){
                ShowRequests.loadGiftBags(hideBrandBadges);
                return;
            }
            if(anchorInfo == null){
                return;
            }
            loadingView.setVisibility(View.VISIBLE);
            // The full list reload uses an empty source, unlike loadGiftList in private-message
            // mode.
            ShowRequests.loadGiftList(anchorInfo.getRoomId(),anchorInfo.getUserId(),"",new ShowRequests.PresentBagCallback(){
                @Override
                public void onError() {
                    if(getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()){
                        return;
                    }
                    getLeftArrowLayout(GiftPanelDialog.this).setVisibility(View.VISIBLE);
                    getDividerView(GiftPanelDialog.this).setVisibility(View.GONE);
                    ToastHelper.showRes(R.string.get_gift_list_error);
                }

                @Override
                public void onLoaded() {
                    if(getActivity() == null || getActivity().isFinishing() || isRemoving() || isDetached()){
                        return;
                    }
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
            // Mode 10001: packs and type 6 bag items open the detail view, other bag items the
            // description dialog. Mode 10002 opens the detail view with a source for fragments
            // (1), type 2 items (3) or others (0).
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
            // Each banner's tag holds its action string. The panel closes only when ActionRouter
            // handles it, and a hidden or untagged banner just closes the panel.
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
            // A quick repeated tap is dropped.
            if(AppUtils.isFastClick()){
                return;
            }
            FragmentEntity fragmentEntity = (FragmentEntity) compositeList.getSelectedItem();
            if(fragmentEntity == null){
                return;
            }
            // Entity type 11 opens the exchange list in the detail view instead of converting.
            if(fragmentEntity.entityType() == 11){
                showExchangeEffect(fragmentEntity);
                return;
            }
            if(fragmentEntity.exchangeItems == null || fragmentEntity.exchangeItems.isEmpty()){
                return;
            }
            final String productId = fragmentEntity.exchangeItems.get(0).productId;
            if(fragmentEntity.action == null || TextUtils.isEmpty(fragmentEntity.action.effectUrl)){
                return;
            }
            String url = fragmentEntity.action.effectUrl;
            String uid = ServiceConfig.getInstance().getConSource().getUserId();
            // Converts with the first exchange item's product and a count of 10. The result comes
            // back through notification 2031.
            ShowRequests.convertChip2(uid,productId, fragmentEntity.fragmentId,anchorInfo.getRoomId(),10,url);
        }else if (v.getId() == R.id.gift_btn) {
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击礼物","用户点击顶部礼物分类"));
            // Switching to the gift tab shows its pager and strip and hides the bag ones, then
            // refreshes selection, send button and indicator for the page now current.
            isGiftTab = true;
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
                pagerIndicator.updateIndicator(getCurrentAdapter().getItemCount() / getCurrentPresent().getPageSize(), getCurrentPresent().getCurrentPage());
            }
            updateLayoutVisibility();
        }else if (v.getId() == R.id.bag_btn ) {
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(),"礼物栏",0,"-","点击背包","用户点击顶部背包分类"));
            // The backpack needs a login; a guest is sent to login and the panel closes.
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
                // Pages to the selected item: index 13 with 8 per page is page 1, and page 0 needs
                // no scroll.
                if (pageIndex > 0) {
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

                // Position of the "997" tab in the bag pager, or -1 when it is absent.
                int hongJianShellPos = allTypes != null ? allTypes.indexOf("997") : -1;
                BagTipsDialog dialog = null;
                BagGuideManager.Companion guideCompanion = BagGuideManager.Companion;
                // The HwBagGuide tip shows only when the guide manager allows it and the "997" tab
                // has items. Its show count is raised and the bag pager moves to that tab.
                if (guideCompanion.getInstance().shouldShow(hwBagGuide) && (hongJianShellPos >= 0)
                        && getBagAdapter(hongJianShellPos) != null
                        && getBagAdapter(hongJianShellPos).getItems() != null
                        && getBagAdapter(hongJianShellPos).getItems().size() > 0 ) {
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
                // The config guide runs once per panel instance, for the first bag tab opened.
                if (guideShownCount.get() == 0 && (getCurrentAdapter().getItems() != null)) {
                    int index = getCurrentAdapter().getSelectedIndex();
                    //越界检查
                    if (index < 0 || index > getCurrentAdapter().getItems().size() - 1) {
                        if (hideBrandBadges) {
                            pagerIndicator.setVisibility(View.GONE);
                            updateLayoutVisibility();
                        }
                        return;
                    }
                    Object temp = getCurrentAdapter().getItems().get(index);

                    if (temp != null && ServiceConfig.getInstance().getConSource() != null &&
                            ServiceConfig.getInstance().getConSource().getConfig() != null &&
                            ServiceConfig.getInstance().getConSource().getConfig().guideInBag != null) {
                        String productId = "";
                        if (temp instanceof BagEntity) {
                            productId = ((BagEntity) temp).productId();
                        } else if (temp instanceof PresentPack) {
                            productId = ((PresentPack) temp).productId();
                        } else if (temp instanceof FragmentEntity) {
                            productId = ((FragmentEntity) temp).fragmentId;
                        }
                        if (ServiceConfig.getInstance().getConSource().isGuideEnabled() && !TextUtils.isEmpty(productId)
                                && TextUtils.equals(productId, ServiceConfig.getInstance().getConSource().getConfig().guideInBag.productId)) {
                            // Shows the config guide tip for its product, counting each showing in
                            // preferences until showTimes is reached.
                            int showTime = PreferenceStore.with(getActivity()).getInt("gift_dialog_show_time", 0);
                            if (showTime < ServiceConfig.getInstance().getConSource().getConfig().guideInBag.showTimes) {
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
                    guideShownCount.getAndIncrement();
                }
            }
            updateLayoutVisibility();
        }
    }
    public       FrameLayout            effectContainer;
    public SparseArray<PageSnapHelper> firstPresenters     = new SparseArray<>();
    public int     currentTabIndex    = 0;

    /**
     * Sizes and places the window for the orientation. offset is 16 dp when a navigation bar is
     * shown, else 0.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams windowParams) {
        int offset;
        if (DeviceUtils.INSTANCE.isNavigationBarHidden(getActivity()) || !DeviceUtils.INSTANCE.hasNavigationBar()) {
            offset = 0;
        } else {
            offset = DensityUtils.dp2px(getActivity(), 16f);
        }
        // Landscape: the window sits on the right as a square of the screen's short side, minus
        // offset in height. The content height is short side - 50 dp - offset.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (bagContainer != null && contentLayout != null) {
                windowParams.gravity = Gravity.RIGHT;
                windowParams.width = DensityUtils.getScreenShortSide();
                windowParams.height = DensityUtils.getScreenShortSide() - offset;
                windowParams.windowAnimations = android.R.style.Animation_InputMethod;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bagContainer.getLayoutParams();
                layoutParams.topMargin = 0;
                bagContainer.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                containerLayoutParams.height = DensityUtils.getScreenShortSide() - DensityUtils.dp2px(getContext(), 50) - offset;
                contentLayout.setLayoutParams(containerLayoutParams);
            }
            chipConvertPending = true;

            // 记录横屏切换
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "切换横屏", "用户触发横屏切换"));
        } else {
            // Portrait: the window is docked at the bottom and the content is 280 dp.
            if (bagContainer != null && contentLayout != null && headerLayout != null) {
                windowParams.gravity = Gravity.BOTTOM;
                windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                windowParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                LinearLayout.LayoutParams containerLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                containerLayoutParams.height = DensityUtils.dp2px(getContext(), 280.0f);
                contentLayout.setLayoutParams(containerLayoutParams);

                // The gap above the panel fills the rest of the screen. With a 2000 px screen, a
                // 330 dp panel of 990 px, no chooser, a 72 px status bar, a 144 px title bar and a
                // 48 px offset, the gap is 746 px and the container 1736 px.
                int viewHeight = DensityUtils.dp2px(getContext(), 330.0f);
                int choiceViewHeight = DensityUtils.dp2px(getContext(), multiPlayerChooser != null && multiPlayerChooser.getVisibility() == View.VISIBLE ? 48 : 0);
                // 面板顶部留白高度
                int tempHeight = DensityUtils.getScreenHeight() - viewHeight - choiceViewHeight
                        - DensityUtils.getStatusBarHeight(getActivity()) - DensityUtils.getTitleBarHeight(getActivity());
                tempHeight = tempHeight - offset;
                int totalHeight = viewHeight + tempHeight + (multiPlayerChooser.getVisibility() == View.VISIBLE ? choiceViewHeight : 0);
                windowParams.windowAnimations = android.R.style.Animation_InputMethod;

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bagContainer.getLayoutParams();
                layoutParams.height = totalHeight;
                layoutParams.topMargin = tempHeight;
                bagContainer.setLayoutParams(layoutParams);
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
                layoutParams2.height = tempHeight;
                headerLayout.setLayoutParams(layoutParams2);
            }
            chipConvertPending = false;

            // 记录竖屏恢复
            LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "切换竖屏", "用户触发竖屏切换"));
        }
    }

    /**
     * Re-applies the window layout, badge state and grid layouts for the new orientation, then
     * returns to the remembered gift.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (panelController != null)
            panelController.setLoading(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        onConfigWindow(windowParams);
        getDialog().getWindow().setAttributes(windowParams);
        // chipConvertPending follows the new orientation, so toggleBadges and later banner calls
        // treat landscape the same way.
        chipConvertPending = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        toggleBadges(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Each grid gets a fresh layout manager and its decoration removed before it is added,
            // so it holds one copy. Its select mode follows the orientation.
            for (RecyclerView giftRecyclerView : giftRecyclerViews) {
                setupGridLayout(giftRecyclerView, (GiftGridAdapter) giftRecyclerView.getAdapter());
                giftRecyclerView.removeItemDecoration(itemDecoration);
                giftRecyclerView.addItemDecoration(itemDecoration);
                ((GiftGridAdapter) giftRecyclerView.getAdapter()).setSelectMode(newConfig.orientation);
            }
            for (RecyclerView bagRecyclerView : bagRecyclerViews) {
                setupGridLayout(bagRecyclerView, (GiftGridAdapter) bagRecyclerView.getAdapter());
                bagRecyclerView.removeItemDecoration(itemDecoration);
                bagRecyclerView.addItemDecoration(itemDecoration);
                ((GiftGridAdapter) bagRecyclerView.getAdapter()).setSelectMode(newConfig.orientation);
            }
        } else {
            for (RecyclerView giftRecyclerView : giftRecyclerViews) {
                setupGridLayout(giftRecyclerView, (GiftGridAdapter) giftRecyclerView.getAdapter());
                giftRecyclerView.removeItemDecoration(itemDecoration);
                giftRecyclerView.addItemDecoration(itemDecoration);
                ((GiftGridAdapter) giftRecyclerView.getAdapter()).setSelectMode(newConfig.orientation);
            }
            for (RecyclerView bagRecyclerView : bagRecyclerViews) {
                setupGridLayout(bagRecyclerView, (GiftGridAdapter) bagRecyclerView.getAdapter());
                bagRecyclerView.removeItemDecoration(itemDecoration);
                bagRecyclerView.addItemDecoration(itemDecoration);
                ((GiftGridAdapter) bagRecyclerView.getAdapter()).setSelectMode(newConfig.orientation);
            }
        }
        if (bagSendView != null)
            bagSendView.updateLayout(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        // Scrolls back to the tab and item saved by initGiftTabs.
        scrollToGiftPosition(firstPageGiftCount, pendingCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
        // Refreshes the selection's banner and description once the main queue is first idle.
        // Returning false removes the handler after that run.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                refreshCurrentEntity();
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_frgament_gift, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the key recorded by skins sent from the bag.
        GiftKeyHolder.getInstance().clear();
    }

    /**
     * Saves the selection before viewPager is cleared, since saveSelectedGift needs it. Then the
     * detail view, effect overlay and quick sender are released, and the quick-send state is
     * broadcast one last time.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (isGiftTab) {
            saveSelectedGift();
        }
        if (viewPager != null) {
            viewPager.clearOnPageChangeListeners();
            viewPager = null;
        }
        firstTabStrip = null;
        secondTabStrip = null;
        if (bagSendView != null && bagSendView.getParent() != null)
            effectLayout.removeView(bagSendView);
        bagSendView = null;
        if (panelController != null) {
            panelController.setSendEnabled(false);
        }
        if (effectContainer != null) {
            effectContainer.setVisibility(View.GONE);
        }
        if (quickSenderView != null) {
            notifyQuickGiftState();
            quickSenderView.onReset();
            quickSenderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes account info each time the panel resumes.
        ShowRequests.loadAccountInfo("1,2");
        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "请求API接口", "请求用户账户信息接口:/v2/user/get_account_info.json"));
    }

    /**
     * Fills the description area for the selection: full description, sponsor info, or nothing.
     * Private-message mode hides it, and landscape leaves it alone.
     */
    @Override
    public void onBagUsed(IBagEntity bagEntity) {
        if(chipConvertPending)
            return;
        if(hideBrandBadges){
            bannerBImage.setVisibility(View.GONE);
            bannerCImage.setVisibility(View.GONE);
            helpIcon.setVisibility(View.GONE);
            giftDesInfoLayout.setVisibility(View.GONE);
        }else if (bagEntity.giftDesInfo() != null) {
            helpIcon.setVisibility(View.GONE);
            bannerCImage.setVisibility(View.GONE);
            bannerBImage.setVisibility(View.GONE);
            giftDesInfoLayout.setVisibility(View.VISIBLE);
            giftDesInfoLayout.setDialogFragment(this);
            giftDesInfoLayout.setData(bagEntity, getChildFragmentManager());
        } else if (bagEntity instanceof PresentEntity && ((PresentEntity) bagEntity).giftBrandInfo != null ||
                bagEntity instanceof SkinGiftInfo.SkinProductInfo && ((SkinGiftInfo.SkinProductInfo) bagEntity).giftBrandInfo != null
                || bagEntity instanceof GiftUpgradeInfo.UpgradeProductInfo && ((GiftUpgradeInfo.UpgradeProductInfo) bagEntity).giftBrandInfo != null) {
            giftDesInfoLayout.setVisibility(View.VISIBLE);
            giftDesInfoLayout.setDialogFragment(this);
            giftDesInfoLayout.updateSponsorInfo(bagEntity, false);
        } else {
            giftDesInfoLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Snap helper of the current page. The gift tab uses firstPresenters keyed by currentPageIndex
     * and the bag tab uses bagPageHelpers keyed by currentIndex. It returns null when the key is
     * beyond the stored count.
     */
    public final PageSnapHelper getCurrentPresent() {
        if ((isGiftTab) && firstPresenters.size() > 0 && firstPresenters.size() > currentPageIndex)
            return firstPresenters.get(currentPageIndex);
        if ((!isGiftTab) && bagPageHelpers.size() > 0 && bagPageHelpers.size() > currentIndex)
            return bagPageHelpers.get(currentIndex);
        return null;
    }


    /**
     * With a requested tab type, switches to the bag pager on page 1.
     */
    public void showTabsForFirstPage() {
        if (!isAdded()) {
            return;
        }
        if (firstTabStrip != null && bagPager != null) {
            if (currentTabType > 0) {
                firstTabStrip.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                secondTabStrip.setVisibility(View.VISIBLE);
                bagPager.setVisibility(View.VISIBLE);
                bagPager.setCurrentItem(1);
            }
        }
    }

    /**
     * Positions of entities whose corner mark has a non-empty middleBelow2 url. For [plain,
     * marked, null, marked] it returns [1, 3], and null entries are skipped.
     */
    public final List<Integer> collectCornerMarkIndexes(ArrayList<? extends IBagEntity> bagEntities) {
        List<Integer> result = new ArrayList<>();
        if(bagEntities == null || bagEntities.size() <= 0)
            return result;
        for(int i=0; i<bagEntities.size(); i++){
            if(bagEntities.get(i) != null){
                IBagEntity bagEntity = bagEntities.get(i);
                if(bagEntity.CornerMark() == null
                        || bagEntity.CornerMark().middleBelow2 == null
                        || TextUtils.isEmpty(bagEntity.CornerMark().middleBelow2.url))
                    continue;
                result.add(i);
            }
        }
        return result;
    }


    /**
     * Shows the gift pager and selects the first presentBags entry whose type equals
     * currentTabType, using that entry's index as the page.
     */
    public void selectTabByType() {
        if (!isAdded()) {
            return;
        }
        if (viewPager != null) {
            if (currentTabType > 0) {
                firstTabStrip.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                secondTabStrip.setVisibility(View.INVISIBLE);
                bagPager.setVisibility(View.INVISIBLE);
                if (ShowRequests.presentBags.size() > 0) {
                    for (int i = 0; i < ShowRequests.presentBags.size(); i++) {
                        if (TextUtils.equals(ShowRequests.presentBags.get(i).type, String.valueOf(currentTabType))) {
                            viewPager.setCurrentItem(i);
                            currentTabIndex = i;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The quick sender's current view when it is visible and has one, else null.
     */
    public View getCurrentQuickView() {
        if (quickSenderView != null && quickSenderView.getVisibility() == View.VISIBLE && quickSenderView.hasCurrentView())
            return quickSenderView.getCurrentView();
        return null;
    }

    /**
     * With a requested tab type, switches to the bag pager on page 2.
     */
    public void showTabsForSecondPage() {
        if (!isAdded()) {
            return;
        }
        if (firstTabStrip != null && bagPager != null) {
            if (currentTabType > 0) {
                firstTabStrip.setVisibility(View.INVISIBLE);
                viewPager.setVisibility(View.INVISIBLE);
                secondTabStrip.setVisibility(View.VISIBLE);
                bagPager.setVisibility(View.VISIBLE);
                bagPager.setCurrentItem(2);
            }
        }
    }

    @Override
    public void registerNotifications() {
        NotificationCenter.getInstance().addObserver(this, 2163);
        NotificationCenter.getInstance().addObserver(this, 2183);
        NotificationCenter.getInstance().addObserver(this, 1963);
        NotificationCenter.getInstance().addObserver(this, 2062);
        NotificationCenter.getInstance().addObserver(this, 2061);
        NotificationCenter.getInstance().addObserver(this, 2171);
        NotificationCenter.getInstance().addObserver(this, 1965);
        NotificationCenter.getInstance().addObserver(this, 2031);
        NotificationCenter.getInstance().addObserver(this, 1955);
        NotificationCenter.getInstance().addObserver(this, 2160);
        NotificationCenter.getInstance().addObserver(this, 2260);
        NotificationCenter.getInstance().addObserver(this, 2209);
        NotificationCenter.getInstance().addObserver(this, 2277);
        NotificationCenter.getInstance().addObserver(this, 600200);
        NotificationCenter.getInstance().addObserver(this, 2063);
    }

    /**
     * Adapter of the current page: the gift page at currentPageIndex, or the bag page at
     * currentIndex. It returns null when that page does not exist.
     */
    public final GiftGridAdapter getCurrentAdapter() {
        if ((isGiftTab) && giftRecyclerViews.size() > 0 && giftRecyclerViews.size() > currentPageIndex)
            return (GiftGridAdapter) giftRecyclerViews.get(currentPageIndex).getAdapter();
        if ((!isGiftTab) && bagRecyclerViews.size() > 0 && bagRecyclerViews.size() > currentIndex)
            return (GiftGridAdapter) bagRecyclerViews.get(currentIndex).getAdapter();
        return null;
    }


    /**
     * Shows the rocket chip effect in the outer fragment manager and hands handler a dismiss
     * Runnable with 1000 ms.
     */
    public void showRocketEffect(final ChipConvert rocketConvert, String currentTime) {
        handler.c(new Runnable() {
            @Override
            public void run() {
                dismissAllowingStateLoss();
            }
        }, 1000);
        RocketChipEffectFragment rocketChipEffectFragment = new RocketChipEffectFragment();
        rocketChipEffectFragment.setData(fragmentManager, rocketConvert, currentTime);
        rocketChipEffectFragment.show(fragmentManager, "RocketChipEffectFragment");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        // 记录礼物栏打开
        LogBuffer.INSTANCE.enqueue(new LogBuffer.LogEntry(System.currentTimeMillis(), "礼物栏", 0, "-", "打开礼物栏", "用户触发礼物栏打开"));
    }

    /**
     * Effect counts of the selected item on page index of the current tab, or null when there is
     * no page or selection.
     */
    public final ArrayList<String> getEffectCounts(int index) {
        if ((isGiftTab && giftRecyclerViews.size() <= index) || (!isGiftTab && bagRecyclerViews.size() <= index)) {
            return null;
        }
        GiftGridAdapter adapter = isGiftTab ? (GiftGridAdapter) giftRecyclerViews.get(index).getAdapter() : (GiftGridAdapter) bagRecyclerViews.get(index).getAdapter();
        if (adapter != null && adapter.getSelectedIndex() >= 0 && adapter.getSelectedItem() != null) {
            return adapter.getSelectedItem().effectCount();
        }
        return null;
    }

    /**
     * Opens the detail view listing the fragment's exchange items, each tagged with the fragment
     * id and effect url. The view is added only if none is open yet.
     */
    public final void showExchangeEffect(IBagEntity bagEntity) {
        if(bagEntity == null)
            return;
        if(!(bagEntity instanceof FragmentEntity))
            return;
        ArrayList<IBagEntity> exchangeItemEntities = new ArrayList<>();
        FragmentEntity fragmentEntity = (FragmentEntity) bagEntity;
        // exchangeItems must not be null here; onClick checks it only on the convert path, not
        // before this call.
        for(FragmentEntity.ExchangeItems exchangeItem : fragmentEntity.exchangeItems){
            exchangeItem.setFragmentId(fragmentEntity.fragmentId);
            if(fragmentEntity.action != null)
                exchangeItem.setEffectUrl(fragmentEntity.action.effectUrl);
            exchangeItemEntities.add(exchangeItem);
        }
        if (bagSendView == null) {
            hideQuickSenderIfShown();
            bagSendView = new BackpackDetailView(getContext(), bagContainer, bagEntity, anchorInfo, exchangeItemEntities, false);
            bagSendView.setDialogFragment(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            bagSendView.setLayoutParams(layoutParams);
            bagContainer.addView(bagSendView);
        }
    }

    /**
     * Count options of the selected item on page index of the current tab, or null when there is
     * no page or selection.
     */
    public final ArrayList<NumIconInfos> getNumInfos(int index) {
        if ((isGiftTab && giftRecyclerViews.size() <= index) || (!isGiftTab && bagRecyclerViews.size() <= index)) {
            return null;
        }
        GiftGridAdapter adapter = isGiftTab ? (GiftGridAdapter) giftRecyclerViews.get(index).getAdapter() : (GiftGridAdapter) bagRecyclerViews.get(index).getAdapter();
        if (adapter != null && adapter.getSelectedIndex() >= 0 && adapter.getSelectedItem() != null) {
            return adapter.getSelectedItem().countNumInfo();
        }
        return null;
    }

    /**
     * Long press: builds the product list of the pressed gift and opens it in the detail view over
     * the panel body. The list holds upgrade levels, or skin variants of a present, skin, or bag
     * item. Exceptions are logged and the view is not opened.
     */
    public final void showGiftEffect(IBagEntity bagEntity) {
        if(bagEntity == null)
            return;
        try {
            boolean isPresent = bagEntity instanceof PresentEntity;
            boolean isBag = bagEntity instanceof BagEntity;
            boolean isSkinProduct = bagEntity instanceof SkinGiftInfo.SkinProductInfo;
            ArrayList<IBagEntity> productEntities = new ArrayList<>();
           if(!isPresent && !isBag && !isSkinProduct)
               return;
            if (isPresent) {
                PresentEntity presentEntity = (PresentEntity) bagEntity;
                // Each upgrade level takes the parent's price, level, payment method, key and
                // upgrade info, and a description copied under the level's name.
                if (presentEntity.upgradeInfo != null && presentEntity.upgradeInfo.productList != null && presentEntity.upgradeInfo.productList.size() > 0)
                    for (GiftUpgradeInfo.UpgradeProductInfo productInfo : presentEntity.upgradeInfo.productList) {
                        if (productInfo != null) {
                            productInfo.setPrice(presentEntity.price());
                            productInfo.setCurrentLevel(presentEntity.upgradeInfo.currentLevel);
                            productInfo.setMoney_type(presentEntity.paymentMethod());
                            productInfo.setKey(presentEntity.key);
                            GiftDesDetailInfo detailInfo = new GiftDesDetailInfo();
                            copyDetailInfo(productInfo.name(), detailInfo, presentEntity.giftDesInfo());
                            productInfo.setGiftDesDetailInfo(detailInfo);
                            productInfo.upgradeInfo = presentEntity.upgradeInfo;
                            productEntities.add(productInfo);
                        }
                    }
                else if (presentEntity.skinGiftInfo != null && presentEntity.skinGiftInfo.skinProductInfoList != null && presentEntity.skinGiftInfo.skinProductInfoList.size() > 0) {
                    // The first skin variant's description is shown right away.
                    onBagUsed(presentEntity.skinGiftInfo.skinProductInfoList.get(0));
                    for (SkinGiftInfo.SkinProductInfo skinProductInfo : presentEntity.skinGiftInfo.skinProductInfoList) {
                        if (skinProductInfo != null) {
                            skinProductInfo.setPrice(skinProductInfo.totalPrice);
                            skinProductInfo.setMoney_type(presentEntity.paymentMethod());
                            skinProductInfo.setKey(presentEntity.key);
                            skinProductInfo.skinGiftInfo = presentEntity.skinGiftInfo;
                            productEntities.add(skinProductInfo);
                        }
                    }
                }
            }
            if (isSkinProduct) {
                SkinGiftInfo.SkinProductInfo productInfo = (SkinGiftInfo.SkinProductInfo) bagEntity;
                if (productInfo.skinGiftInfo != null && productInfo.skinGiftInfo.skinProductInfoList != null && productInfo.skinGiftInfo.skinProductInfoList.size() > 0)
                    for (SkinGiftInfo.SkinProductInfo skinProductInfo : productInfo.skinGiftInfo.skinProductInfoList) {
                        if (skinProductInfo != null) {
                            // Non-skin variants lose their corner mark in the list.
                            if (!skinProductInfo.isSkin) {
                                skinProductInfo.cornerInfo = null;
                            }
                            skinProductInfo.setMoney_type(productInfo.money_type);
                            skinProductInfo.skinGiftInfo = productInfo.skinGiftInfo;
                            productEntities.add(skinProductInfo);
                        }
                    }
            }
            if (isBag) {
                BagEntity info = (BagEntity) bagEntity;
                if (info.skinGiftInfo != null && info.skinGiftInfo.skinProductInfoList != null && info.skinGiftInfo.skinProductInfoList.size() > 0) {
                    onBagUsed(info.skinGiftInfo.skinProductInfoList.get(0));
                    for (SkinGiftInfo.SkinProductInfo skinProductInfo : info.skinGiftInfo.skinProductInfoList) {
                        if (skinProductInfo != null) {
                            // From the bag, a non-skin variant shows no price.
                            skinProductInfo.setPrice(!skinProductInfo.isSkin ? "" : skinProductInfo.price);
                            skinProductInfo.setKey(info.key);
                            skinProductInfo.setMoney_type(skinProductInfo.money_type);
                            skinProductInfo.skinGiftInfo = info.skinGiftInfo;
                            productEntities.add(skinProductInfo);
                        }
                    }
                }
            }
            if (bagSendView == null && getContext() != null) {
                hideQuickSenderIfShown();
                bagSendView = new BackpackDetailView(getContext(), effectLayout, bagEntity, anchorInfo, productEntities, false);
                // A bag item with none left opens with sending disabled.
                if(isBag && ((BagEntity)bagEntity).getProductNum() == 0)
                    bagSendView.setSendState(true);
                bagSendView.setDialogFragment(this);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                bagSendView.setLayoutParams(layoutParams);
                effectLayout.addView(bagSendView);
                // Flinging is turned off only on the gift tab, so the grid stays put under the
                // detail view.
                if (giftRecyclerViews == null || currentPageIndex >= giftRecyclerViews.size() || !isGiftTab)
                    return;
                giftRecyclerViews.get(currentPageIndex).setCanFling(false);
            }
        } catch (Exception e) {
            Logger2.logError("lliwu", e.getMessage());
        }
    }

	public static boolean panelOpened = false;
	public TextView countText;
	public TextView balanceText;

	/**
	 * Charge icon url, picked by device density.
	 */
	public final String chargeIconUrl = device.DeviceUtils.isLowDensity() ? "https://img.example/fix/sc/gift_chongzhi_normal@2x_bxg.png"
			: "https://img.example/fix/sc/gift_chongzhi_normal@3x_1653897431784.png";
	public ImageView chargeIcon;
	public ImageView closeButton;
	public SimpleDraweeView giftIconView;
	public GiftDesInfoLayout descInfoLayout;

	public int sendNumber = 1;
	public int pageScrollState = 0;
	public int pageScrollOffset = 0;
	public int bagGiftCount = 0;
	public int layoutOffset = 0;
	public GiftDataHolder giftHelper;
	public CanvasView.ReDrawGiftStatus canvasListener;

	/**
	 * Relays the count chosen in the count list as notification 2061.
	 */
	public DismissListener chargeDismissListener = new DismissListener() {
		@Override
		public void onDismiss(int from) {
			NotificationCenter.getInstance().postNotification(2061, from);
		}
	};

	/**
	 * Despite the name, this sets anchorUserId, the private-message target.
	 */
	public void setGiftTag(String uid) {
		this.anchorUserId = uid;
	}

	public void setSinger(Singer singer) {
		this.singer = singer;
	}

	public void setBannerItem(BannerAdBean.Item bannerItem) {
		this.bannerItem = bannerItem;
	}

	public void setFragmentManager(FragmentManager fragmentManager) {
		this.fragmentManager = fragmentManager;
	}

	public void setPendingGiftId(String giftId) {
		this.giftId = giftId;
	}

	public void setOverlayLayout(FrameLayout container) {
		effectContainer = container;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void setGiftSource(GiftItem2 info) {
		anchorInfo = info;
	}

	public void setPanelController(GiftListener listener) {
		this.panelController = listener;
	}

	public void setGiftCallback(GiftActionListener callback) {
		this.actionListener = callback;
	}

	/**
	 * Despite the name, this sets hideBrandBadges and so switches the private-message mode.
	 */
	public void setLocked(boolean locked) {
		this.hideBrandBadges = locked;
	}

	/**
	 * Despite the name, this sets isFullScreen.
	 */
	public void setRefreshing(boolean refreshing) {
		this.isFullScreen = refreshing;
	}

	/**
	 * Hides the panel without removing it, so the dialog opened next can report back. onLoadFailed
	 * shows it again. Allowing state loss lets this run after the state is saved.
	 */
	public final void removeSelfFromManager() {
		FragmentManager fm=getFragmentManager();
		if(fm!=null){
			FragmentTransaction ft = fm.beginTransaction();
			ft.hide(this);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void unRegisterNotifications() {
		NotificationCenter.getInstance().removeObserver(this, 2163);
		NotificationCenter.getInstance().removeObserver(this, 2183);
		NotificationCenter.getInstance().removeObserver(this, 1963);
		NotificationCenter.getInstance().removeObserver(this, 2062);
		NotificationCenter.getInstance().removeObserver(this, 2061);
		NotificationCenter.getInstance().removeObserver(this, 2171);
		NotificationCenter.getInstance().removeObserver(this, 1965);
		NotificationCenter.getInstance().removeObserver(this, 2031);
		NotificationCenter.getInstance().removeObserver(this, 1955);
		NotificationCenter.getInstance().removeObserver(this, 2160);
		NotificationCenter.getInstance().removeObserver(this, 2260);
		NotificationCenter.getInstance().removeObserver(this, 2209);
		NotificationCenter.getInstance().removeObserver(this, 2277);
		NotificationCenter.getInstance().removeObserver(this, 600200);
		NotificationCenter.getInstance().removeObserver(this, 2063);
	}

	/**
	 * Shows the banner ad in bannerC only when bannerCImage and bannerItem exist and the item has
	 * a url. The image is loaded and the action kept in the tag, but the view stays hidden in
	 * landscape.
	 */
	public final void showBannerAd() {
		if (bannerCImage == null || bannerItem == null) {
			return;
		}
		if (TextUtils.isEmpty(bannerItem.getUrl())) {
			return;
		}
		bannerShown = true;
		bannerCImage.setTag(bannerItem.getAction());
		PicassoCache.getPicasso(getContext()).load(bannerItem.getImage()).fit().centerCrop().into(bannerCImage);
		if (chipConvertPending) {
			bannerCImage.setVisibility(View.GONE);
		}
	}

	// Index of the last page of the current adapter, eight gifts to a page.
	public final int getLastPageIndex() {
		int count = getCurrentAdapter().getGiftCount();
		// Counts of 16 and 0 give last pages 1 and 0; 17 gives 2.
		if (count % 8 == 0) {
			int page = count / 8;
			if (page == 0) {
				return 0;
			}
			page--;
			return page;
		}
		return count / 8;
	}

	/**
	 * Window height from the dialog's attributes, or 0 before the window exists.
	 */
	public int getDialogHeight() {
		if (getDialog() != null && getDialog().getWindow() != null && getDialog().getWindow().getAttributes() != null) {
			return getDialog().getWindow().getAttributes().height;
		}
		return 0;
	}

	/**
	 * type is the sent amount. A bag item or skin is checked for empty, then deducted. Failures
	 * are only printed.
	 */
	public final void handleGiftSendResult(GiftSendResult result, IBagEntity entity, int type) {
		try {
			boolean isBagGift = entity instanceof BagEntity;
			boolean isSkinGift = entity instanceof SkinGiftInfo.SkinProductInfo;
			if (entity != null && (isBagGift || isSkinGift)) {
				checkBagEmpty(result, entity, type);
				setBagSelectedCount(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the panel again after removeSelfFromManager hid it; used by the dismiss listeners.
	 */
	@Override
	public void onLoadFailed() {
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			FragmentTransaction ft = fm.beginTransaction();
			ft.show(this);
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void onEmpty() {
		// The gift tab keys the count options by page, the bag tab by its pager page.
		int index = isGiftTab ? currentPageIndex : currentIndex;
		// Opens the count list with the selected item's options, and the arrow points down while
		// it is open.
		NumSelectDialog numSelectDialog = new NumSelectDialog(getNumInfos(index), getEffectCounts(index), getNoMoreText(index));
		numSelectDialog.setListener(chargeDismissListener);
		numSelectDialog.show(getChildFragmentManager(), "GiftCountListFragment");

		DrawableUtils.setBackgroundDrawable(arrowIcon, getResources().getDrawable(R.drawable.ic_white_down_arrow));
	}

	/**
	 * True unless LiveRoomState reports the user as fans-followed-only.
	 */
	public final boolean isNotLoggedIn() {
		return !LiveRoomState.getInstance().isFansFollowedOnly();
	}

	public final void resetSendNumber() {
		setSendNumber(1);
	}

	@Override
	public void onRefresh() {
		dismissAllowingStateLoss();
	}

	/**
	 * Shows the anchor chooser with its seats in room type "9" when mic seats are known. Otherwise
	 * it is reset, and hidden when the type is not "9". Private-message mode always hides it.
	 */
	public final void updateAnchorChooser() {
		if (hideBrandBadges) {
			multiPlayerChooser.setVisibility(View.GONE);
			return;
		}
		if (anchorInfo != null && (anchorInfo != null && !TextUtils.isEmpty(anchorInfo.getType()))) {
			if (anchorInfo == null || (anchorInfo.getType().equals("9"))) {
				if ((micInfos != null && (!micInfos.isEmpty()))) {
					multiPlayerChooser.setVisibility(View.VISIBLE);
					multiPlayerChooser.setAnchors(micInfos);
					return;
				}
			}
		}

		multiPlayerChooser.reset();
		if ((anchorInfo != null && (anchorInfo != null && anchorInfo.getType() != null)) && !anchorInfo.getType().equals("9")){
			multiPlayerChooser.setVisibility(View.GONE);
		}
	}

	/**
	 * The chosen mic seats while the chooser is visible, else null.
	 */
	public Set<LiveRoomInfoItem.MicInfo> getSelectedAnchors() {
		if ((multiPlayerChooser != null) && (multiPlayerChooser.getVisibility() == View.VISIBLE)) {
			Set<LiveRoomInfoItem.MicInfo> users = multiPlayerChooser.getSelectedAnchor();
			if (users != null) {
				return users;
			}
		}
		return null;
	}

	/**
	 * Gives the grid a horizontal GridLayoutManager with span 2, so it has two rows and scrolls
	 * sideways. attachPageHelper reads that span as the row count.
	 */
	public final void setupGridLayout(RecyclerView recyclerView, GiftGridAdapter adapter) {

		final int spanCount = 2;
		GridLayoutManager gridLayoutManager=new GridLayoutManager(getContext(),spanCount,GridLayoutManager.HORIZONTAL,false);
		recyclerView.setLayoutManager(gridLayoutManager);
	}

	/**
	 * Redraws banner and description for the current selection; it does nothing when no adapter or
	 * selection exists.
	 */
	public void refreshCurrentEntity() {
		GiftGridAdapter adapterl = getCurrentAdapter();
		if (adapterl != null) {
			IBagEntity itemEntity = adapterl.getSelectedItem();
			if (itemEntity != null) {
				updateBanner(itemEntity);
				onBagUsed(itemEntity);
			}
		}
	}

	// Redraws the items of the current page that fall within the eight positions starting at itemId.
	public final void refreshPageItems(int itemId) {
		// Redraws one range covering the marked positions in the eight starting at itemId. With
		// marks {3, 9, 12} and itemId 8, it picks 9 and 12 and notifies 4 items starting at 9.
		if(pageGiftIds==null||pageGiftIds.get(currentPageIndex)==null){
			return;
		}
		List<Integer> contentId=pageGiftIds.get(currentPageIndex);
		List <Integer> giftList=new ArrayList<>();
		for(Integer id:contentId){

			boolean isGiftExists=itemId <= id && id < itemId + 8;

			if(isGiftExists){
				giftList.add(id);
			}
		}

		if(getCurrentAdapter()==null||giftList.size()<=0){
			return;
		}
		int start = giftList.get(0);
		int end=giftList.get(0);
		for(Integer id:giftList){
			start = Math.min(start , id);
			end = Math.max(end, id);

		}
		getCurrentAdapter().notifyItemRangeChanged(start,end-start+1);

	}

	public void setCanvasListener(CanvasView.ReDrawGiftStatus canvasListener) {
		this.canvasListener = canvasListener;
	}

	/**
	 * Sets currentTabType, the tab type loadGiftList and the tab helpers route to.
	 */
	public void setPageOffset(int offset) {
		this.currentTabType = offset;
	}

	/**
	 * Pager adapter whose pages are the grids themselves. Each grid is both the view and the key,
	 * and the second list gives each page's tab type.
	 */
	public class GiftPagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.con {
		public ArrayList<GiftRecyclerView> giftRecyclerViews;
		public ArrayList<String> titles;
		public ArrayList<String> sTitles;
		public GiftPagerAdapter(ArrayList<GiftRecyclerView> views, ArrayList<String> titles, ArrayList<String> sTitles) {
			super();
			this.giftRecyclerViews = views;
			this.titles = titles;
			this.sTitles = sTitles;
		}

		@Override
		public int getCount() {
			return giftRecyclerViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object o) {
			return view == o;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the page's own grid to the container, so a grid must not already have another
			// parent.
			container.addView(giftRecyclerViews.get(position),
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, -1));
			return giftRecyclerViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(giftRecyclerViews.get(position));
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		/**
		 * Tab type of the page, or an empty string when no type list was given.
		 */
		public String getSubTitle(int position) {
			return sTitles == null ? "" : sTitles.get(position);
		}

		@Override
		public View a(ViewGroup viewGroup, int position) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.tab_item_layout_gift, viewGroup, false);
			return view;
		}

		@Override
		public void f(View view) {

		}

		@Override
		public void d(View view) {

		}
	}

	/**
	 * A size change of the description's banner lays the window out again.
	 */
	public final void bindBannerListener() {
		giftDesInfoLayout.setOnBannerLayoutChangeListener(() -> {
			adjustDescLayout();
		});
	}
	// The gift grid's clicks: a selection refreshes the send button and the entity's views, a long
	// press opens the product list or the item's long-press action.
	public GiftGridAdapter.GiftItemListener panelListener = new GiftGridAdapter.GiftItemListener() {
		@Override
		public void onPresentClick() {
			openGiftAction();
		}

		@Override
		public void onSpecialItemClick() {
		}

		// A selection and a change of selection both refresh the send button and the entity's
		// views.
		@Override
		public void onItemSelected(IBagEntity item) {
			onSelectionChanged();
		}

		@Override
		public void onSelectionChanged() {
			if (getCurrentAdapter() != null) {
				updateSendButton(getCurrentAdapter().getSelectedIndex());
			}
			refreshCurrentEntity();
		}

		// A long press opens the gift's product list in the detail view.
		@Override
		public void onItemLongPress(IBagEntity item) {
			showGiftEffect(item);
		}

		@Override
		public void onMiddleBelowLongPress(IBagEntity item) {
			openLongPressAction();
		}
	};

	// The gift pager's page is currentPageIndex, the bag pager's currentIndex.
	public ViewPager.OnPageChangeListener firstPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Records the gift page, reports its exposure and sets the bottom controls for it.
			currentPageIndex = position;
			reportPresentExposure(position);
			updateLayoutVisibility();
		}
	};

	public ViewPager.OnPageChangeListener secondPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Records the bag page and sets the bottom controls for it.
			currentIndex = position;
			updateLayoutVisibility();
		}
	};

	/**
	 * Lays a row-by-row list out in the order of the two-row horizontal grid: within each full page
	 * of 8, item k goes to (k % 4) * 2 + k / 4, so the grid shows 4 a row. A last page that is not
	 * full keeps its order, and reorder false gives the list as it is.
	 */
	public final ArrayList reorderGridItems(ArrayList<? extends IBagEntity> items, boolean reorder) {
		ArrayList<IBagEntity> result = new ArrayList<>();
		if (items == null) {
			return result;
		}
		result.addAll(items);
		if (!reorder) {
			return result;
		}
		// Only full pages of 8 are remapped. With 10 items, positions 8 and 9 keep their order.
		// Item 1 goes to position 2 and item 4 to position 1, so a horizontal two-row grid shows 0
		// 1 2 3 across the top.
		for (int k = 0; k < items.size() / 8 * 8; k++) {
			int page = k / 8 * 8;
			int inPage = k % 8;
			result.set(page + (inPage % 4) * 2 + inPage / 4, items.get(k));
		}
		return result;
	}

	/**
	 * Same helper as getCurrentPresent.
	 */
	public final PageSnapHelper getCurrentSnapHelper() {
		return getCurrentPresent();
	}

	// Loads the bag lists again; an open panel takes them in through notification 2163.
	public static void requestGiftListOnce() {
		// Always passes false, whatever hideBrandBadges is.
		ShowRequests.loadGiftBags(false);
	}

	/**
	 * A bag item is short when none is left; a priced gift when neither the diamond nor the bean
	 * balance covers its price times the send number. A short priced gift opens the
	 * insufficient-balance dialog.
	 */
	public final boolean isBalanceNotEnough(IBagEntity entity, String paymentMethod) {
		// A bag item is short when its count is 0 or less. Any other entity passes when no payment
		// method is given or it is not an ICommodity.
		if (entity instanceof BagEntity) {
			return ((BagEntity) entity).getProductNum() <= 0;
		}
		if (paymentMethod == null || !(entity instanceof ICommodity)) {
			return false;
		}
		// The cost is computed in long: a price of "100" × 10 is 1000. Either balance reaching
		// 1000 lets the send go on.
		long cost = (long) TextFormat.parseIntOrZero(((ICommodity) entity).price()) * columnCount;
		if (ShowRequests.diamondBalance >= cost || ShowRequests.beanBalance >= cost) {
			return false;
		}
		GiftErrorHandler.showInsufficientBalanceDialog(getContext(), getChildFragmentManager());
		return true;
	}

	// A treasure gift is sent from its message dialog instead.
	public final boolean isSendIntercepted(IBagEntity entity) {
		// Returns true when the treasure dialog took over the send.
		return showTreasureGiftChooser(entity, entity.productId());
	}

	/**
	 * Quick-send and bag count first, then the upgrade level.
	 */
	public final void handleSendResult(GiftEntityAndResult result) {
		onGiftSent(result);
		applyUpgradeResult(result);
	}

	// The detail view slid out with this item selected.
	@Override
	public void onBagSelected(IBagEntity bagEntity) {
		// The detail view closed with this entity chosen.
		onDetailClosed(bagEntity);
	}

	// The detail view and the send button hand the entity to send here.
	@Override
	public void onBagUpdated(IBagEntity bag, boolean forceSelect) {
		// Sending from the send button or the detail view goes through onSendGift.
		onSendGift(bag, forceSelect);
	}

	// The description's banner changed size: the window is laid out again.
	public final void adjustDescLayout() {
		// Re-runs onConfigWindow on the live window attributes so the height follows the
		// description's banner.
		if (getDialog() != null && getDialog().getWindow() != null) {
			WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
			onConfigWindow(params);
			getDialog().getWindow().setAttributes(params);
		}
	}

	/**
	 * Static accessors used by the anonymous callbacks. Several return views other than their
	 * names suggest: getCountView returns bagTab, getLeftArrowLayout emptyGiftLayout, getHintView
	 * sendGiftButton, getTotalView bottomLayout and getTipView sendNumText.
	 */
	public static int getCurrentPage(GiftPanelDialog dialog) {
		return dialog.currentPageIndex;
	}

	public static PageSnapHelper getGiftSender(GiftPanelDialog dialog) {
		return dialog.getCurrentPresent();
	}

	public static PageSnapHelper getSnapHelper(GiftPanelDialog dialog) {
		return dialog.getCurrentPresent();
	}

	public static GiftPagerIndicator getPagerIndicator(GiftPanelDialog dialog) {
		return dialog.pagerIndicator;
	}

	public static GiftGridAdapter getBagHolder(GiftPanelDialog dialog) {
		return dialog.getCurrentAdapter();
	}

	public static GiftGridAdapter getGridAdapter(GiftPanelDialog dialog) {
		return dialog.getCurrentAdapter();
	}

	public static ArrayList<GiftRecyclerView> getRecyclerViews(GiftPanelDialog dialog) {
		return dialog.giftRecyclerViews;
	}

	public static View getDividerView(GiftPanelDialog dialog) {
		return dialog.dividerView;
	}

	public static View getLeftArrowLayout(GiftPanelDialog dialog) {
		return dialog.emptyGiftLayout;
	}

	/**
	 * Rebuilds every tab through initGiftTabs.
	 */
	public static void reloadGifts(GiftPanelDialog dialog) {
		dialog.initGiftTabs();
	}

	public static boolean isBusy(GiftPanelDialog dialog) {
		return dialog.busy;
	}

	/**
	 * Returns currentTabType, the requested tab type.
	 */
	public static int getPageOffset(GiftPanelDialog dialog) {
		return dialog.currentTabType;
	}

	public static View getCountView(GiftPanelDialog dialog) {
		return dialog.bagTab;
	}

	/**
	 * Returns pendingCount, the grid position of the restored gift.
	 */
	public static int getLastLoadedIndex(GiftPanelDialog dialog) {
		return dialog.pendingCount;
	}

	/**
	 * Clicks the item at index in the current adapter, which selects it.
	 */
	public static void selectIndex(GiftPanelDialog dialog, int index) {
		if (dialog.getCurrentAdapter() != null) {
			dialog.getCurrentAdapter().onItemClick(index);
		}
	}

	public static WeakHandler getHandler(GiftPanelDialog dialog) {
		return dialog.handler;
	}

	public static GiftActionListener getGiftCallback(GiftPanelDialog dialog) {
		return dialog.actionListener;
	}

	public static GiftItem2 getGiftSource(GiftPanelDialog dialog) {
		return dialog.anchorInfo;
	}

	/**
	 * Returns columnCount, the chosen send count.
	 */
	public static int getSendCount(GiftPanelDialog dialog) {
		return dialog.columnCount;
	}

	public static SimpleDraweeView getRechargeImage(GiftPanelDialog dialog) {
		return dialog.rechargeImage;
	}

	public static BackpackDetailView getSendController(GiftPanelDialog dialog) {
		return dialog.bagSendView;
	}

	public static View getHintView(GiftPanelDialog dialog) {
		return dialog.sendGiftButton;
	}

	public static View getTotalView(GiftPanelDialog dialog) {
		return dialog.bottomLayout;
	}

	public static GiftTriggerFlyScreenView getFlyScreenView(GiftPanelDialog dialog) {
		return dialog.flyScreenView;
	}

	public static TextView getTipView(GiftPanelDialog dialog) {
		return dialog.sendNumText;
	}

	public static GiftPagerAdapter getPrimaryAdapter(GiftPanelDialog dialog) {
		return dialog.giftPagerAdapter;
	}

	public static GiftPagerAdapter getSecondaryAdapter(GiftPanelDialog dialog) {
		return dialog.bagPagerAdapter;
	}
}
