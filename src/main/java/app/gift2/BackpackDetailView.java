/*
 * Shows, in a paged two-row grid, the items inside one backpack entry. The items are either a list
 * handed to the constructor or a list fetched from one of three requests chosen by the entry's
 * kind. The constructor picks listType and mode. loadData fetches, groups through groupForGrid and
 * passes the result to showItems, which builds the adapter, layout manager and page snapping once.
 * Selections and button taps go out through the BagEntityListener given to setDialogFragment.
 * dismissWithAnimation reports the selection, stops listening and slides the view away.
 */
package app.gift2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.BagsListData;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.GiftUpgradeInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.consume.gift.view.GiftPagerIndicator;
import com.iqiyi.ishow.consume.gift.view.GiftRecyclerView;
import com.iqiyi.ishow.consume.gift.view.GridPageLayoutManager;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.CommonPageStatusView;

import java.util.ArrayList;
import java.util.List;

import app.adapter.PageSnapHelper;
import app.account2.ServiceConfig;
import app.base2.BaseDialogFragment;
import app.card.GiftCacheHolder;
import app.widget.DensityUtils;
import app.gift.BagEntityListener;
import app.liveroom3.GiftItem2;
import app.log10.DrawableUtils;
import app.net2.ApiHolder;
import app.net3.ResponseCallback;
import app.net3.ShowRequests;
import app.notify.NotificationCenter;
import app.util4.AppUtils;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Slide-in panel listing the contents of a backpack item, present pack, fragment group or upgrade
 * set in a paged two-row grid. It registers for notifications 2062 and 2061 while attached and removes
 * itself from parentView when dismissed.
 */
public class BackpackDetailView extends FrameLayout implements NotificationCenter.Observer {

    /**
     * Container this view is removed from after dismissal; nested detail views opened from a
     * PRESENT_PACKS grid are added to the same container. It is set to null once the dismiss
     * animation ends.
     */
    public ViewGroup parentView;
    public Context context;

    public TextView giftName;
    public LinearLayout backBackpackLayout;
    public TextView backpackDetailButton;
    public FrameLayout notClickLayout;
    public GiftRecyclerView giftList;
    public CommonPageStatusView statusView;
    public GiftGridAdapter adapter;
    public GiftPagerIndicator indicator;
    public RelativeLayout content;
    public TextView compositeButton;
    public TextView sendNumText;
    public ImageView sendArrow;
    public LinearLayout selectNumLayout;
    public RelativeLayout sendBtnLayout;
    public RelativeLayout bottomLayout;
    public TextView sendGiftButton;
    public View titleIndicator;


    /**
     * Receives selection, send and clear events. The count selector, the send button and
     * notification 2061 call it without a null check, so it has to be set before the view is used.
     */
    public BagEntityListener dialogFragment;
    public String productId; // 背包ID,或礼包ID,或碎片ID
    public IBagEntity entity; // 父布局点击单个ITEM时记录的ITEM

    public String name;
    /**
     * Grid-ordered cells currently shown. Fetched results are appended here, padded with nulls by
     * groupForGrid, and then replaced by the regrouped list.
     */
    public ArrayList<IBagEntity> items = new ArrayList<>();
    public PageSnapHelper pagingHelper;
    /**
     * Selects the request in loadData: 1 fetches the grouped list by productId, 2 fetches pack
     * detail by productId, and any other value fetches the fragment list by fragmentId. It stays 0
     * when a list is passed to the constructor.
     */
    public int mode;
    /**
     * Decides the page size (4 for FRAGMENT, 8 otherwise) and whether tapping a cell opens a
     * nested view (PRESENT_PACKS only).
     */
    public ListType listType;
    /**
     * Its uid goes into the fragment conversion request, and it is handed on to nested detail
     * views.
     */
    public GiftItem2 userInfo;
    public GridSpacingDecoration itemDecoration;
    /**
     * Read from the configuration in initOrientation; picks the start offset of the slide-in
     * animation.
     */
    public boolean isLandscape = false;

    /**
     * Set only when the entry is a FragmentEntity; the mode-3 request uses it.
     */
    public String fragmentId;


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering here as well as in dismissWithAnimation covers a view that leaves the
        // window without going through the dismiss path.
        NotificationCenter.getInstance().removeObserver(this, 2062);
        NotificationCenter.getInstance().removeObserver(this, 2061);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on every attach, so a view added to a window again resumes
        // receiving notifications 2062 and 2061.
        NotificationCenter.getInstance().addObserver(this, 2062);
        NotificationCenter.getInstance().addObserver(this, 2061);
        // Landscape starts a full screen height away; portrait starts at screen height minus
        // 430dp. For example, with a 2000px screen and 3x density, portrait starts 2000 − 1290 =
        // 710px down. Both animate to 0 over 150 ms.
        if (isLandscape) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{DensityUtils.getScreenHeight(getContext()), 0});
            animator.setDuration(150);
            animator.start();


        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{DensityUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(getContext(), 430.0F), 0});
            animator.setDuration(150);
            animator.start();

        }
    }

    /**
     * PACKAGE and PRESENT_PACKS come from the grouped backpack request. PRESENT_PACK_DETAIL comes
     * from the pack-detail or fragment request. FRAGMENT and UPGRADE_GIFT come from lists passed
     * in by the caller.
     */
    public enum ListType {
        PACKAGE, FRAGMENT, UPGRADE_GIFT, PRESENT_PACK_DETAIL, PRESENT_PACKS
    }

    /**
     * A null list means the data is fetched, and the back label reflects where the user returns. A
     * non-empty list is shown at once: as FRAGMENT when its first element has entity type 11, and
     * as UPGRADE_GIFT otherwise. An empty non-null list leaves the inflated layout with no loading
     * state, no data and mode 0.
     */
    public BackpackDetailView(Context context, ViewGroup parent, IBagEntity presentPack, GiftItem2 userInfo, ArrayList<IBagEntity> list, boolean isPresent) {
        super(context);
        this.parentView = parent;
        this.productId = presentPack.productId();
        if (presentPack instanceof FragmentEntity) {
            fragmentId = ((FragmentEntity) presentPack).fragmentId;
        }
        // name must be set before initViews, which writes it into the title view.
        this.name = presentPack.name();
        this.context = context;
        this.userInfo = userInfo;
        this.entity = presentPack;
        // initOrientation runs first so itemDecoration exists when updateLayout attaches it.
        // initViews must come before the branches below, which use the inflated views.
        initOrientation();
        initViews();
        if (list == null) {
            showLoading();
            // An entity of type 6 whose same-validity flag is "1" opens as PRESENT_PACKS, whose
            // taps stack nested views. Other type-6 entries load pack detail, with a label that
            // depends on isPresent. The nested view created in onItemSelected passes true for
            // isPresent.
            if (presentPack instanceof BagEntity) {
                if (presentPack.entityType() == 6) {
                    if (TextUtils.equals(((BagEntity) presentPack).getSameValidateTime(), "1")) {
                        mode = 1;
                        listType = ListType.PRESENT_PACKS;
                        if (backpackDetailButton != null) {
                            backpackDetailButton.setText("返回背包");
                        }

                    } else {
                        mode = 2;
                        listType = ListType.PRESENT_PACK_DETAIL;
                        if (isPresent) {
                            if (backpackDetailButton != null) {
                                backpackDetailButton.setText("返回礼包");
                            }
                        } else {
                            if (backpackDetailButton != null) {
                                backpackDetailButton.setText("返回背包");
                            }
                        }
                    }
                } else {
                    // Any other BagEntity loads its grouped list as PACKAGE.
                    mode = 1;
                    listType = ListType.PACKAGE;
                    if (backpackDetailButton != null) {
                        backpackDetailButton.setText("返回背包");
                    }
                }
            } else if (presentPack instanceof PresentPack) {
                mode = 2;
                listType = ListType.PRESENT_PACK_DETAIL;
                if (backpackDetailButton != null) {
                    backpackDetailButton.setText("返回背包");
                }
            } else if (presentPack instanceof FragmentEntity) {
                // Fragment entries share the PRESENT_PACK_DETAIL layout but fetch by fragmentId
                // through mode 3.
                mode = 3;
                listType = ListType.PRESENT_PACK_DETAIL;
                if (backpackDetailButton != null) {
                    backpackDetailButton.setText("返回背包");

                }
            }

            loadData(mode);
            // The send and composite buttons stay hidden in every fetched layout.
            sendBtnLayout.setVisibility(GONE);
            compositeButton.setVisibility(GONE);
        } else if (!list.isEmpty()) {
            // Only the first element's type is checked, so a mixed list is laid out according to
            // its first element.
            if(list.get(0).entityType() == 11){
               listType = ListType.FRAGMENT;
               // groupForGrid pads the caller's list with nulls to a multiple of 4 here (8 in the
               // upgrade branch) before reordering.
               items = groupForGrid(list, false);
               showItems(items);
                sendBtnLayout.setVisibility(GONE);
                compositeButton.setVisibility(VISIBLE);
                if (backpackDetailButton != null) {
                    backpackDetailButton.setText("返回碎片");
                }
            }
            else {
                listType = ListType.UPGRADE_GIFT;
                sendBtnLayout.setVisibility(VISIBLE);
                compositeButton.setVisibility(GONE);
                items = groupForGrid(list, true);
                showItems(items);
                // Upgrade lists open with one cell preselected by highlightSelected.
                highlightSelected(items);
                if (backpackDetailButton != null) {
                    backpackDetailButton.setText("收起礼物");
                }
            }
        }
    }

    /**
     * Reorders items so that a two-row grid filled column by column shows them row by row on each
     * page; a horizontal GridLayoutManager with span 2 fills that way. For four items a,b,c,d the
     * result is a,c,b,d, which puts a,b on top and c,d below. With isUpgrade there are eight per
     * page in the order 0,4,1,5,2,6,3,7. An empty list gives an empty result.
     */
    public static ArrayList<IBagEntity> groupForGrid(ArrayList<? extends IBagEntity> list, boolean isUpgrade) {
        ArrayList<IBagEntity> result = new ArrayList<>();
        int spanCount = 4;
        if (isUpgrade) {
            spanCount = 8;
        }
        // Padding mutates the caller's list, so the added nulls stay in it afterwards; they become
        // empty cells.
        while (list.size() % spanCount != 0) {
            list.add(null);
        }
        if (list.size() % spanCount == 0) {
            int rows = list.size() / spanCount;
            for (int index = 0; index < rows; index++) {
                for (int i = 0; i < spanCount; i++) {
                    // add(itemIndex, …) always appends, since result already holds exactly
                    // itemIndex elements at this point.
                    int itemIndex = index * spanCount + i;
                    if (isUpgrade) {
                        // Cell i of a page of eight reads source offset 0,4,1,5,2,6,3,7. For
                        // example, row 1 with i=3 gives itemIndex 11 and reads list[13].
                        switch (i) {
                            case 0:
                                result.add(itemIndex, list.get(itemIndex));
                                break;
                            case 1:
                                result.add(itemIndex, list.get(itemIndex + 3));
                                break;
                            case 2:
                                result.add(itemIndex, list.get(itemIndex - 1));
                                break;
                            case 3:
                                result.add(itemIndex, list.get(itemIndex + 2));
                                break;
                            case 4:
                                result.add(itemIndex, list.get(itemIndex - 2));
                                break;
                            case 5:
                                result.add(itemIndex, list.get(itemIndex + 1));
                                break;
                            case 6:
                                result.add(itemIndex, list.get(itemIndex - 3));
                                break;
                            case 7:
                                result.add(itemIndex, list.get(itemIndex));
                                break;
                            default:
                                break;
                        }
                    } else {
                        // Cell i of a page of four reads source offset 0,2,1,3. For example, row 1
                        // with i=1 gives itemIndex 5 and reads list[6].
                        switch (i) {
                            case 0:
                                result.add(itemIndex, list.get(itemIndex));
                                break;
                            case 1:
                                result.add(itemIndex, list.get(itemIndex + 1));
                                break;
                            case 2:
                                result.add(itemIndex, list.get(itemIndex - 1));
                                break;
                            case 3:
                                result.add(itemIndex, list.get(itemIndex));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * @param recyclerView 安装滑动控制器到RecyclerView
     */
    private void setupPagingScrollHelper(RecyclerView recyclerView) {
        // Page size is span count times columns per page. With the span of 2 set in updateLayout,
        // that is 4 for FRAGMENT and 8 otherwise, matching groupForGrid. The size falls back to 4
        // when the manager is not a GridLayoutManager.
        int pageSize = 4;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            pageSize = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount() * (listType == ListType.FRAGMENT ? 2 : 4);
        }
        pagingHelper = new PageSnapHelper(pageSize, new PageSnapHelper.SnapCallback() {
            @Override
            public int getStartOffset(RecyclerView recyclerView, int position) {
                return position;
            }

            @Override
            public int getEndOffset(RecyclerView recyclerView, int position) {
                // Refreshed each time a snap settles. For example, 24 cells with a page size of 8
                // give 3 pages, with the current page marked.
                if (indicator != null) {
                    indicator.updateIndicator(adapter.getItemCount() / pagingHelper.getPageSize(), pagingHelper.getCurrentPage());
                }
                return position;
            }
        });
        pagingHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Each branch appends results to items, regroups them eight per page (the constructor's
     * loading path never sets FRAGMENT) and shows them. Failures switch the status view to retry,
     * whose handler calls this again with the same mode. Responses that arrive after the view has
     * left its parent are dropped.
     */
    public final void loadData(int mode) {
        if (mode == 1) {
            // Requests the first page of 18 grouped entries for productId.
            ApiHolder.getInstance().getService(QXApi.class).getListGroupingEntity(productId, 1, 18).enqueue(new Callback<ApiResponse<BagsListData>>() {
                @Override
                public void onResponse(Call<ApiResponse<BagsListData>> call, Response<ApiResponse<BagsListData>> response) {
                    if(getParent() == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().isSuccessful()) {
                        items.addAll(response.body().getData().items);
                        items = groupForGrid(items, listType != ListType.FRAGMENT);
                        showItems(items);
                    }
                    else {
                        showNetworkError();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<BagsListData>> call, Throwable t) {
                    if(getParent() == null) {
                        return;
                    }
                    showNetworkError();
                }
            });
        } else if (mode == 2) {
            ShowRequests.loadPackageDetail(productId, new ResponseCallback<ApiResponse<List<PackDetail>>>() {
                @Override
                public void onSuccess(Response<ApiResponse<List<PackDetail>>> response) {
                    if(getParent() == null) {
                        return;
                    }
                    if (!response.isSuccessful()) {
                        return;
                    }
                    ApiResponse<List<PackDetail>> body = response.body();
                    if (body == null || !body.isSuccessful()) {
                        showNetworkError();
                        return;
                    }
                    List<PackDetail> list = body.getData();
                    // If no list is returned, nothing is appended, and grouping plus showItems
                    // still run; an empty items list ends in the empty state.
                    if (list != null) {
                        items.addAll(list);
                    }
                    items = groupForGrid(items, listType != ListType.FRAGMENT);
                    showItems(items);
                }

                @Override
                public void onError(Throwable throwable) {
                    showNetworkError();
                }
            });
        } else {
            // Requests the first page of 10 entries for fragmentId.
            ApiHolder.getInstance().getService(QXApi.class).getListFragmentEntity(fragmentId, 1, 10).enqueue(new Callback<ApiResponse<BagsListData>>() {
                @Override
                public void onResponse(Call<ApiResponse<BagsListData>> call, Response<ApiResponse<BagsListData>> response) {
                    if(getParent() == null) {
                        return;
                    }
                    if (response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().isSuccessful()) {
                        items.addAll(response.body().getData().items);
                        items = groupForGrid(items, listType != ListType.FRAGMENT);
                        showItems(items);
                    }
                    else {
                        showNetworkError();
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<BagsListData>> call, Throwable t) {
                    if(getParent() == null) {
                        return;
                    }
                    showNetworkError();
                }
            });
        }
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        if (id == 2062) {
            if (args != null && args[0] != null) {
                int currentNum = (int) args[0];
                if (currentNum > 0) {
                    sendNumText.setText(context.getString(R.string.gift_send_num_suffix, currentNum));
                }
                // On 2062, onLoadFailed is forwarded only while the listener is a
                // BaseDialogFragment still added to its host.
                if (dialogFragment instanceof BaseDialogFragment && ((BaseDialogFragment) dialogFragment).isAdded()) {
                    dialogFragment.onLoadFailed();
                }
            }
        }
        else if (id == 2061) {
            if (args != null && args[0] != null) {
                int currentNum = (int) args[0];
                if (currentNum > 0) {
                    sendNumText.setText(context.getString(R.string.gift_send_num_suffix, currentNum));
                } else if (currentNum < 0) {
                    dialogFragment.onClear();
                }
                DrawableUtils.setBackgroundDrawable(sendArrow, getResources().getDrawable(R.drawable.ic_white_up_arrow_gift));
            }
        }
    }

    public void setDialogFragment(BagEntityListener dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    /**
     * Returns the composite button while it is visible, which the constructor arranges only for
     * FRAGMENT lists; otherwise returns the send button.
     */
    public View getTVSendGiftBtn() {
        if (compositeButton != null && compositeButton.getVisibility() == VISIBLE) {
            return compositeButton;
        }
        return sendGiftButton;
    }

    /**
     * A cached entry under the first cell's key overrides this entry's own productId as the
     * selection. Every matching cell calls setSelectedPosition, so with duplicates the last match
     * wins. Padding nulls are skipped, but the first cell and the adapter must exist.
     */
    public final void highlightSelected(ArrayList<IBagEntity> items) {
        String key = items.get(0).key();
        String selectedId = productId;
        if (GiftCacheHolder.cachedItems != null && GiftCacheHolder.cachedItems.containsKey(key)) {
            selectedId = GiftCacheHolder.cachedItems.get(key).productId();
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && TextUtils.equals(items.get(i).productId(), selectedId)) {
                adapter.setSelectedPosition(i);
            }
        }
    }

    /**
     * Does nothing unless the view is shown. The selection is read before the slide and reported
     * immediately; removal waits for the 200 ms slide to end. The slide moves translationY down by
     * the view's width.
     */
    public final void dismissWithAnimation() {
        if (!isShown()) {
            return;
        }

        final float startY = getTranslationY();
        final float endY = startY + (float) getWidth();

        IBagEntity selectedItem = null;

        if (adapter != null) {
            selectedItem = adapter.getSelectedItem();
        }

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[]{startY, endY});
        animator.setDuration(200L);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (parentView != null) {
                    parentView.removeView(BackpackDetailView.this);
                }
                // Clearing parentView stops a second overlapping dismiss animation from removing
                // the view again when it ends.
                parentView = null;
            }
        });
        animator.start();
        if (dialogFragment != null) {
            dialogFragment.onBagSelected(selectedItem);
        }
        // Observers are dropped now rather than on detach, so notifications that arrive during the
        // slide-out are ignored.
        NotificationCenter.getInstance().removeObserver(this, 2062);
        NotificationCenter.getInstance().removeObserver(this, 2061);
    }

    public final void initOrientation() {
        // Orientation is captured once here; updateLayout can overwrite it later.
        isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        itemDecoration = new GridSpacingDecoration(getContext());
    }

    /**
     * Turns the count label, the send button and the count selector off together while isSending
     * is true, and back on otherwise.
     */
    public void setSendState(boolean isSending) {
        if (isSending) {
            sendNumText.setEnabled(false);
            sendGiftButton.setEnabled(false);
            selectNumLayout.setEnabled(false);
        } else {
            sendNumText.setEnabled(true);
            sendGiftButton.setEnabled(true);
            selectNumLayout.setEnabled(true);
        }
    }

    public final void initViews() {
        // Inflates into this view itself, so the lookups below search the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_backpack_detail, this);
        content = (RelativeLayout) findViewById(R.id.rl_content);
        giftName = (TextView) findViewById(R.id.tv_gift_name);
        backBackpackLayout = (LinearLayout) findViewById(R.id.ll_back_backpack);
        backpackDetailButton = (TextView) findViewById(R.id.tv_show_backpack_detail);
        titleIndicator = findViewById(R.id.gift_title_indicator);
        giftList = (GiftRecyclerView) findViewById(R.id.rv_gift_list);
        statusView = (CommonPageStatusView) findViewById(R.id.status_view);
        selectNumLayout = (LinearLayout) findViewById(R.id.select_num_ll);
        sendNumText = (TextView) findViewById(R.id.tv_select_send_num);
        sendArrow = (ImageView) findViewById(R.id.select_send_arrow_iv);
        sendGiftButton = (TextView) findViewById(R.id.btn_send_gift);
        sendBtnLayout = (RelativeLayout) findViewById(R.id.send_btn_ll);
        compositeButton = (TextView) findViewById(R.id.composite_btn);
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        notClickLayout = (FrameLayout) findViewById(R.id.not_click_fl);
        indicator = (GiftPagerIndicator) findViewById(R.id.ll_gift_indicator);
        giftName.setText(name);

        backBackpackLayout.setOnClickListener(v -> dismissWithAnimation());

        statusView.setOnRetryClick(new CommonPageStatusView.RetryClickListener() {
            @Override
            public void onRetry() {
                // Retry shows loading again and repeats the request for the current mode.
                statusView.showLoading();
                loadData(mode);
            }
        });
        // Tapping the count selector calls the listener's onEmpty.
        selectNumLayout.setOnClickListener(v -> dialogFragment.onEmpty());

        // Ignores rapid repeat taps. Acts only when the selected cell is an ExchangeItems: it
        // sends the signed-in user's id, the item's product and fragment ids, userInfo's uid, type
        // 11 and the effect URL.
        compositeButton.setOnClickListener(v -> {
            if (AppUtils.isFastClick()) {
                return;
            }
            IBagEntity entity = adapter.getSelectedItem();
            if (entity == null) {
                return;
            }
            if (entity instanceof FragmentEntity.ExchangeItems) {
                String uid = ServiceConfig.getInstance().getConSource().getUserId();
                String productId = entity.productId();
                FragmentEntity.ExchangeItems item = (FragmentEntity.ExchangeItems) entity;
                ShowRequests.convertChip2(uid, productId, item.fragmentId, userInfo.getUid(), 11, item.effectUrl);
            }
        });

        // Empty listeners make these areas clickable, so taps on them are consumed instead of
        // reaching views underneath.
        bottomLayout.setOnClickListener(v -> {

        });

        notClickLayout.setOnClickListener(v -> {

        });

        sendGiftButton.setOnClickListener(v -> {
            if (adapter == null) {
                return;
            }
            IBagEntity entity = adapter.getSelectedItem();
            if (entity == null) {
                return;
            }
            // An upgrade cell is copied into a new PresentEntity with an empty GiftUpgradeInfo
            // before it is sent. Other entities are passed unchanged. Both calls pass false as the
            // second argument.
            if (entity instanceof GiftUpgradeInfo.UpgradeProductInfo) {
                GiftUpgradeInfo.UpgradeProductInfo upgradeItem = (GiftUpgradeInfo.UpgradeProductInfo) entity;
                PresentEntity presentEntity = new PresentEntity();
                presentEntity.setProductId(upgradeItem.productId());
                presentEntity.setImageUrl(upgradeItem.pic);
                presentEntity.setName(upgradeItem.name);
                presentEntity.setPrice(upgradeItem.price);
                presentEntity.setkey(upgradeItem.key);
                presentEntity.setPaymentMethod(upgradeItem.getMoney_type());
                presentEntity.setCornerMark(upgradeItem.cornerInfo);
                presentEntity.setDescription(upgradeItem.description);
                presentEntity.upgradeInfo = new GiftUpgradeInfo();
                dialogFragment.onBagUpdated(presentEntity, false);
            } else {
                dialogFragment.onBagUpdated(entity, false);
            }
        });
    }

    /**
     * Hides the grid while the status view shows loading; showItems makes the grid visible again.
     */
    public final void showLoading() {
        content.setVisibility(INVISIBLE);
        statusView.showLoading();
    }


    /**
     * Reapplies the decoration and a two-row horizontal grid manager, then resets the indicator to
     * page 0. The page count is itemCount divided by 4 (FRAGMENT) or 8; for example, 16 cells give
     * 2 pages. Removing the decoration first keeps repeated calls from stacking it. The adapter
     * must be non-null because the indicator line uses it outside the check.
     */
    public void updateLayout(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (adapter != null) {
            giftList.removeItemDecoration(itemDecoration);
            giftList.addItemDecoration(itemDecoration);
            giftList.setLayoutManager(new GridPageLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
            adapter.notifyDataSetChanged();

        }
        indicator.updateIndicator(adapter.getItemCount() / (listType == ListType.FRAGMENT ? 4 : 8), 0);
        giftList.setCanFling(true);
    }

    public final void showEmptyState() {
        content.setVisibility(INVISIBLE);
        statusView.showEmpty();
    }

    public final void showNetworkError() {
        // Content visibility is left as is, so a failed first load keeps the grid hidden from
        // showLoading.
        statusView.showRetry();
    }

    /**
     * A null or empty list shows the empty state. The adapter, its listener, the layout and the
     * page snapping are created only on the first non-empty call. Later calls only reveal the
     * content and do not hand the new list to the adapter.
     */
    public final void showItems(final ArrayList<? extends IBagEntity> list) {
        if (list == null || list.size() <= 0) {
            showEmptyState();
            return;
        }
        statusView.hide();
        content.setVisibility(VISIBLE);
        if (adapter == null) {
            adapter = new GiftGridAdapter(false, list, getContext(), false, "0");
            adapter.setInBagPage(true);
            // Reports the selection through onBagUsed and onBagAdded. It then calls onBagRemoved
            // for backpack or pack-detail cells, except backpack cells whose isFragment is 1.
            adapter.setListener(new GiftGridAdapter.GiftItemListener() {
                @Override
                public void onSelectionChanged() {
                    if (adapter != null && adapter.getSelectedItem() != null) {
                        IBagEntity entity = adapter.getSelectedItem();
                        if (dialogFragment != null) {
                            dialogFragment.onBagUsed(entity);
                            dialogFragment.onBagAdded(entity);
                            if (entity instanceof BagEntity || entity instanceof PackDetail) {
                                if (entity instanceof BagEntity && ((BagEntity) entity).isFragment == 1) {
                                    return;
                                }
                                dialogFragment.onBagRemoved(entity);
                            }
                        }
                    }
                }

                @Override
                public void onSpecialItemClick() {
                }

                @Override
                public void onItemSelected(IBagEntity entity) {
                    if (adapter != null && adapter.getSelectedItem() != null) {
                        IBagEntity entity1 = adapter.getSelectedItem();
                        if (dialogFragment != null) {
                            if (entity1 instanceof BagEntity || entity1 instanceof PackDetail) {
                                if (listType == ListType.PRESENT_PACKS) {
                                    // In PRESENT_PACKS a tap stacks a new detail view for that
                                    // pack on the same container, passing isPresent true and a
                                    // null list so that the new view fetches its contents.
                                    // Elsewhere the cell goes to onBagRemoved. The adapter's
                                    // selection is used rather than the entity argument.
                                    BackpackDetailView detailView = new BackpackDetailView(BackpackDetailView.this.getContext(), parentView, entity1, userInfo, null, true);
                                    detailView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                    detailView.setDialogFragment(dialogFragment);
                                    parentView.addView(detailView);
                                } else {
                                    dialogFragment.onBagRemoved(entity1);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onPresentClick() {

                }

                @Override
                public void onItemLongPress(IBagEntity entity) {

                }

                @Override
                public void onMiddleBelowLongPress(IBagEntity entity) {

                }
            });
            giftList.setAdapter(adapter);

            // updateLayout installs the layout manager before setupPagingScrollHelper reads its
            // span count for the page size.
            updateLayout(isLandscape);
            setupPagingScrollHelper(giftList);
        }
    }

    /**
     * Acts only when given the same instance this view was opened with (a reference comparison).
     * Its upgradeInfo, taken from a PresentEntity or a BagEntity, sets the current level on every
     * upgrade cell whose key equals parentKey. The grid is then redrawn.
     */
    public void onUpgradeChanged(IBagEntity entity) {
        if (entity == null || entity != this.entity) {
            return;
        }

        GiftUpgradeInfo upgradeInfo = null;
        if (entity instanceof PresentEntity) {
            upgradeInfo = ((PresentEntity) entity).upgradeInfo;
        } else if (entity instanceof BagEntity) {
            upgradeInfo = ((BagEntity) entity).upgradeInfo;
        }
        if (upgradeInfo == null) {
            return;
        }
        GiftUpgradeInfo finalUpgradeInfo = upgradeInfo;
        if (items != null && items.size() > 0) {
            for (IBagEntity item : items) {
                if (item instanceof GiftUpgradeInfo.UpgradeProductInfo) {
                    GiftUpgradeInfo.UpgradeProductInfo upgradeItem = (GiftUpgradeInfo.UpgradeProductInfo) item;
                    if (TextUtils.equals(finalUpgradeInfo.parentKey, upgradeItem.key)) {
                        upgradeItem.setCurrentLevel(finalUpgradeInfo.currentLevel);
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
