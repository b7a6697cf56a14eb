/*
 * Displays withdrawal history records in a single row layout, one row per record. Callers fill it
 * with setItems for a first page or addItems for later ones, then call notifyDataSetChanged. Each
 * bound row shows the title, the time, the amount with a 元 suffix and a status text coloured by
 * withdrawStatus. Tapping a row opens the withdrawal detail screen for that record's tradeNo.
 */
package income;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.myincome.WithDrawHistory;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.melmetor.R;

import java.util.ArrayList;

public class WithdrawHistoryAdapter extends RecyclerView.Adapter {

    public Context context;

    public ArrayList<WithDrawHistory.WithDrawHistoryItems> items = new ArrayList<>();

    public WithdrawHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces all rows. A null list keeps the current rows.
     */
    public void setItems(ArrayList<WithDrawHistory.WithDrawHistoryItems> list) {
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
    }

    /**
     * Appends for later pages. A null list adds nothing.
     */
    public void addItems(ArrayList<WithDrawHistory.WithDrawHistoryItems> list) {
        if (list != null) {
            items.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only one holder class is ever created, so the instanceof check always succeeds for
        // holders made by this adapter.
        WithDrawHistory.WithDrawHistoryItems item = items.get(position);
        if (holder instanceof WithdrawHistoryViewHolder) {
            ((WithdrawHistoryViewHolder) holder).getDescView().setText(item.title);
            ((WithdrawHistoryViewHolder) holder).getTimeView().setText(item.addTime);
            ((WithdrawHistoryViewHolder) holder).getNumView().setText(item.amount + "元");
            ((WithdrawHistoryViewHolder) holder).getStatusView().setText(item.withdrawStatusDesc);
            // Only statuses "1", "2" and "3" set a colour. Any other status restores the
            // layout's own colour.
            switch(item.withdrawStatus) {
                case "1":
                    ((WithdrawHistoryViewHolder) holder).getStatusView().setTextColor(Color.parseColor("#999999"));
                    break;
                case "2":
                    ((WithdrawHistoryViewHolder) holder).getStatusView().setTextColor(Color.parseColor("#ff3b30"));
                    break;
                case "3":
                    ((WithdrawHistoryViewHolder) holder).getStatusView().setTextColor(Color.parseColor("#23d31e"));
                    break;
                default:
                    ((WithdrawHistoryViewHolder) holder).getStatusView().setTextColor(((WithdrawHistoryViewHolder) holder).defaultStatusColors);
                    break;
            }
            ((WithdrawHistoryViewHolder) holder).getRootLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QXRoute.toWithDrawDetailActivity(context, item.tradeNo);
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // There is only one row layout, so viewType is ignored.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_withdraw_history, parent, false);
        return new WithdrawHistoryViewHolder(view);
    }

    public class WithdrawHistoryViewHolder extends RecyclerView.ViewHolder {

        public final TextView descView;
        public final TextView timeView;
        public final TextView numView;
        public final TextView statusView;
        public final LinearLayout rootLayout;
        /**
         * Read from the freshly inflated layout before any bind changes the colour, so a recycled
         * row that once showed status "1", "2" or "3" can be put back to the layout's colour.
         */
        private final ColorStateList defaultStatusColors;

        public WithdrawHistoryViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.withdraw_desc);
            timeView = itemView.findViewById(R.id.withdraw_time);
            numView = itemView.findViewById(R.id.withdraw_num);
            statusView = itemView.findViewById(R.id.withdraw_status);
            defaultStatusColors = statusView.getTextColors();
            rootLayout = itemView.findViewById(com.velreren.share.R.id.root_layout);
        }

        public TextView getDescView() {
            return descView;
        }

        public TextView getTimeView() {
            return timeView;
        }

        public TextView getNumView() {
            return numView;
        }

        public TextView getStatusView() {
            return statusView;
        }

        public LinearLayout getRootLayout() {
            return rootLayout;
        }
    }

}
