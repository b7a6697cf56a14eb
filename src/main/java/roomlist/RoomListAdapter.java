package roomlist;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.beans.MultiPlayerRoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the multi-player room list (com.iqiyi.ishow.mine.RoomListActivity): one line a room,
 * with its name.
 */
public class RoomListAdapter extends RecyclerView.Adapter<RoomListAdapter.RoomHolder> {
    public final Context context;
    public final List<MultiPlayerRoomInfo> rooms = new ArrayList<>();

    public RoomListAdapter(Context context) {
        this.context = context;
    }

    /** Shows these rooms in place of the earlier ones. */
    public void setData(List<MultiPlayerRoomInfo> data) {
        rooms.clear();
        if (data != null) {
            rooms.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public RoomHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(0xFF333333);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RoomHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomHolder holder, int position) {
        holder.name.setText(rooms.get(position).roomName);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public static class RoomHolder extends RecyclerView.ViewHolder {
        public final TextView name;

        public RoomHolder(TextView view) {
            super(view);
            name = view;
        }
    }
}
