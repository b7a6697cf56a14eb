/*
 * Dialog showing a total score change and a list of score items, each with a description and a
 * change text. newInstance stores the values. findViews writes the total with a leading plus sign,
 * fills a ListView through ScoreAdapter and loads a fixed background image. The window is set to
 * 270 dp wide on initial setup and after each configuration change, and the close icon dismisses
 * the dialog.
 */
package app.pk2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.MisaNexAndKillResultEntity;
import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import image3.ImageHelper;

import java.util.List;

public class PkReadMoreDialog extends BaseDialogFragment {

    public SimpleDraweeView backgroundView;
    public TextView changeScoreText;
    public ListView scoreListView;

    public String scoreChange;
    public List<MisaNexAndKillResultEntity.ScoreInfo> scores;

    /**
     * Fixed image address loaded into the background view in findViews.
     */
    public final String backgroundUrl = "http://pic.example/static/fix/sc/more_bg_3x.png";

    public static PkReadMoreDialog newInstance(String scoreChange, List<MisaNexAndKillResultEntity.ScoreInfo> scores) {
        PkReadMoreDialog fragment = new PkReadMoreDialog();
        fragment.scoreChange = scoreChange;
        fragment.scores = scores;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pk_zentafen_read_more, container, false);
    }

    @Override
    public void findViews(View root) {
        backgroundView = root.findViewById(R.id.sdv_bg);
        changeScoreText = root.findViewById(R.id.tv_change_score);
        scoreListView = root.findViewById(R.id.lv_score);

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A plus sign is always added in front, so "15" shows "+15" and a null value shows
        // "+null".
        changeScoreText.setText("+" + scoreChange);

        // The adapter keeps the same list reference that was passed to newInstance.
        scoreListView.setAdapter(new ScoreAdapter(scores));

        ImageHelper.displayUrl(backgroundView, backgroundUrl);
    }

    public void updateWindowLayout(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        // Width is 270 dp converted to pixels and height wraps the content; the changes are
        // written back to the window.
        params.width = DensityUtils.dpToPx(getContext(), 270.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_Dialog;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        updateWindowLayout(params);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getDialog() must be non-null here, because its window attributes are read directly.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        updateWindowLayout(params);
    }

    /**
     * ListView adapter over the score entries; a null list gives zero rows.
     */
    public static class ScoreAdapter extends BaseAdapter {

        public List<MisaNexAndKillResultEntity.ScoreInfo> scores;

        public ScoreAdapter(List<MisaNexAndKillResultEntity.ScoreInfo> scores) {
            this.scores = scores;
        }

        @Override
        public int getCount() {
            return scores == null ? 0 : scores.size();
        }

        @Override
        public Object getItem(int position) {
            return scores.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ScoreViewHolder holder;
            // A row is inflated only when no recycled view is given. Its holder is stored in the
            // view's tag, so recycled rows skip the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.vh_pk_zentafen_read_more, parent, false);
                holder = new ScoreViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ScoreViewHolder) convertView.getTag();
            }
            // Binds on every call, because a recycled view still shows the previous entry's text.
            holder.bind(scores.get(position));
            return convertView;
        }
    }

    public static class ScoreViewHolder {

        public TextView descText;
        public TextView changeText;

        public ScoreViewHolder(View itemView) {
            descText = itemView.findViewById(R.id.tv_desc);
            changeText = itemView.findViewById(R.id.tv_change);
        }

        public void bind(MisaNexAndKillResultEntity.ScoreInfo score) {
            // A null entry returns early, so a recycled row keeps the text it showed before.
            if (score == null) {
                return;
            }
            descText.setText(score.desc);
            changeText.setText(score.change);
        }
    }
}
