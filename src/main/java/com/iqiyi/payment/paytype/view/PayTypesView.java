/*
 * Shows a list of PayType entries as clickable rows, split into an always-visible expanded group
 * and a folded group that a "more" entry reveals. setPayTypes sorts the input into the two groups
 * by foldFlag, leaves one default item in the expanded group and clears defaults in the folded
 * one, then has the adapter create each row. The view keeps the row holders, the selected holder
 * and the last selected pay code. When the selection changes it asks the adapter to redraw the
 * affected rows. Row clicks go through the selection callbacks, and the entry's click toggles the
 * folded group.
 */
package com.iqiyi.payment.paytype.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.payment.R;

import app.cache.ImageLoader2;

import util.ThemeManager;
import util.StringUtils2;

import account.model.PayType;

import app.base4.BaseModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PayTypesView extends LinearLayout {

    /**
     * Holder for one row; index counts from 0 within its own group, so an expanded and a folded
     * row can share an index, and selected and last are set by PayTypesView before the adapter
     * binds it.
     */
    public abstract static class PayTypeItem {

        public PayType payType;
        public int index;
        public View itemView;
        public boolean selected;
        public boolean last;

        public PayTypeItem(View itemView, PayType payType, int index) {
            this.payType = payType;
            this.index = index;
            this.itemView = itemView;
        }

        public Context getItemContext() {
            return itemView.getContext();
        }
    }

    /**
     * Checked before PayTypeSelectedNewCallback whenever both are set, so only this one decides
     * whether a click may select.
     */
    public interface PayTypeSelectedCallback {
        boolean canSelect(PayType payType, int index);
    }

    /**
     * Besides deciding on clicks, it is told about each accepted click with a needChange flag
     * computed from the previous and new pay codes.
     */
    public interface PayTypeSelectedNewCallback {
        void onSelected(PayType payType, boolean needChange);

        boolean canSelect(PayType payType, int index);
    }

    public interface FoldViewClickCallback {
        void onFoldStateChanged(boolean expanded);
    }

    public LinearLayout expandLayout;
    public LinearLayout foldLayout;
    public View otherPayMethodView;
    /**
     * Outlives setPayTypes, which reapplies it to the new fold layout, so a list reloaded while
     * expanded opens already expanded.
     */
    public boolean expanded;
    public PayTypeSelectedCallback onPayTypeSelectedCallback;
    public PayTypeSelectedNewCallback onPayTypeSelectedNewCallback;

    public FoldViewClickCallback onFoldViewClickCallback;

    /**
     * Raw type, so bindItem is called unchecked, which is why bindPayTypeItem suppresses the
     * warning.
     */
    public PayTypeAdapter adapter;

    /**
     * Returns the group-local index of the selection, so 0 means either no selection or the first
     * row of some group.
     */
    public int getSelectedPayIndex() {
        return selectedItem == null ? 0 : selectedItem.index;
    }

    public List<PayTypeItem> payTypeItems = new ArrayList<>();
    public PayTypeItem selectedItem;
    //选择当前支付方式
    public String selectedPayTypeCode = "";

    public PayType getSelectedPayType() {
        return selectedItem == null ? null : selectedItem.payType;
    }

    public PayTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PayTypesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public final void init(Context context) {
        // nothing
    }

    /**
     * Selects the first row, expanded rows before folded ones, whose payCode matches; does nothing
     * for an empty code or the code already selected, and neither calls the callbacks nor updates
     * selectedPayTypeCode.
     */
    public void setSelected(String payCode) {
        if (StringUtils2.isEmpty(payCode)) return;
        if (selectedItem != null && selectedItem.payType != null && TextUtils.equals(selectedItem.payType.payCode, payCode)) {
            return;
        }
        for (PayTypeItem item : payTypeItems) {
            if (item.payType != null && TextUtils.equals(item.payType.payCode, payCode)) {
                selectItem(item);
                break;
            }
        }
    }


    /**
     * Rebuilds everything from scratch: clearing the holders and calling the overridden
     * removeAllViews nulls both sub-layouts, so the fill methods create and add them again in
     * order.
     */
    public final void setPayTypes(List<PayType> payTypes) {
        payTypeItems.clear();
        removeAllViews();

        // Reset before rows are built, because createPayTypeItem sets it from the row whose
        // defaultFlag is "1".
        selectedItem = null;
        HashMap<String, List<PayType>> group = groupPayTypes(payTypes);
        List<PayType> foldGroup = new ArrayList<>();
        List<PayType> expandGroup = new ArrayList<>();
        // A null or empty input gives no map, so both groups stay empty and only an empty expanded
        // layout is added.
        if (group != null && !group.isEmpty()) {
            foldGroup = group.get("PT_GROUP_FOLD");
            expandGroup = group.get("PT_GROUP_EXPAND");
        }

        if (foldGroup.isEmpty()) {
            fillExpandList(expandGroup);
        } else {
            fillExpandList(expandGroup);
            fillFoldList(foldGroup);
            // The "more" entry shows the manyPaymentImg value of the first folded item, after
            // sorting.
            PayType payType = foldGroup.get(0);
            addOtherPayMethodEntry(payType == null ? "" : payType.manyPaymentImg);
        }
        // Runs after the entry exists, since expanding hides it.
        setFoldExpanded(expanded);
    }

    /**
     * 设置支付列表选中
     */
    public void setPayTypesAndSelect(List<PayType> payTypes, String paycode) {
        setPayTypes(payTypes);
        setSelected(paycode);
    }

    /**
     * Builds the toggle row placed below the folded layout; its first icon is shown only when a
     * manyPaymentImg value is given, and that value is kept in the icon's tag.
     */
    public final void addOtherPayMethodEntry(String manyPaymentImgJson) {
        otherPayMethodView = (RelativeLayout) View.inflate(getContext(), R.layout.p_vip_pmethod_subtitle, null);
        otherPayMethodView.setBackgroundColor(ThemeManager.getInstance().getColor("vip_base_bg_color1"));
        TextView mp1 = otherPayMethodView.findViewById(R.id.txt_p1);
        ImageView ivp1 = otherPayMethodView.findViewById(R.id.iv_p1);
        ImageView ivp2 = otherPayMethodView.findViewById(R.id.iv_p2);
        if (ivp1 != null) {
            ivp1.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(manyPaymentImgJson)) {
                ivp1.setVisibility(View.VISIBLE);
                ivp1.setTag(manyPaymentImgJson);
                ImageLoader2.clear(ivp1);
            }
        }
        if (ivp2 != null) {
            ivp2.setTag(ThemeManager.getInstance().getImageUrl("down_arrow_12"));
            ImageLoader2.clear(ivp2);
        }
        if (mp1 != null) {
            mp1.setText(getContext().getString(R.string.pay_vip_more_selectpm));
            mp1.setTextColor(ThemeManager.getInstance().getColor("color_paytype_openmore"));
        }
        otherPayMethodView.setId(R.id.other_pay_method);
        // Added after foldLayout in setPayTypes, so the entry sits under the folded rows.
        addView(otherPayMethodView);

        otherPayMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles from the field, then reports the new state to the fold callback.
                setFoldExpanded(!expanded);
                notifyFoldViewClick();
            }
        });
    }

    /**
     * Has no effect, not even on the expanded field, while there is no fold layout; expanding
     * hides the entry, and the false branch leaves the entry's visibility as it is.
     */
    public final void setFoldExpanded(boolean expanded) {
        if (foldLayout != null) {
            this.expanded = expanded;
            if (expanded) {
                foldLayout.setVisibility(VISIBLE);
                otherPayMethodView.setVisibility(GONE);
            } else {
                foldLayout.setVisibility(GONE);
            }
        }
    }

    /**
     * Creates and adds the container only when the field is null, which removeAllViews ensures on
     * every reload; otherwise it just empties it.
     */
    public final void resetExpandLayout() {
        if (expandLayout == null) {
            expandLayout = new LinearLayout(getContext());
            expandLayout.setBackgroundColor(Color.TRANSPARENT);
            expandLayout.setOrientation(LinearLayout.VERTICAL);
            addView(expandLayout);
        } else {
            expandLayout.removeAllViews();
        }
    }

    public final void resetFoldLayout() {
        if (foldLayout == null) {
            foldLayout = new LinearLayout(getContext());
            foldLayout.setBackgroundColor(Color.TRANSPARENT);
            foldLayout.setOrientation(LinearLayout.VERTICAL);
            foldLayout.setId(R.id.pay_method_list_fold);
            addView(foldLayout);
        } else {
            foldLayout.removeAllViews();
        }
    }


    public final void fillExpandList(List<PayType> payTypeList) {
        resetExpandLayout();
        addPayTypeItems(payTypeList, expandLayout);
    }

    public final void fillFoldList(List<PayType> payTypeList) {
        resetFoldLayout();
        addPayTypeItems(payTypeList, foldLayout);
    }

    /**
     * Stops at the first row the adapter fails to give, so with no adapter no rows are added; each
     * row is recorded, attached, then bound in that order.
     */
    public final void addPayTypeItems(List<PayType> payTypeList, ViewGroup parent) {
        for (int i = 0; i < payTypeList.size(); i++) {
            PayType payType = payTypeList.get(i);
            // The row at size minus one is flagged last, e.g. index 2 of three rows.
            PayTypeItem item = createPayTypeItem(payType, i, i == payTypeList.size() - 1);
            if (item == null || item.itemView == null) {
                break;
            }
            payTypeItems.add(item);
            parent.addView(item.itemView);
            bindPayTypeItem(item);
        }
    }

    /**
     * Clears and redraws the old row before marking and redrawing the new one; clicking the
     * current row therefore redraws it twice and leaves it selected.
     */
    private void selectItem(PayTypeItem item) {
        if (selectedItem != null) {
            selectedItem.selected = false;
            bindPayTypeItem(selectedItem);
        }
        selectedItem = item;
        selectedItem.selected = true;
        bindPayTypeItem(selectedItem);
    }

    /**
     * Asks the adapter for the holder, then derives selected from defaultFlag and makes a default
     * row the current selection without redrawing other rows.
     */
    public final PayTypeItem createPayTypeItem(PayType payType, int index, boolean isLast) {
        if (adapter == null) {
            return null;
        }
        PayTypeItem item = adapter.createItem(getContext(), payType, index, this);
        item.last = isLast;
        initSelectedState(item);
        if (item.selected) {
            selectedItem = item;
            if (TextUtils.isEmpty(selectedPayTypeCode)) {
                selectedPayTypeCode = payType.payCode;
            }
        }
        // The holder is stored in the view's tag so the shared click listener can get it back;
        // every row gets the same view id.
        item.itemView.setTag(item);
        item.itemView.setId(R.id.each_pay_method);
        item.itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PayTypeItem item = (PayTypeItem) v.getTag();
                if (item != null && canSelectPayType(item)) {
                    selectItem(item);
                    if (onPayTypeSelectedNewCallback != null) {
                        // True when the previous code or the new one is "70"; e.g. going from "70"
                        // to any code, or from any code to "70", gives true, while moving between
                        // two other codes gives false.
                        boolean needChange = selectedPayTypeCode.equals("70") || item.payType.payCode.equals("70");
                        onPayTypeSelectedNewCallback.onSelected(item.payType, needChange);
                        selectedPayTypeCode = item.payType.payCode;
                    }
                }
            }
        });
        return item;
    }

    /**
     * Allows selection when no callback is set or the item is null; otherwise the first set
     * callback decides.
     */
    public final boolean canSelectPayType(PayTypeItem item) {
        if (onPayTypeSelectedCallback != null && item != null) {
            return onPayTypeSelectedCallback.canSelect(item.payType, item.index);
        }
        if (onPayTypeSelectedNewCallback != null && item != null) {
            return onPayTypeSelectedNewCallback.canSelect(item.payType, item.index);
        }

        return true;
    }

    /**
     * Splits by foldFlag, sorts each part with BaseModel.sortItems and tags each PayType's group;
     * e.g. foldFlags "0","1","0" give two expanded and one folded item.
     */
    public final HashMap<String, List<PayType>> groupPayTypes(List<PayType> payTypeList) {
        if (payTypeList == null || payTypeList.size() == 0) return null;
        HashMap<String, List<PayType>> group = new HashMap<>();
        List<PayType> foldGroup = new ArrayList<>();
        List<PayType> expandGroup = new ArrayList<>();
        for (PayType payType : payTypeList) {
            if (payType == null) continue;
            // Only the exact string "0" means expanded; null or any other value folds the item.
            if ("0".equals(payType.foldFlag)) {
                payType.group = "PT_GROUP_EXPAND";
                expandGroup.add(payType);
            } else {
                payType.group = "PT_GROUP_FOLD";
                foldGroup.add(payType);
            }
        }
        foldGroup = BaseModel.sortItems(foldGroup);
        expandGroup = BaseModel.sortItems(expandGroup);
        // with no expanded items, the folded ones are shown expanded instead
        if (expandGroup.isEmpty()) {
            expandGroup = foldGroup;
            foldGroup = Collections.emptyList();
        }
        // Runs on the final expanded list, and defaults are cleared in the folded list, so no
        // folded row starts selected.
        ensureDefaultSelected(expandGroup);
        clearGroupTags(foldGroup);
        group.put("PT_GROUP_FOLD", foldGroup);
        group.put("PT_GROUP_EXPAND", expandGroup);
        return group;
    }

    public final List<PayType> clearGroupTags(List<PayType> foldGroup) {
        if (foldGroup == null) return null;
        Iterator<PayType> iterator = foldGroup.iterator();
        while (iterator.hasNext()) {
            iterator.next().defaultFlag = "";
        }
        return foldGroup;
    }

    /**
     * Keeps the first "1" and resets later ones, or sets the first item to "1" when none has it;
     * e.g. "0","1","1" becomes "0","1","0", and "0","0" becomes "1","0".
     */
    public final List<PayType> ensureDefaultSelected(List<PayType> expandGroup) {
        if (expandGroup == null) return null;
        boolean first = false;
        for (int i = 0; i < expandGroup.size(); i++) {
            PayType p = expandGroup.get(i);
            if ("1".equals(p.defaultFlag)) {
                if (!first) {
                    first = true;
                } else {
                    expandGroup.get(i).defaultFlag = "0";
                }
            }
        }
        if (!first) {
            expandGroup.get(0).defaultFlag = "1";
        }
        return expandGroup;
    }

    /**
     * Only the exact value "1" selects; after grouping, folded items hold an empty string and
     * never match.
     */
    public final void initSelectedState(PayTypeItem item) {
        item.selected = "1".equals(item.payType.defaultFlag);
    }

    @SuppressWarnings("unchecked")
    public final void bindPayTypeItem(PayTypeItem payTypeItem) {
        if (adapter == null) return;
        adapter.bindItem(payTypeItem, this);
    }

    public final void notifyFoldViewClick() {
        if (onFoldViewClickCallback != null) {
            onFoldViewClickCallback.onFoldStateChanged(expanded);
        }
    }

    /**
     * Empties and forgets both sub-layouts before removing the direct children, so the next
     * setPayTypes builds new containers instead of reusing detached ones.
     */
    @Override
    public void removeAllViews() {
        if (expandLayout != null) {
            expandLayout.removeAllViews();
            expandLayout = null;
        }
        if (foldLayout != null) {
            foldLayout.removeAllViews();
            foldLayout = null;
        }
        super.removeAllViews();
    }

    public void setOnPayTypeSelectedCallback(PayTypeSelectedCallback onPayTypeSelectedCallback) {
        this.onPayTypeSelectedCallback = onPayTypeSelectedCallback;
    }

    public void setOnPayTypeSelectedNewCallback(PayTypeSelectedNewCallback onPayTypeSelectedCallback) {
        this.onPayTypeSelectedNewCallback = onPayTypeSelectedCallback;
    }

    public void setOnFoldViewClickCallback(FoldViewClickCallback onFoldViewClickCallback) {
        this.onFoldViewClickCallback = onFoldViewClickCallback;
    }

    public void setPayTypeItemAdapter(PayTypeAdapter adapter) {
        this.adapter = adapter;
    }

}
