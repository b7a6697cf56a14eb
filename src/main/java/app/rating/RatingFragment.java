/*
 * Shows and submits the viewer's own score for the anchor whose id is in RatingView.anchorId.
 * onViewCreated builds a RatingPresenter and wires up the ScoreWidget and the confirm button.
 * onStart, which the fragment lifecycle runs after onViewCreated, then asks the presenter for the
 * existing rating. The RatingView2 callbacks fill in the widget, the mini score badge and the
 * button state, and each one returns early once the view is gone. Touching or dragging updates
 * lastScore and the label, onComplete stores the static score, and the confirm click submits that
 * score.
 */
package app.rating;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.rating.RatingView;
import com.iqiyi.ishow.view.ScoreWidget;

import java.util.ArrayList;

import analytics.PingbackReporter;
import app.base2.BaseFragment;
import app.rating2.MineRatingResult;
import app.rating2.RatingPresenter;
import app.rating2.RatingTotal;
import app.rating2.RatingView2;
import app.util4.ToastHelper;

public class RatingFragment extends BaseFragment implements RatingView2 {
    public TextView defaultText, scoreText, scoreNum;
    public ScoreWidget scoreWidget;
    public Button confirmButton;
    public RelativeLayout scoreContainer;
    public RatingPresenter presenter;
    /**
     * Set by touch or drag and cleared by onComplete, so confirm is enabled only when a touch or
     * drag happened since the last completed gesture.
     */
    public boolean scoreChanged = false;
    /**
     * Index last shown in the badge; touch and drag skip all updates while the index repeats, so
     * moving within one step redraws nothing.
     */
    public int lastScore = 0;
    public String ratingText;
    /**
     * Per-score labels copied from the fetched MineRatingResult, where index n uses element n-1.
     * While this is null, touch only toggles visibility and drag changes nothing.
     */
    public ArrayList<String> options;
    public boolean hasScored = false;
    /**
     * Static, so every instance of this fragment shares it. It holds the fetched score, the last
     * completed gesture or the submitted score, and it is what the confirm click sends.
     */
    public static int score;
    /**
     * Copied from MineRatingResult.count; showMineRating treats 1 as already scored today and
     * locks the widget.
     */
    public int ratingState = 0;

    /**
     * True between onDestroyView and the next onViewCreated; the presenter callbacks check it and
     * return before touching any view.
     */
    public boolean destroyed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_rating_mine_layout, container, false);
    }


    @Override
    public void findViews(View view) {
        scoreContainer = (RelativeLayout) view.findViewById(R.id.rating_score_rl);
        scoreNum = (TextView) view.findViewById(R.id.rating_score_num);
        defaultText = (TextView) view.findViewById(R.id.rating_view_default_text);
        scoreText = (TextView) view.findViewById(R.id.rating_score_text);
        scoreWidget = (ScoreWidget) view.findViewById(R.id.rating_score);
        confirmButton = (Button) view.findViewById(R.id.rating_confirm_btn);
    }


    @Override
    public void registerNotifications() {

    }

    @Override
    public void unRegisterNotifications() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment fetches and redraws the rating again.
        presenter.fetchMineRating(RatingView.anchorId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        destroyed = false;
        // Created per view rather than per fragment, so it exists before onStart fetches and is
        // rebuilt with each new view.
        presenter = new RatingPresenter(this);
        setupListeners();
    }

    public void setupListeners() {
        //确定点击事件
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    // Sends the static score, which is the last onComplete index, or the fetched
                    // score when no gesture has finished.
                    presenter.submitRating(RatingView.anchorId, score);
                }
                // Reported on every click, whether or not a presenter exists.
                PingbackReporter.sendClick("xc_liveroom", "xc_anchorscore_scorebutton", "xc_anchorscore");

            }
        });
        scoreWidget.setScoreListener(new ScoreWidget.ScoreListener() {
            @Override
            public void onScoreTouch(int index) {
                scoreChanged = true;
                // Any touch swaps the prompt for the label, even when the index is unchanged.
                defaultText.setVisibility(View.INVISIBLE);
                scoreText.setVisibility(View.VISIBLE);
                if (index != lastScore) {
                    if (options == null)
                        return;
                    lastScore = index;
                    // Only indexes 1 to options.size() have a label. For example, index 3 with
                    // five options shows options.get(2) and a "3分" badge, while index 0 leaves the
                    // old label.
                    if (options.size() >= index && index > 0) {
                        ratingText = options.get(index - 1);
                        showMiniScore(index);
                    }
                }
            }

            @Override
            public void onScoreDrag(int index) {
                scoreChanged = true;
                if (index != lastScore) {
                    if (options == null)
                        return;
                    lastScore = index;
                    if (options.size() >= index && index > 0) {
                        ratingText = options.get(index - 1);
                        showMiniScore(index);
                    }
                }
            }

            @Override
            public void onComplete(int index) {
                // Confirm is enabled only when this gesture went through touch or drag, but the
                // index is stored as the score either way.
                if (scoreChanged) {
                    confirmButton.setEnabled(true);
                    confirmButton.setText("确定");
                    confirmButton.setTextColor(Color.rgb(155, 135, 237));
                }
                score = index;
                scoreChanged = false;
            }
        });
    }

    public void showMiniScore(int index) {
        scoreNum.setVisibility(View.VISIBLE);
        scoreText.setText(ratingText);
        // Scores share a background in pairs: 1-2, 3-4, 5-6, 7-8, 9-10. Any other index still
        // shows scoreNum and sets the label, but keeps the old background and number text.
        switch (index) {
            case 1:
            case 2:
                scoreContainer.setBackgroundResource(R.drawable.qx_live_miniscore_1_2_2x);
                scoreNum.setText(String.valueOf(index) + "分");
                break;
            case 3:
            case 4:
                scoreContainer.setBackgroundResource(R.drawable.qx_live_miniscore_3_4_2x);
                scoreNum.setText(String.valueOf(index) + "分");
                break;
            case 5:
            case 6:
                scoreContainer.setBackgroundResource(R.drawable.qx_live_miniscore_5_6_2x);
                scoreNum.setText(String.valueOf(index) + "分");
                break;
            case 7:
            case 8:
                scoreContainer.setBackgroundResource(R.drawable.qx_live_miniscore_7_8_2x);
                scoreNum.setText(String.valueOf(index) + "分");
                break;
            case 9:
            case 10:
                scoreContainer.setBackgroundResource(R.drawable.qx_live_miniscore_9_10_2x);
                scoreNum.setText(String.valueOf(index) + "分");
                break;
        }
    }

    @Override
    public void showMineRating(MineRatingResult data) {
        if (data == null)
            return;
        // The fetch result can arrive after the view is torn down; views are left untouched then.
        if (!isAdded() || destroyed) {
            return;
        }
        score = data.score;
        ratingText = data.comment;
        options = data.comments;
        ratingState = data.count;
        // Needs both a label and the options list; otherwise the failure text is shown and confirm
        // stays disabled.
        if (!TextUtils.isEmpty(ratingText) && options != null) {
            scoreWidget.setMode(ScoreWidget.ScoreMode.ENABLE);
            scoreWidget.setIsMark(false);
            // Confirm starts disabled in every branch below; only onComplete after a changed
            // gesture enables it again.
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(Color.GRAY);
            // A score of 0 means there is no previous rating, so the prompt and the default badge
            // are shown.
            if (score == 0) {
                defaultText.setVisibility(View.VISIBLE);
                defaultText.setText(R.string.anchor_rating_default_text);
                scoreText.setVisibility(View.INVISIBLE);
                confirmButton.setText("确定");
                scoreNum.setVisibility(View.INVISIBLE);
                scoreContainer.setBackgroundResource(R.drawable.qx_live_miniscore_defaultpic_2x);
            } else if (ratingState != 1) {
                // Has a score, but has not scored today: scoring stays possible
                scoreWidget.setIsMark(true);
                defaultText.setVisibility(View.VISIBLE);
                defaultText.setText(R.string.anchor_rating_not_score_today);
                scoreText.setVisibility(View.INVISIBLE);
                confirmButton.setText("确定");
                scoreNum.setVisibility(View.VISIBLE);
                hasScored = true;
                scoreWidget.setScore(score);
                showMiniScore(score);
            } else {
                // ratingState 1 means already scored today, so the widget is locked while still
                // showing the stored score.
                scoreWidget.setMode(ScoreWidget.ScoreMode.DISABLE);
                defaultText.setVisibility(View.INVISIBLE);
                scoreText.setVisibility(View.VISIBLE);
                confirmButton.setText(R.string.anchor_rating_scored_today);
                scoreNum.setVisibility(View.VISIBLE);
                hasScored = true;
                scoreWidget.setScore(score);
                showMiniScore(score);
            }
        } else {
            defaultText.setText(R.string.anchor_rating_failure_text);
            confirmButton.setEnabled(false);
            confirmButton.setTextColor(Color.GRAY);
        }
    }


    @Override
    public void showMineRatingError(String msg) {
        if (!isAdded() || destroyed) {
            return;
        }
        // Same disabled failure state as the else branch of showMineRating.
        defaultText.setText(R.string.anchor_rating_failure_text);
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(Color.GRAY);
    }

    @Override
    public void showRatingTotal(RatingTotal data) {

    }

    @Override
    public void showTotalError(String msg) {

    }

    @Override
    public void onRatingSubmitted(int score) {
        if (!isAdded() || destroyed) {
            return;
        }
        // Qualified because the parameter shadows the static field.
        RatingFragment.score = score;
        // Locks the widget and marks the button as scored today, matching the ratingState 1 branch
        // of showMineRating.
        scoreWidget.setMode(ScoreWidget.ScoreMode.DISABLE);
        scoreWidget.setSlideMode(ScoreWidget.SlideMode.NORMAL);
        defaultText.setVisibility(View.INVISIBLE);
        scoreText.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
        confirmButton.setText(R.string.anchor_rating_scored_today);
        confirmButton.setTextColor(Color.GRAY);
    }

    @Override
    public void showRatingError(String msg) {
        if (!isAdded() || destroyed) {
            return;
        }
        // No view state changes here, so the confirm button stays enabled and can be pressed
        // again.
        ToastHelper.showLayoutText(R.layout.qiyi_toast_style, msg);
    }
}
