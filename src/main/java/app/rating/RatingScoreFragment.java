/*
 * Pager page that shows an anchor's overall rating. It asks a RatingPresenter for the rating total
 * of RatingView.anchorId when it starts and whenever it becomes visible. It renders the result as
 * a background image, a count line, a comment label and the score. The destroyed flag, cleared in
 * onViewCreated and set in onDestroyView, works with isAdded to stop late results from touching
 * views that are gone. The mine-rating and submission callbacks do nothing.
 */
package app.rating;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.rating.RatingView;

import app.base2.BaseFragment;
import app.rating2.MineRatingResult;
import app.rating2.RatingPresenter;
import app.rating2.RatingTotal;
import app.rating2.RatingView2;

public class RatingScoreFragment extends BaseFragment implements RatingView2 {

    public RatingPresenter presenter;
    public RelativeLayout scoreBackground;
    public TextView defaultText;
    public TextView scoreLabel;
    public TextView scoreNumber;
    public String averageScore;
    public String scoreTitle;
    public String totalCount;
    public boolean destroyed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mInflate = inflater.inflate(R.layout.fragment_rating_anchor_layout, container, false);
        return mInflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;

        // onStart runs after this in the fragment lifecycle, so its fetch can use the presenter
        // directly.
        presenter = new RatingPresenter(this);
    }

    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void findViews(View containerView) {
        scoreBackground = containerView.findViewById(R.id.rating_score_rl);
        defaultText = containerView.findViewById(R.id.rating_view_default_text);
        scoreLabel  = containerView.findViewById(R.id.rating_score_text);
        scoreNumber = containerView.findViewById(R.id.rating_score_num);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refetches the total whenever the page becomes visible after its view is created, in
        // addition to the fetch in onStart.
        if (isVisibleToUser && presenter != null) {
            // The presenter check skips hints that arrive before onViewCreated has created it.
            presenter.fetchRatingTotal(RatingView.anchorId);
        }
    }

    @Override
    public void showRatingTotal(RatingTotal total) {
        if (total == null){
            return;
        }
        // Results that arrive after the fragment is detached or its view destroyed are dropped.
        if (!isAdded() || destroyed){
            return;
        }
        averageScore = total.score;
        scoreTitle = total.comment;
        totalCount = total.userTotal;
        // A user total of the string "0" hides the score label and number. The default text
        // becomes anchor_rating_scoring when RatingFragment.score is non-zero and
        // anchor_rating_not_score otherwise.
        if (TextUtils.equals(total.userTotal, "0")){
            if (RatingFragment.score != 0){
                scoreBackground.setBackgroundResource(R.drawable.qx_live_score_default_2x);
                defaultText.setVisibility(View.VISIBLE);
                defaultText.setText(R.string.anchor_rating_scoring);
                scoreLabel.setVisibility(View.INVISIBLE);
                scoreNumber.setVisibility(View.INVISIBLE);
            }else {
                scoreBackground.setBackgroundResource(R.drawable.qx_live_score_default_2x);
                defaultText.setVisibility(View.VISIBLE);
                defaultText.setText(R.string.anchor_rating_not_score);
                scoreLabel.setVisibility(View.INVISIBLE);
                scoreNumber.setVisibility(View.INVISIBLE);
            }
        }else {
            defaultText.setVisibility(View.VISIBLE);
            // Otherwise the default text shows the rater count formatted into
            // anchor_rating_total_people, and updateScoreView draws the band for the average
            // score.
            defaultText.setText(String.format(getResources().getString(R.string.anchor_rating_total_people), String.valueOf(totalCount)));
            updateScoreView(averageScore);
        }
    }

    @Override
    public void showTotalError(String message) {
        if (!isAdded() || destroyed){
            return;
        }
        // On error the default background and failure text replace the score, and the label and
        // number are hidden.
        scoreBackground.setBackgroundResource(R.drawable.qx_live_score_default_2x);
        defaultText.setText(R.string.anchor_rating_failure_text);
        scoreLabel.setVisibility(View.INVISIBLE);
        scoreNumber.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showMineRating(MineRatingResult result) {
    }

    @Override
    public void showMineRatingError(String message) {
    }

    @Override
    public void onRatingSubmitted(int code) {
    }

    @Override
    public void showRatingError(String message) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.fetchRatingTotal(RatingView.anchorId);
    }

    /**
     * Picks the background band from the parsed score but displays the stored averageScore string.
     * Empty, "0" and "0.0" stay at 0.0 without parsing. The bands are 0 to 2, above 2 to 4, above
     * 4 to 6 and above 6 to 8; anything else, including above 8 or negative, uses the 9_10 image.
     * For example, "7.5" picks the 7_8 image and shows "7.5" formatted into
     * anchor_rating_info_score.
     */
    public void updateScoreView(String score) {
        float totalScore = 0.0f;
        try {
            if (!TextUtils.isEmpty(score) && !"0.0".equals(score) && !"0".equals(score)) {
                // An unparseable string throws here, before any view is changed, so the catch
                // leaves the views as they were.
                totalScore = Float.valueOf(score);
            }
            scoreLabel.setVisibility(View.VISIBLE);
            scoreNumber.setVisibility(View.VISIBLE);
            scoreLabel.setText(scoreTitle);
            if (totalScore >= 0 && totalScore <= 2) {
                scoreBackground.setBackgroundResource(R.drawable.qx_live_score_1_2_2x);
                scoreNumber.setText(String.format(getResources().getString(R.string.anchor_rating_info_score), String.valueOf(averageScore)));
            } else if (totalScore > 2 && totalScore <= 4) {
                scoreBackground.setBackgroundResource(R.drawable.qx_live_score_3_4_2x);
                scoreNumber.setText(String.format(getResources().getString(R.string.anchor_rating_info_score), String.valueOf(averageScore)));
            } else if (totalScore > 4 && totalScore <= 6) {
                scoreBackground.setBackgroundResource(R.drawable.qx_live_score_5_6_2x);
                scoreNumber.setText(String.format(getResources().getString(R.string.anchor_rating_info_score), String.valueOf(averageScore)));
            } else if (totalScore > 6 && totalScore <= 8) {
                scoreBackground.setBackgroundResource(R.drawable.qx_live_score_7_8_2x);
                scoreNumber.setText(String.format(getResources().getString(R.string.anchor_rating_info_score), String.valueOf(averageScore)));
            } else {
                scoreBackground.setBackgroundResource(R.drawable.qx_live_score_9_10_2x);
                scoreNumber.setText(String.format(getResources().getString(R.string.anchor_rating_info_score), String.valueOf(averageScore)));
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

}
