/*
 * Binds fan-club member entries to rows that show avatar, name, medal, experience progress and a
 * level message, and forwards two button taps to one listener. onBindViewHolder fills every view
 * from one UserInfo and reattaches the click handlers each time. Those handlers read the listener
 * field when tapped, so setListener may be called before or after rows are bound.
 */
package app.jalsaria.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.view.ImageCircleView;

import recycler.BaseRecyclerAdapter;
import imageloader.ImageLoader2;
import app.log10.TextFormat;

public class FansInfoAdapter extends BaseRecyclerAdapter<FansInfoData.UserInfo, FansInfoAdapter.FansInfoHolder> {

    /**
     * Null until setListener runs; until then taps are dropped rather than failing.
     */
    public FansInfoListener listener;

    public void setListener(FansInfoListener listener) {
        this.listener = listener;
    }

    @Override
    public FansInfoHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.layout_jalsaria_fans_info, parent, false);
        return new FansInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(FansInfoHolder holder, FansInfoData.UserInfo item) {
        holder.nameView.setText(item.name);
        ImageLoader2.with(holder.itemView.getContext()).load(item.icon).into(holder.iconView);
        ImageLoader2.with(holder.itemView.getContext()).load(item.fans_medal_url).into(holder.medalView);

        // Progress is the share of experience already earned: user 30 and left 70 give 30 / 100 *
        // 100 = 30. The cast truncates, so 33.3 becomes 33. If both parse to 0 the division is
        // NaN, which the int cast turns into 0.
        int percent = (int) ((TextFormat.parseDoubleOrZero(item.user_experience) / (TextFormat.parseDoubleOrZero(item.user_experience) + TextFormat.parseDoubleOrZero(item.left_experience))) * 100);
        holder.progressBar.setProgress(percent);
        // Compares the raw string, so only exactly "0" selects the maximum-level message; other
        // spellings fall to the remaining-points text.
        if (TextUtils.equals(item.left_experience, "0")) {
            holder.levelDescView.setText("恭喜你，真爱等级已提升至最高级啦");
        } else {
            holder.levelDescView.setText("距离升级还差" + item.left_experience + "真爱值");
        }

        // Runs after the level text is set, so a status of 2 overwrites it with the
        // expired-membership message.
        if (item.fans_status == 2) {
            holder.levelDescView.setText("真爱团身份已失效，需重新点亮");
        }


        holder.privilegeView.setOnClickListener(v -> {
            this.handlePrivilegeClick(v);
        });

        // Visibility is set on both branches so a recycled row never keeps the previous item's
        // state; auto_status 1 hides the button.
        holder.autoLightView.setVisibility(item.auto_status == 1 ? View.GONE : View.VISIBLE);

        holder.autoLightView.setOnClickListener(v -> {
            this.handleAutoLightClick(v);
        });

    }

    private void handlePrivilegeClick(View v) {
        if (this.listener != null) {
            listener.onPrivilegeClick();
        }
    }

    private void handleAutoLightClick(View v) {
        if (this.listener != null) {
            listener.onAutoLightClick();
        }
    }

    public static class FansInfoHolder extends RecyclerView.ViewHolder {
        public ImageCircleView iconView;
        public TextView nameView;
        public TextView levelDescView;
        public ImageView medalView;
        public ProgressBar progressBar;
        public TextView privilegeView;
        public TextView autoLightView;


        public FansInfoHolder(View itemView) {
            super(itemView);
            iconView = (ImageCircleView) itemView.findViewById(R.id.icon_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            levelDescView = (TextView) itemView.findViewById(R.id.level_dec_tv);
            medalView = (ImageView) itemView.findViewById(R.id.medal_iv);
            progressBar = (ProgressBar) itemView.findViewById(R.id.task_progress);
            privilegeView = (TextView) itemView.findViewById(R.id.tv_privilege);
            autoLightView = (TextView) itemView.findViewById(R.id.tv_auto_light);


        }
    }


    public interface FansInfoListener {
        void onPrivilegeClick();

        void onAutoLightClick();
    }
}
