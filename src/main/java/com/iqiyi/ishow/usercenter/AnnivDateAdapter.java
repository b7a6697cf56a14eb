/*
 * Shows a list of anniversary entries, each row with a name, a formatted date or the placeholder
 * "未设置", and a jump arrow. The list comes in through setAnnivDates and the click listener through
 * setListener. Each view holder takes the listener at bind time. A row becomes clickable, and
 * shows its arrow, only when its entry allows editing.
 */
package com.iqiyi.ishow.usercenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.AnnivDateBean;
import com.iqiyi.ishow.liveroom.R;

import java.util.List;

public class AnnivDateAdapter extends RecyclerView.Adapter<AnnivDateAdapter.AnnivDateViewHolder> {
    public Context context;
    /**
     * Holds the list passed to setAnnivDates. It is null until then, and in that case getItemCount
     * reports 0, so no row is bound.
     */
    public List<AnnivDateBean> annivDates;

    public OnAnnivDateClickListener listener;

    public AnnivDateAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull AnnivDateAdapter.AnnivDateViewHolder holder, int position) {
        holder.bind(this.annivDates.get(position), this.listener);
    }

    @NonNull
    @Override
    public AnnivDateAdapter.AnnivDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_anniv_date, parent, false);
        return new AnnivDateViewHolder(view);
    }

    public void setAnnivDates(List<AnnivDateBean> dates) {
        this.annivDates = dates;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.annivDates != null ? this.annivDates.size() : 0;
    }

    public void setListener(OnAnnivDateClickListener listener) {
        // Setting the listener does not rebind rows. Rows that are already on screen keep the
        // listener they were bound with until the next setAnnivDates or scroll rebinds them.
        this.listener = listener;
    }

    public static class AnnivDateViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView dateView;
        public ImageView jumpView;

        public AnnivDateBean boundItem;
        public OnAnnivDateClickListener clickListener;

        public AnnivDateViewHolder(@NonNull View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.text_anniv_name);
            dateView = itemView.findViewById(R.id.text_anniv_date);
            jumpView = itemView.findViewById(R.id.image_anniv_jump);
        }

        public void bind(AnnivDateBean item, OnAnnivDateClickListener listener) {
            boundItem = item;
            clickListener = listener;

            item.checkDatePattern();

            nameView.setText(item.name);
            // TextUtils.isEmpty treats null and "" alike, so both show the "未设置" placeholder
            // instead of a formatted date.
            if (!TextUtils.isEmpty(item.date)) {
                String d = UserAnnivDayActivity.formatAnnivDate(item.date);
                dateView.setText(d);
            } else {
                dateView.setText("未设置");
            }

            // A row is clickable only when setable is 1 and at least one of the year, month or day
            // parts reports that it can be set.
            if (item.setable == 1 && (item.isSetYear() || item.isSetMonth() || item.isSetDay())) {
                jumpView.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onItemClick(item);
                        }
                    }
                });
            } else {
                jumpView.setVisibility(View.GONE);
                // Clearing is required because holders are recycled. Without it, a row that was
                // bound earlier to a clickable entry would keep its old click listener.
                itemView.setOnClickListener(null);
            }
        }
    }

    public interface OnAnnivDateClickListener {
        void onItemClick(AnnivDateBean item);
    }
}
