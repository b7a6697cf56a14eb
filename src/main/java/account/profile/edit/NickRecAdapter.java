/*
 * Shows each NickItem's nickname as a row and reports the tapped row's item to an optional
 * OnNickClickListener. The list is kept by reference, so callers change it in place and then
 * notify the adapter.
 */
package account.profile.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.psdk.exui.R;

import app.login4.NickItem;

import java.util.List;

public class NickRecAdapter extends RecyclerView.Adapter<NickRecAdapter.NickViewHolder> {

    public List<NickItem> items;
    public Context context;
    public OnNickClickListener listener;

    public NickRecAdapter(List<NickItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public NickViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The row is inflated against the parent to get its layout params but is not attached,
        // because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.psdk_nick_rec_item, parent, false);
        NickViewHolder holder = new NickViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(NickViewHolder holder, final int position) {

        holder.nicknameView.setText(items.get(position).nickname);

        // The listener is read at click time, so setListener can be called before or after
        // binding. The item comes from the position of the last bind, so the list must be
        // re-notified after any change.
        holder.nicknameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNickClick(items.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(OnNickClickListener listener) {
        this.listener = listener;
    }

    public interface OnNickClickListener {
        void onNickClick(NickItem nickItem);
    }

    public static class NickViewHolder extends RecyclerView.ViewHolder {

        public TextView nicknameView;

        public NickViewHolder(View itemView) {
            super(itemView);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
        }
    }

}
