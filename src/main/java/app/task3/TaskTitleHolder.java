/*
 * Holds the title, tip text and hot icon views of a task list title row; it only looks them up,
 * and it extends RecyclerView.ViewHolder directly rather than TaskBaseHolder.
 */
package app.task3;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;

public class TaskTitleHolder extends RecyclerView.ViewHolder {

    public TextView title;
    public TextView titleTip;
    public SimpleDraweeView hotIcon;

    public TaskTitleHolder(View itemView) {
        super(itemView);

        title = itemView.findViewById(R.id.title);
        titleTip = itemView.findViewById(R.id.title_tip);
        hotIcon = itemView.findViewById(R.id.hot_icon);

    }
}
