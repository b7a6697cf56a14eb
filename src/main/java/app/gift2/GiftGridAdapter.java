/*
 * Backs a RecyclerView grid that mixes presents, bag items, packs, upgrade levels, skins, fragment
 * entries and banners, picking a view type and layout per entry and sizing cells from a quarter of
 * the screen width. A single selected index, selectedPosition, is shared state: the constructor,
 * setItems, clicks and setSelectedPosition write it, and binding, getSelectedItem, replaceItem and
 * consumeProduct read it. A full bind stores each cell's position in its view tag; the holder
 * click and long-click handlers read that tag and route through onItemClick to the
 * GiftItemListener. Selection changes call notifyItemChanged with payload 1, and such payload
 * binds only refresh the selected state, the bag count and the dimming.
 */
package app.gift2;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.CornerMark;
import com.iqiyi.ishow.beans.present.GiftUpgradeInfo;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PackDetail;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.beans.present.SkinGiftInfo;
import com.iqiyi.ishow.beans.present.fragment.FragmentEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.ishow.view.RoundCornerImageView;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.card.GiftCacheHolder;
import app.chip.ChipViewHolder;
import app.chip.FragmentViewHolder;
import app.widget.DensityUtils;
import image3.ImageHelper;
import image3.ImageOptions;
import app.log10.Logger2;
import app.log10.TextFormat;
import app.util4.ToastHelper;
import analytics.PingbackReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The adapter is typed to IBagEntity, but each binding path picks its behaviour with instanceof
 * checks on the concrete entity class, so one list can mix several entity kinds.
 */
public class GiftGridAdapter<T extends IBagEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Chooses which of the two branches of onItemClick runs. The branches differ only for "-4"
     * items: this mode shows a toast, while single mode calls onSpecialItemClick. setSelectMode
     * sets it to true for mode 2.
     */
    public boolean multiSelectMode;
    /**
     * The adapter's own list, filled with addAll from the caller's list; getItems hands out this
     * live list, so outside changes to it need a notify call to reach the screen.
     */
    public ArrayList<T> items = new ArrayList();
    public Context context;
    /**
     * Index of the selected entry, or -1 for none; getSelectedItem returns null and setSelectMode
     * and consumeProduct do nothing while it is negative.
     */
    public volatile int selectedPosition = -1;
    /**
     * These four constants are the view types returned by getItemViewType and matched in
     * onCreateViewHolder.
     */
    public final int viewTypeBanner = 1;
    public final int viewTypeGift = 2;
    public final int viewTypeFragment = 3;
    public final int viewTypeEmpty = 4;
    /**
     * When true, selection is still tracked and reported, but no cell is ever drawn in its
     * selected state.
     */
    public boolean selectionDisabled;
    /**
     * Computed once in the constructor; it sets the side of a gift cell, the height of fragment
     * and empty cells, and the multiples used for banner sizes.
     */
    public final int itemSize;
    /**
     * An empty value turns off the click pingback in GiftViewHolder.onClick; the click itself is
     * still handled.
     */
    public String pageSource;

    /**
     * Written as a side effect of getItemViewType and read in onCreateViewHolder, so it holds the
     * size of whichever banner was queried last. With banners of differing sizes in one list, a
     * holder can be inflated with another banner's size; the banner bind resizes it to its own.
     */
    public String bannerSize = "0";
    /**
     * Enables the upgrade-level and skin branches of bindEntityInfo, and stops the full bind from
     * swapping an upgrade gift for its cached current level.
     */
    public boolean inBagPage = false;
    /**
     * Applied to every gift name on each bind, so setTextColor should be called before the binds
     * it is meant to affect.
     */
    public int textColor;

    /**
     * Looks up its views once, and exposes the three top corner views through DraweeViewProvider
     * so updateCorners can handle it the same way as a FragmentViewHolder.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, DraweeViewProvider{
        public TextView nameView;
        public TextView priceView;
        public SimpleDraweeView picView;
        public SimpleDraweeView cornerTopLeft;
        public SimpleDraweeView cornerTopRight;
        public SimpleDraweeView cornerTopRight2;
        public TextView numView;
        public SimpleDraweeView twinkleView;
        public TextView validityView;
        public SimpleDraweeView cornerBelowMiddle;
        public SimpleDraweeView belowMiddleLongPress;

        public GiftViewHolder(View view) {
            super(view);
            this.nameView = (TextView) view.findViewById(R.id.tv_gift_name);
            this.priceView = (TextView) view.findViewById(R.id.tv_gift_price);
            this.picView = (SimpleDraweeView) view.findViewById(R.id.iv_gift_pic);
            this.numView = (TextView) view.findViewById(R.id.gift_num_tv);
            this.cornerTopLeft = (SimpleDraweeView) view.findViewById(R.id.top_left_corner_mark_iv);
            this.cornerTopRight = (SimpleDraweeView) view.findViewById(R.id.top_right_corner_mark_iv);
            this.cornerTopRight2 = (SimpleDraweeView) view.findViewById(R.id.top_right_corner_mark_iv2);
            this.cornerBelowMiddle = (SimpleDraweeView) view.findViewById(R.id.below_middle_mark_iv);
            this.belowMiddleLongPress = (SimpleDraweeView) view.findViewById(R.id.below_middle_longclick_iv);
            this.validityView = (TextView) view.findViewById(R.id.tv_gift_validity_period);
            this.twinkleView = (SimpleDraweeView) view.findViewById(R.id.iv_gift_effect_twinkle);
            // onBindViewHolder attaches this listener again on every full bind, because the
            // disabled-skin branch of bindEntityInfo replaces it with a toast listener.
            view.setOnClickListener(this);
            // Upgrade or skin gifts go to onItemLongPress when a listener is set; failing that, an
            // entry with a middleBelow2 corner goes to onMiddleBelowLongPress. Both paths select
            // the entry and redraw every row, and returning false lets other entries' long presses
            // fall through.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The position comes from the tag written during the last full bind, not from
                    // the holder's adapter position.
                    int position = (int)v.getTag();
                    if ((items.get(position).isUpgradeGift() || items.get(position).isSkinGift()) && listener != null) {
                        listener.onItemLongPress(items.get(position));
                        selectedPosition = position;
                        notifyDataSetChanged();
                        return true;
                    } else if(items.get(position).CornerMark() != null && items.get(position).CornerMark().middleBelow2 != null) {
                        selectedPosition = position;
                        listener.onMiddleBelowLongPress(items.get(position));
                        notifyDataSetChanged();
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            String productId;
            int position = (int) v.getTag();
            // The pingback needs a non-empty pageSource and an in-range, non-null entry with a
            // product id. isappzs is "1" only for a PresentEntity whose isAppOnly equals 1.
            if (!TextUtils.isEmpty(pageSource)) {
                if (position >= 0 && position < items.size() && items.get(position) != null && !TextUtils.isEmpty(items.get(position).productId())) {
                    productId = items.get(position).productId();
                    IBagEntity bagEntity = items.get(position);
                    boolean isAppOnly = false;
                    if (bagEntity instanceof PresentEntity) {
                        PresentEntity entity = (PresentEntity) bagEntity;
                        if (entity.isAppOnly == 1) {
                            isAppOnly = true;
                        }
                    }
                    Map<String, String> kvPair = new HashMap<>();
                    // For example, pageSource "chat" and product id "123" give rseat
                    // "lwym_chat_123" and block "lwym_chat".
                    kvPair.put("rseat", "lwym_" + pageSource + "_" + productId);
                    kvPair.put("block", "lwym_" + pageSource);
                    kvPair.put("rpage", "lwym");
                    kvPair.put("isappzs", isAppOnly ? "1" : "0");
                    PingbackReporter.sendClickEvent(kvPair);
                }
            }
            // Runs whether or not a pingback was sent; onItemClick checks the range itself.
            GiftGridAdapter.this.onItemClick(position);
        }

        @Override
        public SimpleDraweeView getIconView() {
            return cornerTopLeft;
        }

        @Override
        public SimpleDraweeView getThumbView() {
            return cornerTopRight;
        }

        @Override
        public SimpleDraweeView getBackgroundView() {
            return cornerTopRight2;
        }
    }

    public void setTextColor(int textColor){
        this.textColor = textColor;
    }

    /**
     * Uses the argument rather than the field; onBindViewHolder passes the field.
     */
    public final void applyTextColor(int textColor, GiftViewHolder holder){
        holder.nameView.setTextColor(textColor);
    }

    /**
     * Replaces the contents, then picks the selection. The result is -1 when the first entry is a
     * PresentPack, and 1 when the first entry is a PresentEntity of entityType -2. Otherwise it is
     * 0, unless an entry matches the configured guideInBag product id, in which case it is that
     * entry's index. For example, with [A, B, C] and a guide id equal to C's id, the selection
     * becomes 2. A full redraw follows.
     */
    public void setItems(ArrayList<T> itemEntities) {
        this.items.clear();
        this.items.addAll(itemEntities);
        // An empty list also takes the path that sets 0; getSelectedIndex still reports -1 for it
        // because the list is empty.
        if (itemEntities.size() <= 0 || !(itemEntities.get(0) instanceof PresentPack)) {
            if (itemEntities.size() <= 0 || !(itemEntities.get(0) instanceof PresentEntity) || itemEntities.get(0).entityType() != -2) {
                this.selectedPosition = 0;
                // If any link of the configuration chain is null, the search is skipped and the
                // selection stays at 0.
                if (!(ServiceConfig.getInstance().getConSource() == null || ServiceConfig.getInstance().getConSource().getGiftConfig() == null || ServiceConfig.getInstance().getConSource().getGiftConfig().guideInBag == null)) {
                    String productId = ServiceConfig.getInstance().getConSource().getGiftConfig().guideInBag.productId;
                    if (!TextUtils.isEmpty(productId)) {
                        int i = 0;
                        while (this.items != null && i < this.items.size()) {
                            IBagEntity t = (IBagEntity) this.items.get(i);
                            // A FragmentEntity is matched by its fragmentId and any other entry by
                            // productId; the break keeps the first match.
                            if (t != null && TextUtils.equals(productId, t instanceof FragmentEntity ? ((FragmentEntity) t).fragmentId : t.productId())) {
                                this.selectedPosition = i;
                                break;
                            }
                            i++;
                        }
                    }
                }
            } else {
                this.selectedPosition = 1;
            }
        } else {
            this.selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public void setInBagPage(boolean inBagPage){
        this.inBagPage = inBagPage;
    }

    /**
     * Returns the backing list itself, not a copy.
     */
    public ArrayList<T> getItems() {
        return this.items;
    }

    /**
     * Passes pos -1, so the selection is derived from the first entry.
     */
    public GiftGridAdapter(boolean multiSelectMode, ArrayList<T> itemEntities, Context context, boolean selectionDisabled, String pageSource) {
        this(multiSelectMode, itemEntities, context, selectionDisabled, -1, pageSource);
    }

    /**
     * Copies the list and sizes cells. A pos above 0 is used directly as the selection; 0 or below
     * falls back to the same first-entry rule as setItems, but without the guideInBag lookup.
     */
    public GiftGridAdapter(boolean multiSelectMode, ArrayList<T> itemEntities, Context context, boolean selectionDisabled, int pos,String pageSource) {
        this.multiSelectMode = multiSelectMode;
        this.selectionDisabled = selectionDisabled;
        this.pageSource = pageSource;
        if (itemEntities != null) {
            this.items.clear();
            this.items.addAll(itemEntities);
        }
        this.context = context;
        // For example, a 1080 px screen with 4 dp equal to 12 px at density 3 gives (1080 − 12) /
        // 4 = 267 px; integer division drops any remainder.
        itemSize = (DensityUtils.getScreenWidth() - DimenUtils.dpToPx(this.context, 4.f)) / 4;//默认为四列 减去间距再除以4为item长
        // A pos of 0 counts as "not given", the same as -1, so an explicit 0 can still turn into
        // -1 or 1.
        if (pos <= 0) {
            if (itemEntities.size() <= 0 || !(itemEntities.get(0) instanceof PresentPack)) {
                if (itemEntities.size() <= 0 || !(itemEntities.get(0) instanceof PresentEntity) || itemEntities.get(0).entityType() != -2) {
                    this.selectedPosition = 0;
                } else {
                    this.selectedPosition = 1;
                }
            } else {
                this.selectedPosition = -1;
            }
        } else {
            this.selectedPosition = pos;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof FragmentEntity || items.get(position) instanceof FragmentEntity.ExchangeItems) {
            if (items.get(position).name() != null) {
                return viewTypeFragment;
            }
            return viewTypeEmpty;
        } else if (items.get(position) instanceof PresentEntity) {
            PresentEntity bannerEntity = (PresentEntity) items.get(position);
            if (TextUtils.isEmpty(bannerEntity.bannerUrl)) {
                return viewTypeGift;
            } else {
                bannerSize = bannerEntity.bannerSize;
                return viewTypeBanner;
            }
        } else {
            return viewTypeGift;
        }
    }

    /**
     * Sets the visibility first, so a recycled view is hidden even when no data is read. Type 1
     * takes leftAbove[0], 2 takes rightAbove[0] and 3 takes rightAbove[1]. Sizes are the parsed
     * strings divided by 3 in integers before the dp conversion: width "60" and height "36" become
     * 20 × 12 dp, and "50" becomes 16 dp. Any exception, such as a missing list entry, is caught
     * and logged, and the view keeps its new visibility with its old image.
     */
    public final void bindCornerMark(CornerMark cornerMark, SimpleDraweeView view, int visibility, int type) {
        if (view != null) {
            view.setVisibility(visibility);
        } else {
            Logger2.logError("NewGridPageAdapter", "Corner view is null");
        }
        // Returning here means cornerMark is read only for visible views, which lets updateCorners
        // hide a slot whose data is missing.
        if (visibility != View.VISIBLE) {
            return;
        }
        CornerMark.CornerInfo cornerInfo = null;
        try {
            switch (type) {
                case 1: {
                    if (cornerMark.leftAbove.get(0) != null) {
                        cornerInfo = cornerMark.leftAbove.get(0);
                    }
                    break;
                }
                case 2: {
                    if (cornerMark.rightAbove.get(0) != null) {
                        cornerInfo = cornerMark.rightAbove.get(0);
                    }
                    break;
                }
                case 3: {
                    if (cornerMark.rightAbove.get(1) != null) {
                        cornerInfo = cornerMark.rightAbove.get(1);
                    }
                    break;
                }
            }
            if (cornerInfo != null) {
                int w = TextFormat.parseInt(cornerInfo.width);
                int h = TextFormat.parseInt(cornerInfo.height);
                // Any type other than 1 to 3 leaves cornerInfo null, so only the visibility is
                // changed.
                view.getLayoutParams().width = DimenUtils.dpToPx(context, w/3);
                view.getLayoutParams().height = DimenUtils.dpToPx(context, h /3);
                ImageHelper.displayUrl(view, cornerInfo.url);
            }
        } catch (Exception e) {
            Logger2.logError("NewGridPageAdapter", e.toString());
        }
    }

    /**
     * Shows the middleBelow image, sized like the corners (parsed value divided by 3). The cast
     * means this view must sit inside a RelativeLayout. An empty URL leaves whatever image the
     * view already holds.
     */
    public final void bindMiddleBelowCorner(final CornerMark cornerMark, SimpleDraweeView view) {
        if(cornerMark.middleBelow == null || view == null) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
            int width = TextFormat.parseInt(cornerMark.middleBelow.width);
            int height = TextFormat.parseInt(cornerMark.middleBelow.height);
            RelativeLayout.LayoutParams rl = ((RelativeLayout.LayoutParams) view.getLayoutParams());
            rl.width = DimenUtils.dpToPx(context, width/3);
            rl.height = DimenUtils.dpToPx(context, height/3);
            if (!TextUtils.isEmpty(cornerMark.middleBelow.url)) {
                view.setImageURI(Uri.parse(cornerMark.middleBelow.url));
            }
        }
    }

    /**
     * Like bindMiddleBelowCorner, except that 8 is added to the height before dividing: "40"
     * becomes (40 + 8) / 3 = 16 dp. The image loads with auto-play so animated images run. This is
     * the same corner the long-press handler checks for.
     */
    public final void updateMiddleBelow2Corner(final CornerMark cornerMark, SimpleDraweeView view) {
        if(cornerMark.middleBelow2 == null || view == null) {
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        } else {
            view.setVisibility(View.VISIBLE);
            int width = TextFormat.parseInt(cornerMark.middleBelow2.width);
            int height = TextFormat.parseInt(cornerMark.middleBelow2.height);
            RelativeLayout.LayoutParams rl = ((RelativeLayout.LayoutParams) view.getLayoutParams());
            rl.width = DimenUtils.dpToPx(context, width/3);
            rl.height = DimenUtils.dpToPx(context, (height + 8) /3);
            ImageHelper.displayUrlWithOptions(view, cornerMark.middleBelow2.url, new ImageOptions.ImageOptionsBuilder()
                    .setFadeDirection(false)
            .setAutoPlayEnabled(true).build());
        }
    }

    /**
     * Each slot is shown only when its view exists and the data has enough entries: one leftAbove
     * for the top-left, one rightAbove for the top-right, and two rightAbove for the second
     * top-right. For example, a rightAbove of size 1 shows the first top-right and hides the
     * second. Unlike the null-mark path in bindCorners, hidden slots here become GONE.
     */
    public final void updateCorners(CornerMark cornerMark, DraweeViewProvider view) {
        SimpleDraweeView topLeftView = view.getIconView();
        SimpleDraweeView topRightView = view.getThumbView();
        SimpleDraweeView topRight2View = view.getBackgroundView();
        if(topLeftView == null) {
            Logger2.logError("NewGridPageAdapter", "updateCorners | topLeftCorner view is null, cornerMarksView is: " + view.toString());
        }

        if(topRightView == null) {
            Logger2.logError("NewGridPageAdapter", "updateCorners | topRightCorner view is null, cornerMarksView is: " + view.toString());
        }
        int topLeftVisibility = cornerMark.leftAbove != null && cornerMark.leftAbove.size() > 0 && topLeftView != null ? View.VISIBLE : View.GONE;
        int topRightVisibility = cornerMark.rightAbove != null && cornerMark.rightAbove.size() > 0 && topRightView != null ? View.VISIBLE : View.GONE;
        int topRight2Visibility = cornerMark.rightAbove != null && cornerMark.rightAbove.size() > 1 && topRight2View != null ? View.VISIBLE : View.GONE;
        bindCornerMark(cornerMark, topLeftView, topLeftVisibility, 1);
        bindCornerMark(cornerMark, topRightView, topRightVisibility, 2);
        bindCornerMark(cornerMark, topRight2View, topRight2Visibility, 3);
    }

    /**
     * Loads a fixed badge image into the twinkle view and shows it; the full bind hides that view
     * as GONE for entries that are not new.
     */
    public final void showNewProductBadge(SimpleDraweeView view){
        String url = "https://cdn.example/gift/new_badge.webp";
        ImageHelper.displayUrl(view, url);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * A count of zero or less dims the picture and name to half opacity, and any positive count
     * restores full opacity; the item view's own alpha is left alone.
     */
    public final void updateAlpha(int productNum, GiftViewHolder holder) {
        if (productNum <= 0) {
            holder.picView.setAlpha((float) 0.5);
            holder.nameView.setAlpha((float) 0.5);
        } else {
            holder.picView.setAlpha((float) 1);
            holder.nameView.setAlpha((float) 1);
        }
    }

    /**
     * With no corner mark, the middle views and the top-left/top-right corners are hidden as
     * INVISIBLE, keeping their space. The second top-right view is hidden the same way.
     */
    public final void bindCorners(CornerMark cornerMark, DraweeViewProvider view, SimpleDraweeView middleBelow, SimpleDraweeView middleBelow2) {
        // FragmentViewHolder passes null middle views, so for fragments only the provider's three
        // corners are updated.
        if (cornerMark != null) {
            updateCorners(cornerMark, view);
            bindMiddleBelowCorner(cornerMark, middleBelow);
            updateMiddleBelow2Corner(cornerMark, middleBelow2);
        } else{
            if (middleBelow != null) {
                middleBelow.setVisibility(View.INVISIBLE);
            }
            if (middleBelow2 != null) {
                middleBelow2.setVisibility(View.INVISIBLE);
            }
            if (view != null) {
                if (view.getIconView() != null) {
                    view.getIconView().setVisibility(View.INVISIBLE);
                }
                if (view.getThumbView() != null) {
                    view.getThumbView().setVisibility(View.INVISIBLE);
                }
                if (view.getBackgroundView() != null) {
                    view.getBackgroundView().setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Decides which of price, count and validity text show for each entity class. Checks run in
     * order: PresentEntity, BagEntity, PresentPack, then upgrade levels and skins only when
     * inBagPage, then PackDetail. Any other entry keeps the state the full bind set just before,
     * with the price view visible.
     */
    public void bindEntityInfo(GiftViewHolder holder, IBagEntity item) {
        if (item != null) {
            if (item instanceof PresentEntity) {
                PresentEntity giftEntity = (PresentEntity) item;
                holder.validityView.setVisibility(View.GONE);
                // Presents with ids "-2", "-3" or "-4", a "-1" id with entityType -1, or a
                // long-press action with sendBtnType 1 get a blank price. All other presents get a
                // formatted price. The count is hidden for every present.
                if (item.productId().equals("-2") || item.productId().equals("-3") || item.productId().equals("-4") || ((item.productId().equals("-1") && item.entityType() == -1) || (giftEntity.long_press_action != null && giftEntity.sendBtnType == 1))) {
                    holder.priceView.setText("");
                    holder.numView.setVisibility(View.GONE);
                } else {
                    holder.numView.setVisibility(View.GONE);
                    holder.priceView.setText(context.getResources().getString(R.string.num_of_qidou, giftEntity.price()));
                }
            } else if (item instanceof BagEntity) {
                BagEntity giftEntity = (BagEntity) item;
                // Bag entries hide the price and show their count, except the "-1"/-1 placeholder.
                // An empty validity period is INVISIBLE rather than GONE, so it keeps its space.
                holder.priceView.setVisibility(View.GONE);
                if (item.productId().equals("-1") && item.entityType() == -1) {
                    holder.numView.setVisibility(View.GONE);
                } else {
                    holder.numView.setVisibility(View.VISIBLE);
                    holder.numView.setText("" + giftEntity.getProductNum());
                }
                if (!StringUtils.isEmpty(giftEntity.getValidetePeriod())) {
                    holder.validityView.setVisibility(View.VISIBLE);
                    holder.validityView.setText(giftEntity.getValidetePeriod());
                } else {
                    holder.validityView.setVisibility(View.INVISIBLE);
                    holder.validityView.setText("");
                }
            } else if (item instanceof PresentPack) {
                PresentPack packEntity = (PresentPack) item;
                holder.validityView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.numView.setVisibility(View.GONE);
                // Packs show their discounted price, not the regular one.
                holder.priceView.setText(context.getResources().getString(R.string.num_of_qidou, packEntity.discountPrice()));
            } else if (item instanceof GiftUpgradeInfo.UpgradeProductInfo && this.inBagPage == true) {
                GiftUpgradeInfo.UpgradeProductInfo productEntity = (GiftUpgradeInfo.UpgradeProductInfo) item;
                holder.numView.setVisibility(View.GONE);
                // A level above the current level disables clicks on the whole cell and changes
                // the picture alpha. A later bind at or below the current level enables the cell
                // again, but does not reset the picture alpha here.
                if (TextFormat.parseInt(productEntity.level) > TextFormat.parseInt(productEntity.getCurrentLevel())) {
                    holder.itemView.setEnabled(false);
                    holder.picView.setAlpha(60);
                } else {
                    holder.itemView.setEnabled(true);
                }
                holder.validityView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText(context.getResources().getString(R.string.num_of_qidou, productEntity.price));
            } else if (item instanceof SkinGiftInfo.SkinProductInfo && inBagPage) {
                SkinGiftInfo.SkinProductInfo skinEntity = (SkinGiftInfo.SkinProductInfo) item;
                holder.numView.setVisibility(View.GONE);
                holder.validityView.setVisibility(View.GONE);
                holder.priceView.setVisibility(View.VISIBLE);
                holder.priceView.setText(TextUtils.isEmpty(skinEntity.price) ? "" : context.getResources().getString(R.string.num_of_qidou, skinEntity.price));
                // Skins from the bag show their validity text in place of the price when
                // isShowValidPeriod is true. Disabled skins, in either branch, are faded to 0.7
                // and their click shows the skin's toast instead of selecting. The next full bind
                // resets both the alpha and the click listener.
                if (skinEntity.fromBag) {
                    if (skinEntity.isSetSkinDisable()) {
                        holder.itemView.setAlpha(0.7f);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastHelper.showText(skinEntity.toast);
                            }
                        });
                    }
                    if (skinEntity.isShowValidPeriod()) {
                        holder.validityView.setVisibility(View.VISIBLE);
                        holder.priceView.setVisibility(View.GONE);
                        holder.validityView.setText(TextUtils.isEmpty(skinEntity.validityPeriodCorner) ? "" : skinEntity.validityPeriodCorner);
                    } else {
                        holder.validityView.setVisibility(View.GONE);
                        holder.priceView.setVisibility(View.VISIBLE);
                        holder.priceView.setText(TextUtils.isEmpty(skinEntity.price) ? "" : context.getResources().getString(R.string.num_of_qidou, skinEntity.price));
                    }
                } else {
                    if (skinEntity.isSetSkinDisable()) {
                        holder.itemView.setAlpha(0.7f);
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ToastHelper.showText(skinEntity.toast);
                            }
                        });
                    }
                }
            } else if (item instanceof PackDetail) {
                // PackDetail entries always show their count; an empty useful-time description
                // stays INVISIBLE and keeps its space.
                PackDetail giftEntity = (PackDetail) item;
                holder.priceView.setVisibility(View.GONE);
                holder.numView.setVisibility(View.VISIBLE);
                holder.numView.setText("" + giftEntity.getNum());
                if (!StringUtils.isEmpty(giftEntity.getUsefulTimeDesc())) {
                    holder.validityView.setVisibility(View.VISIBLE);
                    holder.validityView.setText(giftEntity.getUsefulTimeDesc());
                } else {
                    holder.validityView.setVisibility(View.INVISIBLE);
                    holder.validityView.setText("");
                }
            }
        }
    }

    /**
     * Redraws every row without calling the listener and without checking the range.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setListener(GiftItemListener listener) {
        this.listener = listener;
    }


    /**
     * May be null; every call site except the middleBelow2 long-press path checks it first.
     */
    public GiftItemListener listener;

    /**
     * onPresentClick fires for "-3" entries, and onSpecialItemClick for "-4" entries in single
     * mode. onItemSelected fires on every click of entity types 2, 3, 4 and 6. onSelectionChanged
     * fires when the selection of any other entry moves, or when position 0 is clicked again. The
     * two long-press callbacks come from GiftViewHolder.
     */
    public interface GiftItemListener {
        void onPresentClick();
        void onSpecialItemClick();
        void onItemSelected(IBagEntity item);
        void onSelectionChanged();
        void onItemLongPress(IBagEntity item);
        void onMiddleBelowLongPress(IBagEntity item);
    }

    /**
     * Returns null when nothing is selected or the list is empty; otherwise returns the entry at
     * selectedPosition.
     */
    public T getSelectedItem() {
        T selectedItem = null;
        if (selectedPosition == -1) {
            return null;
        }
        if (items != null && items.size() > 0) {
            selectedItem = this.items.get(selectedPosition);
        }

        return selectedItem;
    }


    /**
     * Returns -1 for an empty list even when selectedPosition holds another value, such as the 0
     * that setItems sets for an empty list.
     */
    public int getSelectedIndex() {
        if (items.size() > 0) {
            return selectedPosition;
        } else {
            return -1;
        }
    }

    /**
     * Clicks outside the list or on null entries are ignored. Checks run in order: "-3" id, then
     * entity types 2/3/4/6, then "-4" id, then everything else. A move redraws only the new and
     * old cells with payload 1. For example, with 2 selected, a click on 5 sets the selection to 5
     * and refreshes cells 5 and 2.
     */
    public void onItemClick(int position) {
        if (position >= 0 && position < this.items.size() && items.get(position) != null) {
            if (multiSelectMode) {
                if (items.get(position).productId().equals("-3")) {
                    if (listener != null) {
                        listener.onPresentClick();
                    }
                } else if (items.get(position).entityType() == 6 || items.get(position).entityType() == 4 || items.get(position).entityType() == 3 || items.get(position).entityType() == 2) {
                    if (selectedPosition != position) {
                        int old_selected = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(position, 1);
                        if (old_selected >= 0) {
                            notifyItemChanged(old_selected, 1);
                        }
                    }
                    if (listener != null) {
                        listener.onItemSelected(items.get(position));
                    }
                } else if (StringUtils.isEqual("-4", items.get(position).productId())) {
                    if (listener != null) {
                        // The toast is shown only when a listener is set, even though the listener
                        // is not called here.
                        ToastHelper.showText("推广卡仅支持竖屏时使用哦");
                    }
                } else {
                    if (selectedPosition != position) {
                        int old_selected = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(position, 1);
                        if (old_selected >= 0) {
                            notifyItemChanged(old_selected, 1);
                        }
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    } else {
                        // Clicking position 0 again still reports a change, while clicking any
                        // other already-selected entry does nothing.
                        if (selectedPosition == 0) {
                            if (listener != null) {
                                listener.onSelectionChanged();
                            }
                        }
                    }
                }
            } else {
                if (items.get(position).productId().equals("-3")) {
                    if (listener != null) {
                        listener.onPresentClick();
                    }
                } else if (items.get(position).entityType() == 6 || items.get(position).entityType() == 4 || items.get(position).entityType() == 3 || items.get(position).entityType() == 2) {
                    if (selectedPosition != position) {
                        int old_selected = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(position, 1);
                        if (old_selected >= 0) {
                            notifyItemChanged(old_selected, 1);
                        }
                    }
                    if (listener != null) {
                        listener.onItemSelected(items.get(position));
                    }
                } else if (StringUtils.isEqual("-4", items.get(position).productId())) {
                    if (listener != null) {
                        listener.onSpecialItemClick();
                    }
                } else {
                    if (selectedPosition != position) {
                        int old_selected = selectedPosition;
                        selectedPosition = position;
                        notifyItemChanged(position, 1);
                        if (old_selected >= 0) {
                            notifyItemChanged(old_selected, 1);
                        }
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    } else if (selectedPosition == 0) {
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Swaps the selected entry without a notify call, so the caller must redraw it; a missing
     * item, no selection or an out-of-range index leaves the list unchanged.
     */
    public void replaceItem(T item) {
        if (item == null || selectedPosition == -1) {
            return;
        }
        ArrayList<T> list = this.items;
        if (list == null || list.isEmpty() || selectedPosition >= this.items.size()) {
            return;
        }
        this.items.set(selectedPosition, item);
    }

    /**
     * Ignored when nothing is selected. Mode 2 turns multi-select on and any other value turns it
     * off. Both notify calls redraw every row.
     */
    public void setSelectMode(int selectMode){
        if(selectedPosition < 0) return;
        multiSelectMode = selectMode == 2;
        notifyItemRangeChanged(0, getItemCount());
        notifyDataSetChanged();
    }

    /**
     * The selected entry must be a BagEntity. For example, a count of 3 drops to 2 after consuming
     * 1, or to 0 after consuming 3; the payload bind then dims a cell at 0 or below.
     */
    public void consumeProduct(int consumeNum){
        if(selectedPosition < 0) return;
        ((BagEntity)items.get(selectedPosition)).setProductNum(((BagEntity)items.get(selectedPosition)).getProductNum() - consumeNum);
        notifyItemChanged(selectedPosition, 1);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the same value as getItemCount.
     */
    public int getGiftCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    @Override

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (holder instanceof GiftGridAdapter.GiftViewHolder) {
            applyTextColor(textColor, (GiftViewHolder) holder);
            ((GiftViewHolder) holder).itemView.setVisibility(View.VISIBLE);
            if (selectedPosition == position && !selectionDisabled) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            if (payloads.isEmpty()) {
                // The click and long-click handlers read this tag to find the entry.
                holder.itemView.setTag(position);
                // Resets the alpha and listener that a disabled-skin bind may have left on this
                // recycled view.
                holder.itemView.setAlpha(1f);
                holder.itemView.setOnClickListener((GiftViewHolder) holder);
                ((GiftViewHolder) holder).priceView.setVisibility(View.VISIBLE);
                // A null entry keeps its slot in the grid but is drawn invisible.
                if (items.get(position) == null) {
                    ((GiftViewHolder) holder).itemView.setVisibility(View.INVISIBLE);
                    return;
                }
                IBagEntity item = items.get(position);

                // Expand every level of an upgrade gift into its own entity, cached by the gift's key
                if (item.isUpgradeGift() && item instanceof PresentEntity) {
                    // The level list is rebuilt and replaces the cached one on every full bind of
                    // the gift; each level keeps the parent's price, key and payment method.
                    final ArrayList<IBagEntity> giftEntityArrayList = new ArrayList<>();
                    PresentEntity orginalEntity = (PresentEntity) item;
                    for (GiftUpgradeInfo.UpgradeProductInfo productInfo:orginalEntity.upgradeInfo.productList) {
                        PresentEntity giftEntity = new PresentEntity();
                        giftEntity.setProductId(productInfo.productId());
                        giftEntity.setImageUrl(productInfo.pic);
                        giftEntity.setName(productInfo.name);
                        giftEntity.setPrice(orginalEntity.price());
                        giftEntity.setkey(item.key());
                        giftEntity.setPaymentMethod(orginalEntity.paymentMethod());
                        giftEntity.setCornerMark(productInfo.cornerInfo);
                        giftEntity.setDescription(productInfo.description);
                        giftEntity.upgradeInfo = new GiftUpgradeInfo();
                        giftEntityArrayList.add(giftEntity);
                    }
                    if(GiftCacheHolder.upgradeLevelLists == null) {
                        GiftCacheHolder.upgradeLevelLists = new HashMap<>();
                    }
                    GiftCacheHolder.upgradeLevelLists.put(item.key(),giftEntityArrayList);
                }
                // Outside the bag page, a cached current level replaces the list entry for display
                // only; clicks still report the entry in items.
                if (!inBagPage && items.get(position).isUpgradeGift() && GiftCacheHolder.upgradeCurrentGifts != null &&  GiftCacheHolder.upgradeCurrentGifts.containsKey(item.key()) == true) {
                    item = GiftCacheHolder.upgradeCurrentGifts.get(item.key());
                }
                // Non-bag entries and bag entries with a positive count are drawn at full opacity;
                // only bag counts of zero or below dim the cell.
                if (!(item instanceof BagEntity) || ((BagEntity)item).getProductNum() > 0) {
                    updateAlpha(1, (GiftViewHolder)holder);
                } else {
                    updateAlpha(((BagEntity) item).getProductNum(), (GiftViewHolder)holder);
                }
                ImageHelper.displayUrl(((GiftViewHolder) holder).picView, item.imageUrl());
                ((GiftViewHolder) holder).nameView.setText(item.name());
                // Outside the bag page, bindEntityInfo skips skins, so this is the only place a
                // skin's price is set there.
                if (item instanceof SkinGiftInfo.SkinProductInfo) {
                    SkinGiftInfo.SkinProductInfo skinProductInfo  = (SkinGiftInfo.SkinProductInfo) item;
                    ((GiftViewHolder) holder).priceView.setText(TextUtils.isEmpty(skinProductInfo.price) ? "" : context.getResources().getString(R.string.num_of_qidou, skinProductInfo.price));
                }
                // The holder is passed both as the corner provider and as the source of its two
                // middle views.
                bindCorners(item.CornerMark(), (GiftViewHolder) holder, ((GiftViewHolder) holder).cornerBelowMiddle, ((GiftViewHolder) holder).belowMiddleLongPress);
                bindEntityInfo(((GiftViewHolder) holder), item);
                if (item.isNewProduct()){
                    showNewProductBadge(((GiftViewHolder) holder).twinkleView);
                }else {
                    ((GiftViewHolder) holder).twinkleView.setVisibility(View.GONE);
                }
            } else {
                //notifyItemChanged带有payload
                //payloads是集合，表示对同一个item可能有多个payload
                if (items.get(position) instanceof BagEntity) {
                    // With a payload, the count and dimming are refreshed without rebinding images
                    // or corners.
                    BagEntity tempEntity = (BagEntity)items.get(position);
                    ((GiftViewHolder) holder).numView.setText("" + tempEntity.getProductNum());
                    updateAlpha(tempEntity.getProductNum(), (GiftViewHolder)holder);
                }
            }
        } else if (holder instanceof GiftGridAdapter.BannerViewHolder) {
            // A bannerSize of "0" makes a square two cells wide; any other value makes it three
            // cells wide with two gaps, and two cells tall. With itemSize 267 and 2 dp equal to 6
            // px, that gives 540 × 540 or 813 × 540 px.
            final PresentEntity bannerEntity = (PresentEntity) items.get(position);
            RoundCornerImageView bannerImage = ((BannerViewHolder) holder).bannerView;
            if (TextUtils.equals(bannerEntity.bannerSize, "0")) {
                bannerImage.getLayoutParams().width = itemSize*2 + DimenUtils.dpToPx(context, 2.f);
                bannerImage.getLayoutParams().height = itemSize*2 + DimenUtils.dpToPx(context, 2.f);
            } else {
                bannerImage.getLayoutParams().width = itemSize*3 + DimenUtils.dpToPx(context, 2.f) * 2;
                bannerImage.getLayoutParams().height = itemSize*2 + DimenUtils.dpToPx(context, 2.f);
            }
            // Needed because a recycled holder may have been inflated with another banner's size.
            bannerImage.requestLayout();
            ((BannerViewHolder) holder).bannerView.setImageURI(Uri.parse(bannerEntity.bannerImg));
            ((BannerViewHolder) holder).bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the banner's action URL, then reports the ad page opening with the
                    // banner's rseat and block.
                    ActionRouter.getInstance().handleAction(context, bannerEntity.bannerUrl, null);
                    ServiceConfig.getInstance().getAuxSource().openAdPage("lwym", bannerEntity.rseat, bannerEntity.block);
                }
            });
        } else if (holder instanceof FragmentViewHolder) {
            // Fragment cells use their own click path: it moves the selection with the same
            // partial redraw and reports only onSelectionChanged, never onItemSelected.
            IBagEntity item = items.get(position);
            if (selectedPosition == position && !selectionDisabled) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            holder.itemView.setTag(position);
            CornerMark cornerMark = item.CornerMark();

            bindCorners(cornerMark, (FragmentViewHolder) holder,null,null);

            ((FragmentViewHolder) holder).bindItem(item, new FragmentViewHolder.ItemClickListener() {
                @Override
                public void onItemClick(int pos) {

                    if (selectedPosition != pos) {
                        int old_selected = selectedPosition;
                        selectedPosition = pos;
                        notifyItemChanged(pos, 1);
                        if (old_selected >= 0) {
                            notifyItemChanged(old_selected, 1);
                        }
                        if (listener != null) {
                            listener.onSelectionChanged();
                        }
                    }
                }
            });
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        if (viewType == viewTypeGift) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gift_itemview_new, parent, false);
            RelativeLayout rootLayout = (RelativeLayout) view.findViewById(R.id.gift_item_rootRl);
            rootLayout.getLayoutParams().width = itemSize;
            rootLayout.getLayoutParams().height = itemSize;
            viewHolder = new GiftViewHolder(view);
        } else if (viewType == viewTypeBanner) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gift_bannerview, parent, false);
            int w = itemSize;
            RoundCornerImageView bannerImage = (RoundCornerImageView) view.findViewById(R.id.banner_image_iv);
            if (TextUtils.equals(bannerSize, "0")) {
                bannerImage.getLayoutParams().width = w*2 + DimenUtils.dpToPx(context, 2.f);
                bannerImage.getLayoutParams().height = w*2 + DimenUtils.dpToPx(context, 2.f);
            } else {
                bannerImage.getLayoutParams().width = w*3 + DimenUtils.dpToPx(context, 2.f) * 2;
                bannerImage.getLayoutParams().height = w*2 + DimenUtils.dpToPx(context, 2.f);
            }
            viewHolder = new BannerViewHolder(view);
        } else if (viewType == viewTypeFragment){
            view = LayoutInflater.from(context).inflate(R.layout.item_fragment_data, parent, false);
            int w = (DensityUtils.getScreenWidth() - DimenUtils.dpToPx(context, 2.f)) / 2;
            androidx.constraintlayout.widget.ConstraintLayout rootLayout = (ConstraintLayout) view.findViewById(R.id.root_layout);
            rootLayout.getLayoutParams().width = w;
            rootLayout.getLayoutParams().height = itemSize;
            viewHolder = new FragmentViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_empty_holder, parent, false);
            int w = (DensityUtils.getScreenWidth() - DimenUtils.dpToPx(context, 2.f)) / 2;
            LinearLayout rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
            rootLayout.getLayoutParams().width = w;
            rootLayout.getLayoutParams().height = itemSize;
            viewHolder = new ChipViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Holds only the banner image; its click listener is attached on each bind.
     */
    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public RoundCornerImageView bannerView;

        public BannerViewHolder(View view) {
            super(view);
            this.bannerView = (RoundCornerImageView) view.findViewById(R.id.banner_image_iv);
        }
    }
}
