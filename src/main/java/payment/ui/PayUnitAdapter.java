/*
 * Feeds a RecyclerView of pay types for a combined payment view, where each PayType's itemType
 * picks the row: 1 gives a pay unit row and 2 a fold row. onBindViewHolder passes the item, its
 * position, the item count, the shared UnitStyle and the click listener to the holder's bind. Each
 * holder subclass overrides bind to paint itself. Unit rows report clicks with their position and
 * pay-type id, and fold rows report a fold click. The list can be swapped through updateItems or
 * setItems.
 */
package payment.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.payment.R;
import com.iqiyi.payment.paytype.view.ComPayView;

import account.model.PayType;

import app.cache.ImageLoader2;

import util.StringUtils2;

import java.util.List;

public class PayUnitAdapter extends RecyclerView.Adapter<PayUnitAdapter.PayUnitHolder> {
    public Context context;
    public int showCount;
    public List<PayType> payTypes;
    public OnUnitClickListener listener;
    /**
     * Shared by every row; colours and the check and fold icon URLs all come from it.
     */
    public ComPayView.UnitStyle style;


    public PayUnitAdapter(Context context, List<PayType> payTypeList,
                          int showCount, ComPayView.UnitStyle style, OnUnitClickListener listener) {
        this.context = context;
        this.payTypes = payTypeList;
        this.listener = listener;
        this.showCount = showCount;
        this.style = style;
    }

    /**
     * Returns null for any position outside 0 to size minus 1, which covers every position when
     * the list is null.
     */
    public PayType getItem(int position) {
        if (position >= 0 && position < getItemCount()) {
            return payTypes.get(position);
        } else {
            return null;
        }

    }


    @Override
    public void onBindViewHolder(PayUnitHolder holder, int position) {
        holder.bind(getItem(position), position, getItemCount(), style, listener);
    }

    @Override
    public PayUnitHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the PayType's itemType as returned by getItemViewType.
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.p_com_pay_unit, parent, false);
            return new UnitViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(context).inflate(R.layout.p_com_pay_fold_unit, parent, false);
            return new FoldViewHolder(v);
        }
        return null;
    }

    /**
     * Neither this method nor setItems notifies the RecyclerView; the caller has to do that for
     * the new list to show.
     */
    public void updateItems(List<PayType> list, int count) {
        this.showCount = count;
        this.payTypes = list;
    }

    @Override
    public int getItemCount() {
        if (payTypes == null) {
            return 0;
        }
        return payTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (payTypes != null) {
            return payTypes.get(position).itemType;
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<PayType> payTypes) {
        this.payTypes = payTypes;
    }

    public static class PayUnitHolder extends RecyclerView.ViewHolder {


        public PayUnitHolder(View itemView) {
            super(itemView);

        }

        /**
         * Left empty here; each subclass supplies its own binding.
         */
        public void bind(PayType payType, int position, int count, ComPayView.UnitStyle style, OnUnitClickListener listener) {
        }
    }

    public static class UnitViewHolder extends PayUnitHolder {
        public ImageView imageView;
        public TextView nameView;
        public TextView promotionView;
        public ImageView checkView;
        public RelativeLayout panel;
        public int totalCount;

        public UnitViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.name);
            promotionView = itemView.findViewById(R.id.promotion_two);
            imageView = itemView.findViewById(R.id.img);
            checkView = itemView.findViewById(R.id.check_img);
            panel = itemView.findViewById(R.id.backpannel);
        }

        @Override
        public void bind(PayType payType, int position, int count, ComPayView.UnitStyle style,
                         OnUnitClickListener listener) {
            // Stored first because bindPromotion uses it to recognise the last row.
            this.totalCount = count;
            bindIcon(payType, position, style, listener);
            bindClick(payType, position, style, listener);
            bindName(payType, position, style, listener);
            bindPromotion(payType, position, style, listener);
            bindTag(payType, position, style, listener);
        }

        public final void bindClick(final PayType payType, final int position, ComPayView.UnitStyle style, final OnUnitClickListener listener) {
            itemView.setBackgroundColor(style.backgroundColor);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the value captured at bind time, and payType.id is passed as
                        // a boxed Long.
                        listener.onUnitClick(position, payType.id);
                    }
                }
            });
        }

        public final void bindTag(PayType payType, int position, ComPayView.UnitStyle style, OnUnitClickListener listener) {

            // A defaultFlag of "1" gets the style's selected check image, and any other value,
            // including null, gets the unchecked one. An empty URL leaves the check view
            // untouched, so it keeps the image from its last binding.
            if ("1".equals(payType.defaultFlag)) {
                if (!StringUtils2.isEmpty(style.selectedCheckUrl)) {
                    checkView.setTag(style.selectedCheckUrl);
                    ImageLoader2.loadImage(checkView);
                }

            } else {
                if (!StringUtils2.isEmpty(style.uncheckCheckUrl)) {
                    checkView.setTag(style.uncheckCheckUrl);
                    ImageLoader2.loadImage(checkView);
                }
            }
        }

        public final void bindIcon(PayType payType, int position, ComPayView.UnitStyle style, OnUnitClickListener listener) {

            // The URL goes on the view's tag because loadImage takes only the view.
            imageView.setTag(payType.iconUrl);
            ImageLoader2.loadImage(imageView);
        }

        public final void bindName(PayType payType, int position, ComPayView.UnitStyle style, OnUnitClickListener listener) {
            nameView.setText(payType.title);
            nameView.setTextColor(style.nameTextColor);
        }

        public final void bindPromotion(PayType payType, int position, ComPayView.UnitStyle style, OnUnitClickListener listener) {
            promotionView.setTextColor(style.promotionTextColor);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) panel.getLayoutParams();
            // A CARDPAY row with no promotion tag always shows a promotion line, using the default
            // promotion string when its own text is empty.
            if ("CARDPAY".equals(payType.payTypeCode) && (StringUtils2.isEmpty(payType.promotionTag))) {
                if (TextUtils.isEmpty(payType.promotionText))
                    promotionView.setText(promotionView.getContext().getString(R.string.p_w_default_promotion));
                else promotionView.setText(payType.promotionText);

                // Rows with a promotion line are 58dp high; rows without one are 47dp.
                layoutParams.height = StringUtils2.dpToPx(panel.getContext(), 58);
                promotionView.setVisibility(View.VISIBLE);
            } else if (!StringUtils2.isEmpty(payType.promotionText)) {
                promotionView.setText(payType.promotionText);
                layoutParams.height = StringUtils2.dpToPx(panel.getContext(), 58);
                promotionView.setVisibility(View.VISIBLE);

            } else {
                promotionView.setVisibility(View.GONE);
                layoutParams.height = StringUtils2.dpToPx(panel.getContext(), 47);
            }

            // The first row gets an 8dp top margin and the last row an 8dp bottom margin. With 3
            // rows, position 0 has top 8, position 2 has bottom 8 and position 1 has none. With a
            // single row, only the top margin is set, because the first branch wins.
            if (position == 0) {
                layoutParams.topMargin = StringUtils2.dpToPx(panel.getContext(), 8);
                layoutParams.bottomMargin = 0;
            } else if (position == totalCount - 1) {
                layoutParams.bottomMargin = StringUtils2.dpToPx(panel.getContext(), 8);
                layoutParams.topMargin = 0;
            } else {
                layoutParams.topMargin = 0;
                layoutParams.bottomMargin = 0;
            }
            // Setting the params again makes the changed height and margins take effect.
            panel.setLayoutParams(layoutParams);
        }
    }

    public static class FoldViewHolder extends PayUnitHolder {
        public ImageView icon;
        public TextView title;

        public FoldViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.fold_title);
            icon = itemView.findViewById(R.id.fold_img);

        }

        @Override
        public void bind(PayType payType, int position, int count, ComPayView.UnitStyle style, OnUnitClickListener listener) {
            title.setTextColor(style.foldTextColor);
            itemView.setBackgroundColor(style.backgroundColor);
            // The fold icon loads only when the style gives a URL; otherwise the view keeps
            // whatever it showed before.
            if (!StringUtils2.isEmpty(style.foldIconUrl)) {
                icon.setTag(style.foldIconUrl);
                ImageLoader2.loadImage(icon);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        // Fold rows carry no position or id; the listener only learns that the
                        // fold row was tapped.
                        listener.onFoldClick();
                    }
                }
            });
        }
    }

    /**
     * Callbacks for both row kinds; both row types skip the call when the listener is null.
     */
    public interface OnUnitClickListener {
        void onUnitClick(int position, Long id);

        void onFoldClick();
    }


}
