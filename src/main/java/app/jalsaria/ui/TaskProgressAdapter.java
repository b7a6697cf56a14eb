/*
 * Lists tasks with their progress and an optional action button, and routes button taps either to
 * a quick-send notification or to an action router. Each holder records the status view's original
 * background, text colors and width when built. Bind then restores or overrides them depending on
 * whether the task has a button title, so recycled rows switch cleanly between a plain reward
 * label and a styled button.
 */
package app.jalsaria.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.iqiyi.ishow.beans.RechargeData;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.view.ImageCircleView;

import app.action.ActionRouter;
import recycler.BaseRecyclerAdapter;
import imageloader.ImageLoader2;
import app.notify.NotificationCenter;

public class TaskProgressAdapter extends BaseRecyclerAdapter<TaskItemBean, TaskProgressAdapter.TaskProgressHolder> {


    @Override
    public TaskProgressHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_task_item, parent, false);
        return new TaskProgressHolder(view);
    }

    @Override
    public void onBindViewHolder(TaskProgressHolder holder, TaskItemBean item) {
        holder.bind(item);
    }

    public static class TaskProgressHolder extends RecyclerView.ViewHolder {

        public ImageCircleView iconView;
        public TextView nameView;
        public TextView percentView;
        public TextView descView;
        public TextView statusView;
        public ProgressBar progressBar;
        /**
         * Captured in the constructor before any bind alters the view; the button branch restores
         * from these.
         */
        private Drawable defaultStatusBackground;
        private ColorStateList defaultStatusTextColors;
        private int defaultStatusWidth;


        public TaskProgressHolder(View itemView) {
            super(itemView);
            iconView = (ImageCircleView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            percentView = (TextView) itemView.findViewById(R.id.task_percent);
            descView = (TextView) itemView.findViewById(R.id.task_des_tv);
            statusView = (TextView) itemView.findViewById(R.id.tv_task_status);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
            defaultStatusBackground = statusView.getBackground();
            defaultStatusTextColors = statusView.getTextColors();
            defaultStatusWidth = statusView.getLayoutParams().width;
        }

        public void bind(final TaskItemBean taskItem) {
            ImageLoader2.with(itemView.getContext())
                    .load(taskItem.items.img_url)
                    .into(iconView);

            nameView.setText(taskItem.items.task_name);
            descView.setText(taskItem.items.task_msg);
            // With total 0 only the progress count appears, as "(5)"; otherwise progress and total
            // appear, as "(5/10)", with the progress in a separate color.
            if (taskItem.items.total == 0) {
                percentView.setText(Html.fromHtml("<font color='#999999'>(</font><font color='#bd67ff' >" + taskItem.items.progress + "</font><font color='#999999'>)</font>"));
            } else {
                percentView.setText(Html.fromHtml("<font color='#999999'>(</font><font color='#bd67ff' >" + taskItem.items.progress + "</font><font color='#999999'>/</font><font color='#999999' >" + taskItem.items.total + "</font><font color='#999999'>)</font>"));
            }

            // A missing button or title turns the status view into a plain label: background
            // removed, secondary text color, width wrapped to content, and text "+progress".
            if (taskItem.items.button_action == null || TextUtils.isEmpty(taskItem.items.button_action.title)) {
                statusView.setBackground(null);
                statusView.setTextColor(app.restrictions.con.b(descView.getContext(), R.color.app_text_secondary_color));
                // The cast requires the status view's parent to be a RelativeLayout; another
                // parent type would throw ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) statusView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                statusView.setLayoutParams(layoutParams);
                statusView.setText("+" + taskItem.items.progress + "真爱值");

            } else {
                // Undoes the plain-label changes a recycled holder may carry from an earlier item.
                statusView.setBackground(defaultStatusBackground);
                statusView.setTextColor(defaultStatusTextColors);
                ViewGroup.LayoutParams statusParams = statusView.getLayoutParams();
                statusParams.width = defaultStatusWidth;
                statusView.setLayoutParams(statusParams);
                statusView.setText(taskItem.items.button_action.title);
            }


            // A new listener per bind captures this task. quick_send wins over button_action, and
            // when both are null a tap does nothing.
            statusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (taskItem.items.quick_send != null) {
                        // Posts the quick_send payload to observers under event id 2245.
                        NotificationCenter.getInstance().notifyObservers(2245, taskItem.items.quick_send);
                    } else if (taskItem.items.button_action != null) {
                        RechargeData.ActionBehave action = taskItem.items.button_action.action;
                        // The action is serialized to JSON with Gson because the router takes a
                        // string; observers are then notified under id 2099 after routing.
                        ActionRouter.getInstance().handleAction(itemView.getContext(), new Gson().toJson(action), null);
                        NotificationCenter.getInstance().notifyObservers(2099);
                    }
                }
            });

            if (taskItem.items.total == 0) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                // Max and progress are written only when progress does not exceed total; for
                // progress 3 and total 10 the bar shows 3 of 10.
                if (taskItem.items.progress <= taskItem.items.total) {
                    progressBar.setMax(taskItem.items.total);
                    progressBar.setProgress(taskItem.items.progress);
                }
            }

        }
    }

}
