/*
 * Shows a full-screen dialog with the outcome of one PK round. The fragment is created with a
 * round id and a match-mode flag, fetches the result over the network once its views are bound,
 * and fills the views from the returned entity. Control runs from newInstance to onCreateView,
 * which restores the id and flag from the arguments, then to findViews, which binds every view,
 * wires the close taps and calls loadResult. The asynchronous callback then hands the entity to
 * showResult. The match-mode flag chooses the bottom section: the viewer's own contribution
 * figures or the ranked-match panel. The window size is applied at setup and again on each
 * configuration change.
 */
package app.pk2;

import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.MisaNexAndKillResultEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.base2.BaseDialogFragment;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.log10.Logger2;
import app.util4.BadgeUrls;
import app.util4.ToastHelper;
import app.util4.ImageUrls;
import image3.ImageHelper;
import outcome.ApiResponse;

import retrofit2.Response;

/**
 * Implements the click listener itself so one handler serves both the close button and the root
 * layout. The view fields are assigned in findViews, so showResult must not run before it.
 */
public class PkAndKillResultDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Three fixed image URLs for the ranked-match panel. In showResult, leftBgUrl goes to
     * rankBgImg, rightBgUrl to rankLeftIcon and centerBgUrl to rankRightIcon, so the pairing
     * follows those assignments and not the field names.
     */
    public final String leftBgUrl = "http://static.example/fix/sc/dan_pup_3x.png";
    public final String rightBgUrl = "http://static.example/fix/sc/dan_pup_left_3x.png";
    public final String centerBgUrl = "http://static.example/fix/sc/dan_pup_right_3x.png";

    //PK 结果背景图
    public SimpleDraweeView pkBgIcon;

    //主播头像相关
    public SimpleDraweeView anchorLeftImg;
    public SimpleDraweeView anchorRightImg;
    public TextView leftAnchorName;
    public TextView rightAnchorName;
    public TextView leftAnchorScore;
    public TextView rightAnchorScore;
    public SimpleDraweeView vsImg;

    /**
     * The left and right MVP slots take entries 0 and 1 of mvpInfoList. The stroke views show a
     * frame whose image depends on each anchor's pkResult.
     */
    public SimpleDraweeView userLeftImg;
    public SimpleDraweeView userRightImg;
    public SimpleDraweeView userLeftImgStroke;
    public SimpleDraweeView userRightImgStroke;
    public TextView leftUserName;
    public TextView rightUserName;
    public TextView leftUserScore;
    public TextView rightUserScore;
    /**
     * First-blood labels and names; showResult hides all four in ranked-match mode.
     */
    public TextView leftFbLabel;
    public TextView leftFirstBloodUserName;
    public TextView rightFbLabel;
    public TextView rightFirstBloodUserName;

    //贡献墙模块
    public LinearLayout selfContributionDivider;
    public LinearLayout selfContributionLayout;
    public TextView selfPkContribution;
    public TextView selfFirstBlood;
    public TextView selfThumpTimes;

    //排位赛模块
    public View ourRankLayout;
    public SimpleDraweeView rankBgImg;
    public SimpleDraweeView rankLeftIcon;
    public SimpleDraweeView rankRightIcon;
    public TextView rankTitle;
    public TextView rankExp;
    public SimpleDraweeView rankImg;
    public TextView rankScore;
    public TextView tagA;
    public TextView tagB;
    public TextView readMoreText;

    /**
     * Id of the PK round, passed as-is to the result request in loadResult.
     */
    public String pkId;
    /**
     * When true, the ranked-match panel may show and the self-contribution section is hidden; when
     * false, the reverse.
     */
    public boolean isMatchMode;

    /**
     * pkId and isMatchMode are set on fields directly and also kept in the arguments Bundle.
     */
    public static PkAndKillResultDialog newInstance(String pkId, boolean isMatchMode) {

        PkAndKillResultDialog fragment = new PkAndKillResultDialog();
        fragment.pkId = pkId;
        fragment.isMatchMode = isMatchMode;
        Bundle args = new Bundle();
        args.putString("pkId", pkId);
        args.putBoolean("isMatchMode", isMatchMode);
        // The system recreates a fragment through its no-argument constructor, which loses the
        // direct field writes above. The arguments survive that recreation, and onCreateView reads
        // them back.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reloads both values from the arguments so a recreated fragment still has them. If there
        // are no arguments, the current field values are kept.
        Bundle args = getArguments();
        if (args != null) {
            pkId = args.getString("pkId");
            isMatchMode = args.getBoolean("isMatchMode");
        }
        // attachToRoot is false because the dialog framework attaches the returned view itself.
        return inflater.inflate(R.layout.dialog_pk_result, container, false);
    }

    @Override
    public void findViews(View container) {
        // With no container, nothing is bound and loadResult is not called, so no request is made.
        if (container == null) {
            return;
        }
        pkBgIcon = container.findViewById(R.id.pk_bg_icon);
        anchorLeftImg = container.findViewById(R.id.anchor_left_img);
        anchorRightImg = container.findViewById(R.id.anchor_right_img);
        leftAnchorName = container.findViewById(R.id.left_anchor_name);
        rightAnchorName = container.findViewById(R.id.right_anchor_name);
        leftAnchorScore = container.findViewById(R.id.left_anchor_score);
        rightAnchorScore = container.findViewById(R.id.right_anchor_score);
        vsImg = container.findViewById(R.id.vs_img);

        userLeftImg = container.findViewById(R.id.user_left_img);
        userRightImg = container.findViewById(R.id.user_right_img);
        userLeftImgStroke = container.findViewById(R.id.user_left_img_stroke);
        userRightImgStroke = container.findViewById(R.id.user_right_img_stroke);
        leftUserName = container.findViewById(R.id.left_user_name);
        rightUserName = container.findViewById(R.id.right_user_name);
        leftUserScore = container.findViewById(R.id.left_user_score);
        rightUserScore = container.findViewById(R.id.right_user_score);

        leftFbLabel = container.findViewById(R.id.tv_lfet_fb_label);
        rightFbLabel = container.findViewById(R.id.tv_right_fb_label);
        leftFirstBloodUserName = container.findViewById(R.id.left_first_blood_user_name);
        rightFirstBloodUserName = container.findViewById(R.id.right_first_blood_user_name);

        selfContributionDivider = container.findViewById(R.id.self_contribution_divider);
        selfContributionLayout = container.findViewById(R.id.self_contribution_ly);
        selfPkContribution = container.findViewById(R.id.self_pk_contribution);
        selfFirstBlood = container.findViewById(R.id.self_first_blood);
        selfThumpTimes = container.findViewById(R.id.self_tnump_times);

        //排位赛部分
        ourRankLayout = container.findViewById(R.id.rl_our_rank);
        rankBgImg = container.findViewById(R.id.sdv_rank_bg);
        rankLeftIcon = container.findViewById(R.id.sdv_rank_left_icon);
        rankRightIcon = container.findViewById(R.id.sdv_rank_right_icon);
        rankTitle = container.findViewById(R.id.tv_rank);
        rankExp = container.findViewById(R.id.tv_exp);
        rankImg = container.findViewById(R.id.sdv_rank);
        rankScore = container.findViewById(R.id.tv_score);
        tagA = container.findViewById(R.id.tv_tag_a);
        tagB = container.findViewById(R.id.tv_tag_b);
        readMoreText = container.findViewById(R.id.tv_read_more);

        View closeBtn = container.findViewById(R.id.btn_close);
        if (closeBtn != null) {
            closeBtn.setOnClickListener(this);
        }
        // Both the close button and the root layout route to onClick, which dismisses on either
        // id. Tapping the blank area around the content therefore closes the dialog too.
        View blankRoot = container.findViewById(R.id.root_rl);
        if (blankRoot != null) {
            blankRoot.setOnClickListener(this);
        }

        // The request starts only after every view is bound, because showResult writes to these
        // fields from the callback.
        loadResult();
    }


    public final void showResult(MisaNexAndKillResultEntity data) {
        // The network callback can arrive after the fragment has left its host. With no context,
        // no view is touched.
        if (isDetached() || getContext() == null) {
            return;
        }
        // A null entity leaves every view in its layout state.
        if (data != null) {
            // An isKill of exactly 1 selects the kill background; any other value, including 0,
            // selects the PK background.
            String bgUrl = (data.isKill == 1 ? BadgeUrls.KILL_RESULT_BG : BadgeUrls.PK_RESULT_BG);
            pkBgIcon.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            ImageHelper.displayUrl(pkBgIcon, bgUrl);
            vsImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            ImageHelper.displayUrl(vsImg, BadgeUrls.VS_ICON);

            if (data.pkLeftAnchor != null) {

                anchorLeftImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                ImageHelper.displayUrl(anchorLeftImg, ImageUrls.normalizeUrl(data.pkLeftAnchor.icon));
                leftAnchorName.setText(data.pkLeftAnchor.nickName);
                leftAnchorScore.setText(data.pkLeftAnchor.score);

                // The frame image is chosen by matching pkResult against the string "2". Any other
                // value gets the default stroke; the right side below follows the same rule.
                String imgUrl = StringUtils.equalsNullable("2", data.pkLeftAnchor.pkResult) ? BadgeUrls.RESULT_TWO_STROKE : BadgeUrls.DEFAULT_STROKE;
                userLeftImgStroke.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                ImageHelper.displayUrl(userLeftImgStroke, ImageUrls.normalizeUrl(imgUrl));
            }
            if (data.pkRightAnchor != null) {
                anchorRightImg.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                ImageHelper.displayUrl(anchorRightImg, ImageUrls.normalizeUrl(data.pkRightAnchor.icon));
                rightAnchorName.setText(data.pkRightAnchor.nickName);
                rightAnchorScore.setText(data.pkRightAnchor.score);

                String imgUrl = StringUtils.equalsNullable("2", data.pkRightAnchor.pkResult) ? BadgeUrls.RESULT_TWO_STROKE : BadgeUrls.DEFAULT_STROKE;
                userRightImgStroke.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                ImageHelper.displayUrl(userRightImgStroke, ImageUrls.normalizeUrl(imgUrl));
            }
            //mvp info
            if (data.mvpInfoList != null && !data.mvpInfoList.isEmpty()) {

                // Each slot is filled on its own: a null entry leaves its slot at layout defaults,
                // and a one-entry list fills only the left side. The placeholder and failure
                // images are set before loading, so an absent or broken icon shows the default
                // avatar.
                if (data.mvpInfoList.get(0) != null) {
                    GenericDraweeHierarchy genericDraweeHierarchy = userLeftImg.getHierarchy();
                    genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    genericDraweeHierarchy.setRoundingParams(RoundingParams.asCircle());
                    genericDraweeHierarchy.setPlaceholderImage(R.drawable.icon_user_default_avatar);
                    genericDraweeHierarchy.setFailureImage(R.drawable.icon_user_default_avatar);
                    ImageHelper.displayUrl(userLeftImg, data.mvpInfoList.get(0).icon);
                    // An empty or null nickname is replaced by a fixed fallback text.
                    leftUserName.setText(TextUtils.isEmpty(data.mvpInfoList.get(0).nickName) ? "无人问津" : data.mvpInfoList.get(0).nickName);
                    leftUserScore.setText("贡献值 " + data.mvpInfoList.get(0).score);
                }
                if (data.mvpInfoList.size() > 1 && data.mvpInfoList.get(1) != null) {
                    GenericDraweeHierarchy genericDraweeHierarchy = userRightImg.getHierarchy();
                    genericDraweeHierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    genericDraweeHierarchy.setRoundingParams(RoundingParams.asCircle());
                    genericDraweeHierarchy.setPlaceholderImage(R.drawable.icon_user_default_avatar);
                    genericDraweeHierarchy.setFailureImage(R.drawable.icon_user_default_avatar);
                    ImageHelper.displayUrl(userRightImg, data.mvpInfoList.get(1).icon);
                    rightUserName.setText(TextUtils.isEmpty(data.mvpInfoList.get(1).nickName) ? "无人问津" : data.mvpInfoList.get(1).nickName);
                    rightUserScore.setText("贡献值 " + data.mvpInfoList.get(1).score);
                }
            }
            //first blood
            if (data.firstBloodInfoList != null && !data.firstBloodInfoList.isEmpty()) {
                if (data.firstBloodInfoList.get(0) != null) {
                    leftFirstBloodUserName.setText(data.firstBloodInfoList.get(0).nickName);
                }
                if (data.firstBloodInfoList.size() > 1 && data.firstBloodInfoList.get(1) != null) {
                    rightFirstBloodUserName.setText(data.firstBloodInfoList.get(1).nickName);
                }
            }

            //self pk contribution
            if (!isMatchMode) {
                selfContributionDivider.setVisibility(View.VISIBLE);
                selfContributionLayout.setVisibility(View.VISIBLE);
                String selfContribution = "0", selfFB = "0", selfTunmpTimes = "0";
                if (data.selfPkContribution != null) {
                    selfContribution = data.selfPkContribution.score;
                    selfFB = data.selfPkContribution.firstBloodCnt;
                    selfTunmpTimes = data.selfPkContribution.thumpCnt;
                }
                selfPkContribution.setText(selfContribution);
                selfFirstBlood.setText(selfFB);
                selfThumpTimes.setText(selfTunmpTimes);
            } else {
                selfContributionDivider.setVisibility(View.GONE);
                selfContributionLayout.setVisibility(View.GONE);
            }

            //排位赛部分
            if (isMatchMode && data.matchInfo != null) {
                ourRankLayout.setVisibility(View.VISIBLE);

                ImageHelper.displayUrl(rankBgImg, leftBgUrl);
                ImageHelper.displayUrl(rankLeftIcon, rightBgUrl);
                ImageHelper.displayUrl(rankRightIcon, centerBgUrl);
                rankTitle.setText(data.matchInfo.levelTitle);
                ImageHelper.displayUrl(rankImg, data.matchInfo.levelIcon);

                int color = ContextCompat.getColor(getContext(), R.color.app_text_secondary_color);
                String score = TextUtils.isEmpty(data.matchInfo.score) ? "0" : data.matchInfo.score;

                // The progress text is score/nextLevelScore, with only the score part colored. For
                // a score of "30" and a next level of "100", the text is "30/100" and the span
                // covers indices 0 to 2. An empty score is replaced by "0" beforehand, so the span
                // range is never empty.
                SpannableString spannableString = new SpannableString(score + "/" + data.matchInfo.nextLevelScore);
                spannableString.setSpan(new ForegroundColorSpan(color), 0, score.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankExp.setText(spannableString);

                // The prefix label plus its trailing space is five characters, so the span from
                // index 5 colors only changeScore. For "+12", the text has length 8 and characters
                // 5 to 8 are colored.
                String rankMsg = "段位积分 " + data.matchInfo.changeScore;
                SpannableString spannableString2 = new SpannableString(rankMsg);
                spannableString2.setSpan(new ForegroundColorSpan(color), 5, rankMsg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                rankScore.setText(spannableString2);

                if (data.matchInfo.scoreInfoList != null && !data.matchInfo.scoreInfoList.isEmpty()) {
                    // The read-more link appears only with three or more entries. With one or two,
                    // the two tags below already show the whole list.
                    if (data.matchInfo.scoreInfoList.size() >= 3) {
                        readMoreText.setVisibility(View.VISIBLE);
                        readMoreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // This dialog is dismissed before the detail dialog is shown, so
                                // the two are not on screen together. Dismissing while allowing
                                // state loss avoids an exception if the host state was already
                                // saved.
                                dismissAllowingStateLoss();
                                PkReadMoreDialog.newInstance(data.matchInfo.changeScore, data.matchInfo.scoreInfoList).show(getFragmentManager(), "PkMatchMoreDialog");
                            }
                        });
                    }

                    MisaNexAndKillResultEntity.ScoreInfo infoA = null, infoB = null;
                    // The outer check already rules out an empty list, so infoA is set whenever
                    // entry 0 exists; infoB needs a second entry.
                    if (data.matchInfo.scoreInfoList.size() > 0) {
                        infoA = data.matchInfo.scoreInfoList.get(0);
                    }
                    if (data.matchInfo.scoreInfoList.size() > 1) {
                        infoB = data.matchInfo.scoreInfoList.get(1);
                    }
                    if (null != infoA) {
                        // Each tag shows change on the first line and desc on the second, with
                        // change drawn bold at 14dp. When change is empty, the span end falls back
                        // to 1, which covers only the newline and keeps the range inside the text.
                        SpannableStringBuilder spannableName = new SpannableStringBuilder(infoA.change + '\n' + infoA.desc);
                        spannableName.setSpan(new StyleSpan(Typeface.BOLD), 0, (TextUtils.isEmpty(infoA.change) ? 1 : infoA.change.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(new AbsoluteSizeSpan(14, true), 0, (TextUtils.isEmpty(infoA.change) ? 1 : infoA.change.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tagA.setVisibility(View.VISIBLE);
                        tagA.setText(spannableName);
                    }
                    if (null != infoB) {
                        SpannableStringBuilder spannableName = new SpannableStringBuilder(infoB.change + '\n' + infoB.desc);
                        spannableName.setSpan(new StyleSpan(Typeface.BOLD), 0, (TextUtils.isEmpty(infoB.change) ? 1 : infoB.change.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableName.setSpan(new AbsoluteSizeSpan(14, true), 0, (TextUtils.isEmpty(infoB.change) ? 1 : infoB.change.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tagB.setVisibility(View.VISIBLE);
                        tagB.setText(spannableName);
                    }
                }
                // Ranked-match results hide the first-blood names and labels on both sides, even
                // though the names were filled earlier in this method.
                leftFirstBloodUserName.setVisibility(View.GONE);
                rightFirstBloodUserName.setVisibility(View.GONE);
                leftFbLabel.setVisibility(View.GONE);
                rightFbLabel.setVisibility(View.GONE);
            } else {
                ourRankLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs asynchronously; the callback feeds showResult, so the views must already be bound. A
     * result that ResultMapper marks unsuccessful shows its message as a toast. A transport error
     * is only logged, which leaves the dialog with its layout content.
     */
    public final void loadResult() {
        ApiHolder.getInstance().getService(QXApi.class).misaNexGetPKAndKillResult(pkId).enqueue(new ResponseCallback<ApiResponse<MisaNexAndKillResultEntity>>() {
            @Override
            public void onSuccess(Response<ApiResponse<MisaNexAndKillResultEntity>> response) {
                ResultMapper.Result2 result2 = ResultMapper.fromResponse(response);
                if (!result2.success) {
                    ToastHelper.showText(result2.message);
                    return;
                }
                MisaNexAndKillResultEntity entity = response.body().getData();
                showResult(entity);
            }

            @Override
            public void onError(Throwable t) {
                Logger2.logError("PkAndKillResultDialogFragment", "onFailure msg = " + t.getMessage());
            }
        });
    }

    /**
     * Both the initial window setup and later configuration changes go through applyWindowSize, so
     * the dialog stays full-screen after a rotation.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams attributes) {
        super.onConfigWindow(attributes);
        applyWindowSize(attributes);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyWindowSize(getDialog().getWindow().getAttributes());
    }

    /**
     * Sets the passed attributes to fill the screen with the standard dialog animation and writes
     * them back to the dialog window. Null attributes are ignored.
     */
    public void applyWindowSize(WindowManager.LayoutParams attributes) {
        if (attributes == null) {
            return;
        }
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.windowAnimations = android.R.style.Animation_Dialog;
        getDialog().getWindow().setAttributes(attributes);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Any other view that uses this listener is ignored.
        if (vid == R.id.btn_close || vid == R.id.root_rl) {
            dismiss();
        }
    }
}
