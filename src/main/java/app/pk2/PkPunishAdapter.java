/*
 * Grid adapter for the punishment choices. It tracks one selected index and highlights that cell
 * through the view's selected state. Tapping an unselected cell moves the selection, redraws every
 * cell, and reports the chosen punishment's type, not its position, to the listener.
 */
package app.pk2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.MisaNexResult;
import com.iqiyi.ishow.liveroom.R;

import image3.ImageHelper;

import java.util.List;

public class PkPunishAdapter extends RecyclerView.Adapter<PkPunishAdapter.PunishViewHolder> {
    public List<MisaNexResult.Punish> punishes;

    public OnPunishSelectedListener listener;
    /**
     * Starts at the index the caller passes; a cell shows as selected only if this index is within
     * punishes.
     */
    public int selectedIndex;

    public interface OnPunishSelectedListener {
        void onPunishSelected(int punishType);
    }

    public PkPunishAdapter(List<MisaNexResult.Punish> punishes, int defaultIndex) {
        this.punishes = punishes;
        this.selectedIndex = defaultIndex;
    }

    @NonNull
    @Override
    public PunishViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PunishViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pk_punish, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PunishViewHolder holder, int position) {
        MisaNexResult.Punish punish = punishes.get(position);
        ImageHelper.displayUrl(holder.icon, punish.icon);
        holder.titleText.setText(punish.title);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the cell that is already selected does nothing, so the listener fires
                // only when the selection changes.
                if (v.isSelected()) {
                    return;
                }
                // position is captured at bind time. notifyDataSetChanged rebinds every cell, so
                // each listener then holds its current position.
                selectedIndex = position;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPunishSelected(punishes.get(selectedIndex).type);
                }
            }
        });
        // The selected state is set on every bind so recycled holders drop an old highlight; with
        // selectedIndex 2, only cell 2 is selected.
        holder.itemView.setSelected(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        // punishes must be non-null, because its size is read without a check.
        return punishes.size();
    }

    public void setPunishSelectedListener(OnPunishSelectedListener listener) {
        this.listener = listener;
    }

    public class PunishViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView icon;
        public AppCompatTextView titleText;

        public PunishViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_punish);
            titleText = itemView.findViewById(R.id.tv_punish_name);
        }
    }
}
