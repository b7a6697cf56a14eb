/*
 * Builds and shows a sign-in calendar in which each day entry becomes a checked or unchecked day
 * cell, followed by one closing tip row. buildItems turns the CheckListBean list into ItemData
 * entries in the items list inherited from TypedAdapter: type 2 for is_check_in "1", type 1 for
 * "0", and other values and null beans are dropped. It then appends either a grade doubling tip
 * (type 4, with the tip id as text) or a day tip (type 3, with the check tip). getLayoutId and
 * createHolder map the same four types to layouts and holders, with types 1 and 2 sharing one
 * layout. Day cells show reward icons and, when tip text exists, pop a bubble with highlighted
 * words on click.
 */
package app.task.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.common.collect.Lists;
import com.iqiyi.ishow.beans.task.TaskVo.CheckBean.CheckListBean;
import com.iqiyi.ishow.beans.task.TaskVo.CheckBean.CheckListBean.RewardBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.BubbleToast;
import com.iqiyi.ishow.view.DimenUtils;

import java.util.List;

import com.google.common.base.Predicate;

import app.adapter2.ItemData;
import app.adapter2.ItemViewHolder;
import app.adapter2.TypedAdapter;

import app.account2.ServiceConfig;

import app.widget.DensityUtils;

import app.log10.TextFormat;

import app.util4.NotificationUtils;

import app.notify.NotificationCenter;

import image3.ImageHelper;

public class SignInAdapter extends TypedAdapter<ItemData, ItemViewHolder> {
    /**
     * Items are built once here, and reload repeats the same build for new data.
     */
    public SignInAdapter(List<CheckListBean> checkLists, String checkTip,
                         int gradeTipId, boolean isGradeTask) {
        buildItems(checkLists, checkTip, gradeTipId, isGradeTask);
    }

    /**
     * This wraps a payload with its view type and appends it to the given list. It does not notify
     * the adapter.
     */
    public void addItem(List<ItemData> datas, int viewType, Object payload) {
        ItemData data = new ItemData();
        data.viewType = viewType;
        data.payload = payload;
        datas.add(data);
    }

    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case 1:
            case 2:
                return R.layout.vh_sign_in_un_check;
            case 3:
                return R.layout.vh_sign_in_tip_day;
            case 4:
                return R.layout.vh_sign_in_tip;
        }
        // Unknown types return 0 here, and createHolder returns null for them. buildItems only
        // produces types 1 to 4.
        return 0;
    }

    @Override
    public ItemViewHolder createHolder(View view, int viewType) {
        switch (viewType) {
            case 1:
                return new SignInDayViewHolder(view, this);
            case 2:
                return new SignInCheckedViewHolder(view, this);
            case 3:
                return new SignInDayTipViewHolder(view, this);
            case 4:
                return new SignInTipViewHolder(view);
        }
        return null;
    }

    /**
     * Splits horizontalGap across columns so that every cell gives up the same total width, and
     * adds verticalGap above every row except the first.
     */
    public static class GridSpaceDecoration extends RecyclerView.ItemDecoration {
        public int spanCount;
        public int verticalGap;
        public int horizontalGap;

        public GridSpaceDecoration(int spanCount, int verticalGap, int horizontalGap) {
            this.spanCount = spanCount;
            this.verticalGap = verticalGap;
            this.horizontalGap = horizontalGap;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            final int pos = parent.getChildAdapterPosition(view);
            final int numOfColumn = pos % spanCount;
            // With spanCount 3 and horizontalGap 30, column 0 gets left 0 and right 20, column 1
            // gets 10 and 10, and column 2 gets 20 and 0. Each cell therefore loses 20 in total.
            outRect.left = numOfColumn * horizontalGap / spanCount;
            outRect.right = horizontalGap - (numOfColumn + 1) * horizontalGap / spanCount;
            // Positions below spanCount form the first row. For example, with spanCount 3,
            // positions 0 to 2 get no top offset.
            if (pos + 1 > spanCount) {
                outRect.top = verticalGap;
            }
        }
    }

    /**
     * The checked day holder binds exactly like the unchecked one, which tells the two states
     * apart by data.viewType.
     */
    public static class SignInCheckedViewHolder extends SignInDayViewHolder {

        public SignInCheckedViewHolder(View root, SignInAdapter adapter) {
            super(root, adapter);
        }

        @Override
        public void bindItem(ItemData data, int position) {
            super.bindItem(data, position);
        }
    }

    public static class SignInDayViewHolder extends ItemViewHolder<SignInAdapter, ItemData> {
        public ImageView stateIcon;
        public TextView dayText;
        public LinearLayout iconContainer;
        /**
         * These pixel sizes are computed once per holder. iconSize and iconMargin serve as the
         * bubble text's horizontal and vertical padding in showHighlightTip.
         */
        public final int iconSize;
        public final int iconMargin;
        public int iconSpacing = 0;

        public SignInDayViewHolder(View root, SignInAdapter adapter) {
            super(root, adapter);
            iconSpacing = DensityUtils.dp2px(context, 4.0f);
            stateIcon = root.findViewById(R.id.iv_signin_state);
            dayText = root.findViewById(R.id.tv_day);
            iconContainer = root.findViewById(R.id.icon_container);
            iconSize = DensityUtils.dp2px(context, 20.0f);
            iconMargin = DensityUtils.dp2px(context, 9.0f);
        }

        @Override
        public void bindItem(ItemData data, int position) {
            final CheckListBean check = (CheckListBean) data.payload;
            // Type 2 (checked) shows the state icon with one background, and any other type hides
            // it with the other background.
            switch (data.viewType) {
                case 2:
                    stateIcon.setVisibility(View.VISIBLE);
                    dayText.setBackgroundResource(R.drawable.bg_task_day_signin);
                    break;
                default:
                    stateIcon.setVisibility(View.GONE);
                    dayText.setBackgroundResource(R.drawable.bg_task_day_signin_on);
                    break;
            }
            dayText.setText(check.getDay_title());
            // Reward icons are created on each bind, so the container is emptied first to avoid
            // stacking icons left from a recycled cell.
            iconContainer.removeAllViews();
            if (check.reward_list != null && !check.reward_list.isEmpty()) {
                // When the position passed in is 7, several reward icons may be shown. Every other
                // position shows only the first reward.
                if (7 == position) {
                    List<RewardBean> filterBeans = Lists.newArrayList();
                    // Guava's Iterables.filter keeps only non-null rewards with a non-empty url,
                    // and the loop copies them into a list.
                    for (RewardBean bean : com.google.common.collect.Iterables.filter(check.reward_list, new Predicate<RewardBean>() {
                        @Override
                        public boolean apply(RewardBean rewardBean) {
                            if (rewardBean == null) return false;
                            if (TextUtils.isEmpty(rewardBean.url)) return false;
                            return true;
                        }
                    })) {
                        filterBeans.add(bean);
                    }
                    if (!filterBeans.isEmpty()) {
                        // 最多显示前三个
                        if (filterBeans.size() > 3) {
                            filterBeans = filterBeans.subList(0, 3);
                        }
                        for (RewardBean rewardBean : filterBeans) {
                            if (TextUtils.isEmpty(rewardBean.url)) continue;
                            SimpleDraweeView rewardView = new SimpleDraweeView(context);
                            LinearLayout.LayoutParams layoutParams = null;
                            // After the cut, three surviving icons are 36dp square and one or two
                            // icons are 42dp square.
                            if (filterBeans.size() >= 3) {
                                layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 36.0f),
                                        DensityUtils.dp2px(context, 36.0f));
                            } else {
                                layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 42.0f),
                                        DensityUtils.dp2px(context, 42.0f));
                            }
                            layoutParams.gravity = Gravity.CENTER_VERTICAL;
                            rewardView.setLayoutParams(layoutParams);
                            rewardView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                            ImageHelper.displayUrl(rewardView, rewardBean.url);
                            iconContainer.addView(rewardView);
                        }
                        // With exactly two icons, the second gets a 5dp left margin to separate it
                        // from the first. One or three icons get no margin.
                        if (iconContainer.getChildCount() == 2) {
                            View childView = iconContainer.getChildAt(1);
                            if (childView != null) {
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) childView.getLayoutParams();
                                layoutParams.leftMargin = DensityUtils.dp2px(context, 5.0f);
                                childView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                } else {
                    // Other positions look only at the first reward and add nothing when its url
                    // is empty.
                    RewardBean rewardBean = check.reward_list.get(0);
                    if (!TextUtils.isEmpty(rewardBean.url)) {
                        SimpleDraweeView rewardView = new SimpleDraweeView(context);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 42.0f),
                                DensityUtils.dp2px(context, 42.0f));
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        rewardView.setLayoutParams(layoutParams);
                        rewardView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                        ImageHelper.displayUrl(rewardView, rewardBean.url);
                        iconContainer.addView(rewardView);
                    }
                }
            }
            // The click listener is set or cleared on every bind, so a recycled cell never shows
            // the tip of the day it held before.
            if (check.tips != null && !TextUtils.isEmpty(check.tips.text)) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showHighlightTip(itemView, check.tips.text, check.tips.highlight);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }

        /**
         * Each highlight is located by its first occurrence in the tip. For example, tip "abc def"
         * with highlight "def" gets a colored span from 4 to 7, and a word that appears twice is
         * colored only once.
         */
        public void showHighlightTip(View view, String tip, List<String> highlight) {
            final SpannableStringBuilder builder = new SpannableStringBuilder(tip);
            if (highlight != null && !highlight.isEmpty()) {
                final int[] starts = new int[highlight.size()];
                final int[] ends = new int[highlight.size()];
                for (int i = 0; i < highlight.size(); i++) {
                    String text = highlight.get(i);
                    if (!TextUtils.isEmpty(text)) {
                        int index = tip.indexOf(text);
                        if (-1 != index) {
                            starts[i] = index;
                            ends[i] = index + text.length();
                        }
                    }
                }
                for (int i = 0; i < starts.length; i++) {
                    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3b30")),
                            starts[i], ends[i], Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            }

            // The spanned text is fully built before the bubble is created. The listener then
            // sizes, pads and fills the bubble's TextView when it shows.
            BubbleToast.createBubble(context, true, view, 0, -2,
                    0, context.getResources().getColor(R.color.c_f9d322),
                    new BubbleToast.BubbleShowListener() {
                        @Override
                        public void onShow(View v) {
                            if (!(v instanceof TextView)) return;
                            TextView textView = (TextView) v;
                            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                            // The value -2 is WRAP_CONTENT, so the bubble sizes itself to at most
                            // two lines of centered text.
                            layoutParams.height = -2;
                            layoutParams.width = -2;
                            textView.setPadding(iconSize, iconMargin, iconSize, iconMargin);
                            textView.setGravity(Gravity.CENTER);
                            textView.setMaxLines(2);
                            textView.setText(builder);
                        }
                    }, 3000).showWithOffset(DensityUtils.dp2px(context, 26.0f));
        }
    }

    /**
     * This row follows the day cells and shows the day tip string with a day number, plus a remind
     * button while notifications are off.
     */
    public static class SignInDayTipViewHolder extends ItemViewHolder<SignInAdapter, ItemData> {
        public TextView tipView;
        public TextView remindIcon;

        public SignInDayTipViewHolder(View root, SignInAdapter adapter) {
            super(root, adapter);
            tipView = root.findViewById(R.id.tv_tip);
            remindIcon = root.findViewById(R.id.iv_remind);
        }

        @Override
        public void onBind(ItemData data) {
            // The payload is the check tip string from buildItems, parsed to an int by
            // TextFormat.parseInt.
            int day = TextFormat.parseInt((String) data.payload);
            // 超过 8 天时按 8 天循环显示
            if (day > 8) {
                // For example, 9 becomes 1, 16 becomes 8 rather than 0, and 17 becomes 1. Values
                // up to 8 pass through unchanged.
                day = day % 8;
                if (day == 0) day = 8;
            }
            SpannableStringBuilder builder =
                    new SpannableStringBuilder(context.getString(R.string.check_in_day_tip_day, day));
            // Only the first character of the formatted string gets the highlight color.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff3b30")), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tipView.setText(builder);
            // The remind button is shown only while notifications are not allowed. Tapping it
            // posts event 2232 to NotificationCenter observers, and quick repeat taps are ignored.
            if (!NotificationUtils.isNotificationAllowed(context)) {
                remindIcon.setVisibility(View.VISIBLE);
                remindIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (DimenUtils.isFastClick()) return;
                        NotificationCenter.getInstance().notifyObservers(2232);
                    }
                });
            } else {
                remindIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * This tip row is used in grade mode. Its styling is applied once in the constructor because
     * it never changes between binds.
     */
    public static class SignInTipViewHolder extends ItemViewHolder<SignInAdapter, ItemData> {
        public TextView tipView;

        public SignInTipViewHolder(View root) {
            super(root);
            tipView = root.findViewById(R.id.tv_tip);
            tipView.setBackgroundResource(R.drawable.bg_ff944e_ff5e5d_corner_8dp);
            tipView.setGravity(Gravity.CENTER);
            tipView.setLineSpacing(0.0f, 1.2f);
        }

        @Override
        public void onBind(ItemData data) {
            final Context context = itemView.getContext();
            // The array is laid out as three groups of text, size in px, color and typeface. The
            // middle group shows the payload, the grade tip id as text, in its own color between
            // two white fixed-text groups.
            tipView.setText(StringUtils.buildSpannable(new Object[]{
                    "获得金币数加倍\n剩 ",
                    DensityUtils.sp2px(context, 13.0f),
                    Color.WHITE,
                    Typeface.DEFAULT,
                    String.valueOf(data.payload),
                    DensityUtils.sp2px(context, 13.0f),
                    Color.parseColor("#f8e71c"),
                    Typeface.DEFAULT,
                    " 天结束",
                    DensityUtils.sp2px(context, 13.0f),
                    Color.WHITE,
                    Typeface.DEFAULT}));
        }
    }

    public void buildItems(List<CheckListBean> checkLists, String checkTip, int gradeTipId, boolean isGradeTask) {
        // Null or empty input returns before items is cleared, so a reload with no data keeps the
        // current rows and adds no tip row.
        if (checkLists == null || checkLists.isEmpty()) return;
        // Clearing first stops a reload from appending a second copy of every row and tip.
        items.clear();
        for (int i = 0; i < checkLists.size(); i++) {
            final CheckListBean bean = checkLists.get(i);
            if (bean == null) continue;
            if ("1".equals(bean.getIs_check_in())) {
                addItem(items, 2, bean);
            } else if ("0".equals(bean.getIs_check_in())) {
                addItem(items, 1, bean);
            }
        }
        // A doubling tip needs a grade task, a positive tip id and an enabled config switch. For
        // example, isGradeTask true with gradeTipId 5 and the switch on adds a type 4 row with
        // payload "5". Any other case adds a type 3 row carrying checkTip.
        boolean needDouble = isGradeTask && gradeTipId > 0 && ServiceConfig.getInstance().getConSource().isEnabled();
        addItem(items, needDouble ? 4 : 3, needDouble ? String.valueOf(gradeTipId) : checkTip);
    }

    /**
     * This only rebuilds items. Nothing here notifies the RecyclerView that the data changed.
     */
    public void reload(List<CheckListBean> checkLists, String checkTip, int gradeTipId, boolean isGradeTask) {
        buildItems(checkLists, checkTip, gradeTipId, isGradeTask);
    }
}
