/*
 * Shows gift and backpack entries in a RecyclerView grid and tracks which one is selected. Two
 * lists are held: items always sets the item count, while useBagItems decides whether binding and
 * clicks read items or bagItems at the same position. Binding is full when no payload is given
 * (image, name, and per-type price and badges through bindGiftInfo). It is partial when a payload
 * is present, refreshing only the selected state and count text. Clicks on special entries go to
 * the Listener without changing the selection; other clicks move selectedIndex and refresh the old
 * and new cells with a payload, and setData replaces both lists and recomputes the default
 * selection.
 */
package app.gift.bag;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.present.BagEntity;
import com.iqiyi.ishow.beans.present.IBagEntity;
import com.iqiyi.ishow.beans.present.PresentEntity;
import com.iqiyi.ishow.beans.present.PresentPack;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;

import analytics.PingbackReporter;

import app.util4.ToastHelper;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <跟背包资源管理相关的adapter，也是用于礼物列表>
 */
public class BagGiftAdapter<T extends IBagEntity> extends RecyclerView.Adapter<BagGiftAdapter<T>.GiftViewHolder> {
    /**
     * Used to inflate cells, to load images and to read string, color and drawable resources.
     */
    public Context context;

    /**
     * Always supplies getItemCount, even when useBagItems is true.
     */
    public ArrayList<T> items = new ArrayList<>();
    /**
     * Read by position only when useBagItems is true; since the count comes from items, it then
     * needs at least items.size() entries or get throws.
     */
    public ArrayList<T> bagItems = new ArrayList<>();
    /**
     * When true no cell is drawn selected, although clicks still move selectedIndex and fire
     * onSelectionChanged.
     */
    public boolean selectionDisabled;
    /**
     * -1 means nothing selected; onClick refreshes the previous cell only when this is 0 or more.
     */
    public int selectedIndex = -1;
    /**
     * May stay null; every use below is guarded by a null check.
     */
    public Listener listener;
    /**
     * The click pingback is sent only when this is non-empty.
     */
    public String pageTag;

    /**
     * Chooses bagItems instead of items as the data source for binding and clicks.
     */
    public boolean useBagItems;

    /**
     * Passes initIndex -1, so the default selection rule in the next constructor applies.
     */
    public BagGiftAdapter(boolean useBagItems, ArrayList<T> bagItems, ArrayList<T> entities, Context context, boolean isAppPatch, String pageTag) {
        this(useBagItems, bagItems, entities, context, isAppPatch, -1, pageTag);
    }

    /**
     * Copies the given lists into the adapter's own lists; a null list leaves the matching list
     * empty. isAppPatch becomes selectionDisabled.
     */
    public BagGiftAdapter(boolean useBagItems, ArrayList<T> bagItems, ArrayList<T> entities, Context context, boolean isAppPatch, int initIndex, String pageTag) {
        this.useBagItems = useBagItems;
        selectionDisabled = isAppPatch;
        this.pageTag = pageTag;
        if(entities != null) {
            items.clear();
            items.addAll(entities);
        }
        if(bagItems != null) {
            this.bagItems.clear();
            this.bagItems.addAll(bagItems);
        }

        this.context = context;
        // Any initIndex of 0 or less uses the default rule: -1 when the first item is a
        // PresentPack or a BagEntity of type 0x06, 0x04 or 0x03, otherwise 0. For example,
        // initIndex 0 with a PresentPack first gives -1, while initIndex 3 always gives 3.
        if (initIndex <= 0) {
            if ((items.size() > 0) && (items.get(0) instanceof PresentPack)) {
                selectedIndex = -1;
            } else if ((items.size() > 0) && (items.get(0) instanceof BagEntity)&&((items.get(0).entityType() == 0x06)||(items.get(0).entityType() == 0x04)||(items.get(0).entityType() == 0x03))) {
                selectedIndex = -1;
            } else {
                selectedIndex = 0;
            }
        } else {
            selectedIndex = initIndex;
        }
    }

    @Override
    public int getItemCount() {
        // The count is never taken from bagItems.
        return items.size();
    }

    /**
     * Left empty because RecyclerView calls the payload overload below, which does all the
     * binding.
     */
    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position) {
    }

    /**
     * Builds the count label, or the total price for type 2 entries whose subType is "4". May
     * return null for a null entity.
     */
    public final String formatCount(BagEntity entity) {
        if (entity == null) return null;
        String formatCount;
        int count = entity.getProductNum();
        int type = entity.entityType();
        if(2 == entity.entityType() && TextUtils.equals("4", entity.subType)) {
            //竖屏单个礼物提示价格
            return formatPrice(entity);
        }
        // Types 4 and 3 cap the label at 1000: 1000 gives "1000个" and 1001 gives "999+个". Other
        // types cap at 10000: 10000 gives "10000个" and 10001 gives "9999+个".
        if (type == 4 || type == 3) {
            if (count <= 1000) {
                formatCount = count + "个";
            } else {
                formatCount = "999+个";
            }
        } else {
            if (count <= 10000) {
                formatCount = count + "个";
            } else {
                formatCount = "9999+个";
            }
        }
        return formatCount;
    }

    /**
     * Multiplies count by unit price before formatting; for example, 3 items at 100 each pass 300
     * to formatCountW, and the currency suffix is appended.
     */
    public final String formatPrice(BagEntity entity) {
        if (entity == null) return null;
        return StringUtils.formatCountW(entity.getProductNum() * entity.getProductPrice()) + "奇豆";
    }

    /**
     * RecyclerView calls this with an empty payload list for a full bind, and with the payload
     * given to notifyItemChanged (1 from onClick) for a partial one.
     */
    @Override
    public void onBindViewHolder(GiftViewHolder holder, int position, List<Object> payloads) {
        // Reset first, because a recycled holder may have been made INVISIBLE for a null entry.
        holder.itemView.setVisibility(View.VISIBLE);
        //Case1 : 选中
        if (selectedIndex == position && !selectionDisabled) {
            holder.itemView.setSelected(true);
        //Case2 : 未选中
        } else {
            holder.itemView.setSelected(false);
        }

        //Case3:Start绑定数据
        if (payloads.isEmpty()) {

            //Case1: 绑定Id
            holder.itemView.setTag(position);
            // The position tag set just before is what onClick reads later; only a full bind
            // rewrites it.
            holder.priceView.setVisibility(View.VISIBLE);

            // A null entry hides the cell instead of binding it; otherwise image, name and
            // bindGiftInfo all read the same list.
            if(useBagItems) {
                if (bagItems.get(position) != null) {
                    ImageLoader2.with(context).loadUrl(bagItems.get(position).imageUrl()).fit()
                            .placeholder(R.drawable.bag_image_default).error(R.drawable.bag_image_default)
                            .into(holder.picView);
                    holder.nameView.setText(bagItems.get(position).name());
                    bindGiftInfo(holder, bagItems.get(position));
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (items.get(position) != null) {
                    ImageLoader2.with(context).loadUrl(items.get(position).imageUrl()).fit()
                            .placeholder(R.drawable.bag_image_default).error(R.drawable.bag_image_default)
                            .into(holder.picView);
                    holder.nameView.setText(items.get(position).name());
                    bindGiftInfo(holder, items.get(position));
                } else {
                    holder.itemView.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            // The partial path keeps the image, name, badges and tag from the last full bind, and
            // refreshes only the count text of BagEntity cells.
            if(useBagItems) {
                if (bagItems.get(position) instanceof BagEntity) {//个数礼物特殊处理
                    BagEntity bagEntity = (BagEntity) bagItems.get(position);
                    holder.priceView.setText(formatCount(bagEntity));
                }
            } else {
                if (items.get(position) instanceof BagEntity) {//个数礼物特殊处理
                    BagEntity bagEntity = (BagEntity) items.get(position);
                    holder.priceView.setText(formatCount(bagEntity));
                }
            }
        }
    }

    @Override
    public GiftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Attaching is left to RecyclerView (attachToRoot false), while the parent still supplies
        // layout params.
        return new GiftViewHolder(LayoutInflater.from(context).inflate(R.layout.item_gift_itemview, parent, false));
    }

    public void setListener(Listener lis) {
        listener = lis;
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setData(ArrayList<T> bagList, ArrayList<T> list, boolean fromDiamond) {
        // Unlike the constructor, null lists are not skipped, and ArrayList.addAll throws on null.
        items.clear();
        items.addAll(list);
        bagItems.clear();
        bagItems.addAll(bagList);
        // fromDiamond forces no selection. The default rule here also treats type 0x02 as not
        // selected by default, and otherwise matches the constructor.
        if (fromDiamond) {
            selectedIndex = -1;
        //礼包及部分背包类型不会默认选中
        } else if ((list.size() > 0) && (list.get(0) instanceof PresentPack)) {
            selectedIndex = -1;
        } else if ((list.size() > 0) && (list.get(0) instanceof BagEntity)&&((list.get(0).entityType() == 0x06)||(list.get(0).entityType() == 0x04)||(list.get(0).entityType()==0x03)||(list.get(0).entityType() == 0x02))) {
            selectedIndex = -1;
        } else {
            selectedIndex = 0;
        }
        // Rebinds every cell without a payload, so images, names and tags are all refreshed.
        notifyDataSetChanged();
    }

    /**
     * 填充礼物信息
     * @param viewHolder 视图持有者
     * @param entity 礼物
     */
    public void bindGiftInfo(GiftViewHolder viewHolder, IBagEntity entity) {

        // Chooses the badge and price layout by runtime type; an entity that is none of the three
        // handled types leaves these views as a recycled holder had them.
        if (entity instanceof PresentEntity) {
            final PresentEntity present = (PresentEntity) entity;
            viewHolder.validityView.setVisibility(View.GONE);
            viewHolder.jalsaRiaTag.setVisibility(StringUtils.equalsNullable("1", present.getIsFans()) ? View.VISIBLE : View.GONE);
            // Ids "-2", "-3" and "-4" are treated as local entries. Clicks send "-3" to
            // onEmptyItemClick and handle "-4" separately.
            if (entity.productId().equals("-2") || entity.productId().equals("-3") || entity.productId().equals("-4")) {
                //本地加进来的项
                viewHolder.priceView.setText("");
                viewHolder.topTagView.setVisibility(View.GONE);
                viewHolder.leftFlag.setVisibility(View.GONE);
                viewHolder.typeFlag.setVisibility(View.GONE);
                viewHolder.appOnlyFlag.setVisibility(View.GONE);
            }else{
                // Shows the unit price through a format string resource.
                viewHolder.priceView.setText(context.getResources().getString(R.string.num_of_qidou, present.price()));
                // INVISIBLE keeps the tag's space in the layout, while GONE would remove it.
                viewHolder.topTagView.setVisibility(View.INVISIBLE);

                if (present.isWeekStar()) {
                    viewHolder.typeFlag.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).loadResource(R.drawable.week_star).fit().into(viewHolder.typeFlag);
                }else if (present.isLuck()) {
                    viewHolder.typeFlag.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).loadResource(R.drawable.lucky_gift).fit().into(viewHolder.typeFlag);

                } else {
                    viewHolder.typeFlag.setVisibility(View.GONE);
                }

                //APPONLY的礼物显示，优先于左上角标识
                viewHolder.appOnlyFlag.setVisibility(View.GONE);
                // An app-only gift hides the left flag, so the remaining left-flag checks are
                // never reached for it.
                int isAppOnly = present.isAppOnly;
                if (isAppOnly == 1) {
                    viewHolder.appOnlyFlag.setVisibility(View.VISIBLE);
                    viewHolder.leftFlag.setVisibility(View.GONE);
                //礼物左上角标志
                } else if (present.isVirtualDressing()) {
                    viewHolder.leftFlag.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).loadResource(R.drawable.gift_virtual_dressing).fit().into(viewHolder.leftFlag);
                } else if (TextUtils.equals(present.getSubType(), "1")) {
                    viewHolder.leftFlag.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).loadResource(R.drawable.gift_flag_noble).fit().into(viewHolder.leftFlag);
                } else if (TextUtils.equals(present.getSubType(), "2")) {
                    viewHolder.leftFlag.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).loadResource(R.drawable.gift_flag_guard).fit().into(viewHolder.leftFlag);
                } else if (TextUtils.equals(present.getIs_treasure_gift(), "2") || TextUtils.equals(present.getIs_treasure_gift(), "4")){
                    viewHolder.leftFlag.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).loadResource(R.drawable.gift_flag_treasure_in).fit().into(viewHolder.leftFlag);
                } else {
                    viewHolder.leftFlag.setVisibility(View.GONE);
                }
            }

        } else {
            // Backpack entries show a count instead of a price. The treasure flag takes precedence
            // over the app-only flag, which shows only when the entry is not a treasure gift.
            if (entity instanceof BagEntity) {
                BagEntity bagEntity = (BagEntity) entity;
                viewHolder.topTagView.setVisibility(View.INVISIBLE);
                viewHolder.priceView.setText(formatCount(bagEntity));
                viewHolder.typeFlag.setVisibility(View.GONE);
                viewHolder.leftFlag.setVisibility(View.GONE);
                viewHolder.appOnlyFlag.setVisibility(View.GONE);
                viewHolder.jalsaRiaTag.setVisibility(StringUtils.equalsNullable("1", bagEntity.getIsFans()) ? View.VISIBLE : View.GONE);
                if (TextUtils.equals(bagEntity.isTreasureGift, "2") || TextUtils.equals(bagEntity.isTreasureGift, "4")){
                    viewHolder.leftFlag.setVisibility(View.VISIBLE);
                    ImageLoader2.with(context).loadResource(R.drawable.gift_flag_treasure_in).fit().into(viewHolder.leftFlag);
                } else if(bagEntity.isAppOnly == 1) {
                    viewHolder.appOnlyFlag.setVisibility(View.VISIBLE);
                    viewHolder.leftFlag.setVisibility(View.GONE);
                }

                // The validity period text shows only when it is non-blank.
                if (!StringUtils.isBlank(bagEntity.getValidetePeriod())) {
                    viewHolder.validityView.setVisibility(View.VISIBLE);
                    viewHolder.validityView.setText(bagEntity.getValidetePeriod());
                } else {
                    viewHolder.validityView.setVisibility(View.GONE);
                }
            } else {
                // Packs show their discounted price and a colored purchase tag in the top corner.
                if (entity instanceof PresentPack) {
                    final PresentPack giftPackage = (PresentPack) entity;
                    viewHolder.jalsaRiaTag.setVisibility(View.GONE);
                    viewHolder.validityView.setVisibility(View.GONE);
                    viewHolder.priceView.setText(context.getResources().getString(R.string.num_of_qidou, giftPackage.discountPrice()));
                    viewHolder.topTagView.setText("购买");
                    viewHolder.topTagView.setVisibility(View.VISIBLE);
                    viewHolder.topTagView.setTextColor(context.getResources().getColor(R.color.corner_mark));
                    viewHolder.topTagView.setBackgroundResource(R.drawable.bg_gift_right_tag);
                    viewHolder.typeFlag.setVisibility(View.GONE);
                    viewHolder.leftFlag.setVisibility(View.GONE);
                    viewHolder.appOnlyFlag.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * An inner class, so its click handler reads the adapter's lists, selectedIndex, pageTag and
     * listener directly.
     */
    public class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameView;
        public TextView priceView;
        public ImageView picView;

        /**
         * 礼物类型标识(如周星、幸运礼物)
         */
        public ImageView typeFlag;

        /**
         * 礼物左上角标识，如贵族、守护等标识
         */
        public ImageView leftFlag;
        /**
         * appOnly专用标识
         */
        public ImageView appOnlyFlag;
        public TextView topTagView;
        public TextView validityView;
        public ImageView jalsaRiaTag;

        public GiftViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tv_gift_name);
            priceView = itemView.findViewById(R.id.tv_gift_price);
            picView = itemView.findViewById(R.id.iv_gift_pic);
            typeFlag = itemView.findViewById(R.id.iv_gift_type_flag);
            topTagView = itemView.findViewById(R.id.tv_top_tag);
            leftFlag = itemView.findViewById(R.id.iv_gift_left_flag);
            appOnlyFlag = itemView.findViewById(R.id.iv_gift_apponly_flag);
            validityView = itemView.findViewById(R.id.tv_gift_validity_period);
            jalsaRiaTag = itemView.findViewById(R.id.iv_jalsaria_gift_tag);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position comes from the tag set in the last full bind, not from
            // getAdapterPosition.
            int position = (int) v.getTag();
            // The pingback is sent only with a non-empty pageTag and productId. For example,
            // pageTag "hot" and productId "123" give rseat "lwym_hot_123" and block "lwym_hot",
            // plus isappzs "1" for an app-only PresentEntity.
            if (!TextUtils.isEmpty(pageTag)) {
                String productId = useBagItems ? bagItems.get(position).productId() : items.get(position).productId();
                if (!TextUtils.isEmpty(productId)) {
                    IBagEntity entity = useBagItems ? bagItems.get(position) : items.get(position);
                    int isOnly = 0;
                    if (entity instanceof PresentEntity) {
                        if (((PresentEntity) entity).isAppOnly == 1) {
                            isOnly = 1;
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("rseat", "lwym_" + pageTag + "_" + productId);
                    params.put("block", "lwym_" + pageTag);
                    params.put("rpage", "lwym");
                    params.put("isappzs", isOnly == 1 ? "1" : "0");
                    PingbackReporter.sendClickEvent(params);
                }
            }
            // Routing order: id "-3" first, then entity types 0x06, 0x04, 0x03 and 0x02, then id
            // "-4". Each of these returns before the selection logic, so selectedIndex stays
            // unchanged.
            if (useBagItems) {
                if (bagItems.get(position).productId().equals("-3")) {
                    if (listener != null)
                        listener.onEmptyItemClick();
                    return;
                }
                //个数礼物等类型交给外部处理，不改变选中项
                if (bagItems.get(position).entityType() == 0x06 || bagItems.get(position).entityType() == 0x04
                || bagItems.get(position).entityType() == 0x03
                || bagItems.get(position).entityType() == 0x02 ) {
                    if (listener != null)
                        listener.onEntityClick(bagItems.get(position));
                    return;
                }
                //推广卡
                if (StringUtils.equalsNullable("-4", bagItems.get(position).productId())) {
                    // In the bag list, the "-4" entry shows a toast, only when a listener is set,
                    // and returns without selecting.
                    if (listener != null)
                        ToastHelper.showText("推广卡仅支持竖屏时使用哦");
                    return;
                }

            } else {
                // The same routing runs on items, except that "-4" goes to onPromoCardClick.
                if (items.get(position).productId().equals("-3")) {
                    if (listener != null) {
                        listener.onEmptyItemClick();
                    }
                    return;
                } else if (items.get(position).entityType() == 0x06 || items.get(position).entityType() == 0x04 || items.get(position).entityType() == 0x03|| items.get(position).entityType() == 0x02) {
                    if (listener != null)
                        listener.onEntityClick(items.get(position));
                    return;
                } else if (StringUtils.equalsNullable("-4", items.get(position).productId())) {
                    //推广卡
                    if (listener != null)
                        listener.onPromoCardClick();
                    return;
                }
            }

            // For example, with 2 selected, clicking 5 sets selectedIndex to 5 and refreshes cells
            // 5 and 2.
            if (selectedIndex != position) {
                int lastSelected = selectedIndex;
                selectedIndex = position;
                // Payload 1 makes these cells take the partial bind path, which updates the
                // selected state without reloading images.
                notifyItemChanged(position, 1);
                if (lastSelected >= 0) {
                    notifyItemChanged(lastSelected, 1);
                }
                if (listener != null) {
                    listener.onSelectionChanged();
                }
            } else {//再次点击某个项，必需是第一个项
                // Clicking the already selected cell fires the callback again only for index 0.
                if (selectedIndex == 0) {
                    if (listener != null) {
                        listener.onSelectionChanged();
                    }
                }
            }
        }
    }

    /**
     * Click callbacks that let the host react to selection changes and to special entries the
     * adapter does not select.
     */
    public static interface Listener {
        void onSelectionChanged();

        void onEmptyItemClick();

        void onEntityClick(IBagEntity entity);

        void onPromoCardClick();
    }
}
