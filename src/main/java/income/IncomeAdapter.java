/*
 * Renders an income list in which each entry picks one of three row layouts from its isWithDraw
 * value. A value of "1" gives a withdrawal row that opens a detail screen when tapped. A value of
 * "last" gives a bottom row showing the adapter's desc text, and anything else gives a plain
 * exchange row. Callers fill the list with setItems or addItems and must then call
 * notifyDataSetChanged, because neither method notifies. getItemViewType and onCreateViewHolder
 * share the codes 1, 2 and 3, so a code changed in one must change in the other, and
 * onBindViewHolder chooses its binding by the holder's class.
 */
package income;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.myincome.UserIncomeList;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.melmetor.R;

import java.util.ArrayList;
import java.util.List;

public class IncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;

    /**
     * Backing list for every row type, including the trailing bottom row, which
     * IncomeFragment.addLastItem appends as an ordinary item.
     */
    public List<UserIncomeList.IncomeItem> items = new ArrayList<>();

    public IncomeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Text for the bottom row. It is overwritten on each setItems call, even when the list passed
     * is null.
     */
    public String desc;

    /**
     * Appends after the rows already held, for pages after the first, and does not notify the
     * view.
     */
    public void addItems(List<UserIncomeList.IncomeItem> list) {
        if (items != null) {
            items.addAll(list);
        }
    }

    /**
     * Replaces all rows, for a first page. When list is null the old rows stay, but desc is still
     * overwritten.
     */
    public void setItems(List<UserIncomeList.IncomeItem> list, String desc) {
        if (list != null) {
            items.clear();
            items.addAll(list);
        }
        this.desc = desc;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Codes are "last" → 3 (bottom row), "1" → 2 (withdrawal) and any other value → 1
        // (exchange). A null isWithDraw matches neither literal under TextUtils.equals, so it
        // yields 1.
        UserIncomeList.IncomeItem item = items.get(position);
        if (TextUtils.equals(item.isWithDraw, "last")) {
            return 3;
        } else if (TextUtils.equals(item.isWithDraw, "1")) {
            return 2;
        } else {
            return 1;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class, fixed in onCreateViewHolder from the type code, decides which fields
        // are bound.
        if (holder instanceof GoldExchangeViewHolder) {
            UserIncomeList.IncomeItem item = items.get(position);
            ((GoldExchangeViewHolder) holder).getDescView().setText(item.description);
            ((GoldExchangeViewHolder) holder).getNumView().setText(item.amount);
            ((GoldExchangeViewHolder) holder).getTimeView().setText(item.addTime);
        } else if (holder instanceof WithdrawViewHolder) {
            UserIncomeList.IncomeItem item = items.get(position);
            ((WithdrawViewHolder) holder).getDescView().setText(item.description);
            ((WithdrawViewHolder) holder).getNumView().setText(item.amount);
            ((WithdrawViewHolder) holder).getTimeView().setText(item.addTime);
            ((WithdrawViewHolder) holder).getRootLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    QXRoute.toWithDrawDetailActivity(context, item.businessId);
                }
            });
        } else if (holder instanceof BottomViewHolder){
            ((BottomViewHolder) holder).getBottomTextView().setText(desc);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any code other than 1 or 2 inflates the bottom row, so an unexpected code still yields a
        // holder.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_gold_exchange, parent, false);
            return new GoldExchangeViewHolder(view);
        }else if (viewType == 2){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_withdraw, parent, false);
            return new WithdrawViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_income_last, parent, false);
            return new BottomViewHolder(view);
        }
    }

    /**
     * Looks up the three text views of an exchange row once, so binding skips repeated
     * findViewById calls.
     */
    public class GoldExchangeViewHolder extends RecyclerView.ViewHolder {

        public final TextView descView;
        public final TextView timeView;
        public final TextView numView;

        public GoldExchangeViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.gold_exchange_desc);
            timeView = itemView.findViewById(R.id.gold_exchange_time);
            numView = itemView.findViewById(R.id.gold_exchange_num);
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
    }

    /**
     * Like the exchange holder, but also keeps the root layout so the whole row can take the click
     * listener.
     */
    public class WithdrawViewHolder extends RecyclerView.ViewHolder {

        public final TextView descView;
        public final TextView timeView;
        public final TextView numView;
        public final LinearLayout rootLayout;

        public WithdrawViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            descView = itemView.findViewById(R.id.withdraw_desc);
            timeView = itemView.findViewById(R.id.withdraw_time);
            numView = itemView.findViewById(R.id.withdraw_num);
            rootLayout = itemView.findViewById(R.id.root_rl);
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

        public LinearLayout getRootLayout() {
            return rootLayout;
        }
    }

    /**
     * Holds the single text view that shows desc at the end of the list.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder {

        public final TextView bottomTextView;

        public BottomViewHolder(@androidx.annotation.NonNull View itemView) {
            super(itemView);
            bottomTextView = itemView.findViewById(R.id.my_income_bottom_tv);
        }

        public TextView getBottomTextView() {
            return bottomTextView;
        }
    }
}
