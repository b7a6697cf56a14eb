/*
 * Lists fan tasks from FansInfoData.Items, each row showing icon, task name, description,
 * participant count and experience reward. It inflates the same item layout as the task progress
 * list but binds a fixed arrangement: on every bind the status view is hidden and the info block
 * is shown.
 */
package app.jalsaria.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.view.ImageCircleView;

import recycler.BaseRecyclerAdapter;
import imageloader.ImageLoader2;

public class TaskItemAdapter extends BaseRecyclerAdapter<FansInfoData.Items, TaskItemAdapter.TaskItemHolder> {


    @Override
    public TaskItemHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_task_item, parent, false);
        return new TaskItemHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskItemHolder holder, FansInfoData.Items item) {
        holder.bind(item);
    }

    public static class TaskItemHolder extends RecyclerView.ViewHolder {

        public ImageCircleView iconView;
        public TextView nameView;
        public TextView descView;
        public TextView statusView;
        public LinearLayout infoLayout;
        public TextView fansNumView;
        public TextView experienceView;


        public TaskItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageCircleView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            descView = (TextView) itemView.findViewById(R.id.task_des_tv);
            statusView = (TextView) itemView.findViewById(R.id.tv_task_status);
            infoLayout = (LinearLayout) itemView.findViewById(R.id.ll_task_info);
            fansNumView = (TextView) itemView.findViewById(R.id.tv_fans_num);
            experienceView = (TextView) itemView.findViewById(R.id.tv_fans_experience);
        }

        public void bind(FansInfoData.Items item) {
            // The icon is loaded into a circular image view, with the loader tied to the row's
            // context.
            ImageLoader2.with(itemView.getContext())
                    .load(item.img_url)
                    .into(iconView);

            // Both visibilities are set on every bind because holders are reused and the shared
            // layout also carries the status view.
            statusView.setVisibility(View.GONE);
            nameView.setText(item.task_name);
            descView.setText(item.task_msg);

            infoLayout.setVisibility(View.VISIBLE);
            // Count and reward are concatenated with suffixes, so fansNum 12 and experience 5 show
            // as "12人" and "+5真爱值".
            fansNumView.setText(item.fansNum+"人");
            experienceView.setText("+"+item.experience+"真爱值");

        }
    }

}
