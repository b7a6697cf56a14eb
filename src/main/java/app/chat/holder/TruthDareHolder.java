/*
 * Renders a two-person challenge question card inside a chat: the question, its answer options,
 * each person's pick and a status line. bind clears the per-row state. bindTruthDare then parses
 * the payload JSON, records up to two picks from its user-to-answer map, and chooses the status
 * text and a display type. bindAnswers inflates one row per answer. In type 1 the rows are
 * clickable: onClick reads the answer id from the row tag, and submitAnswer posts it with the
 * stored questionId. In types 2 and 3 the picked rows are highlighted and carry the peer's or the
 * user's avatar.
 */
package app.chat.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.ishow.beans.games.TruthDareQuestionInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.ImageCircleView;
import com.melmetor.imcenter.model.MessageEntity;

import imageloader.ImageLoader2;

import java.util.Map;
import java.util.Set;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.adapter2.ItemData;
import app.adapter2.ItemViewHolder;
import app.chat.conversation.ChatMessageAdapter;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.net3.ResponseCallback;
import app.util4.AppUtils;
import app.widget.DensityUtils;
import app.util4.ToastHelper;
import outcome.ApiResponse;
import retrofit2.Response;

public class TruthDareHolder extends ItemViewHolder<ChatMessageAdapter, ItemData> implements View.OnClickListener {
    public Context viewContext;
    public TextView fromStatusView;
    public TextView questionTitleView;
    public ViewGroup answersLayout;
    public TextView questionStatusView;
    /**
     * bindTruthDare fills these fields and resetState clears them. questionId is what submitAnswer
     * sends, and each pick pairs a user id with that user's answer id.
     */
    public String questionId;//问题id
    public String firstSelectedId;//A选
    public String firstSelectedUserId;
    public String secondSelectedId;//B选
    public String secondSelectedUserId;

    //绑定的对象实体
    public MessageEntity boundEntity;

    public TruthDareHolder(View itemView, ChatMessageAdapter adapter) {
        super(itemView, adapter);
        // Kept for the drawable and dp lookups in applyAnswerBackground and bindAnswers.
        viewContext = itemView.getContext();
        fromStatusView = itemView.findViewById(R.id.tv_from_status);
        questionTitleView = itemView.findViewById(R.id.tv_question_title);
        answersLayout = itemView.findViewById(R.id.layout_answers);
        questionStatusView = itemView.findViewById(R.id.tv_question_status);
    }

    @Override
    public void bind(ItemData item) {
        super.bind(item);
        // A payload that is not a message ends binding before any state is reset.
        if (item.payload == null || !(item.payload instanceof MessageEntity)) return;
        // resetState also clears boundEntity, so the check below always passes and the card is
        // rebuilt on every bind.
        resetState();
        MessageEntity entity = (MessageEntity) item.payload;
        if (boundEntity == null || boundEntity != entity) {
            bindTruthDare(entity);
            boundEntity = entity;
        }
    }

    /**
     * Clears the picks before each bind. A recycled holder otherwise carries the last row's
     * answers into the pick loop, which fills the first pick only while firstSelectedId is null.
     */
    public final void resetState() {
        questionId = null;
        firstSelectedId = null;
        firstSelectedUserId = null;
        secondSelectedId = null;
        secondSelectedUserId = null;
        boundEntity = null;
    }

    //绑定真心话信息
    public final void bindTruthDare(MessageEntity entity) {
        // If any piece is missing, the method returns and the views keep what they showed.
        if (entity == null || entity.getMessageBody() == null || entity.getMessageContent() == null || entity.getMessageContent().getPayloads() == null || entity.getMessageContent().getPayloads().getContent() == null) {
            return;
        }
        final String myId = ApiHolder.getInstance().getAuthParam().getUserId();
        // The message id, turned into a string, is the question id that submitAnswer sends.
        questionId = String.valueOf(MessageEntity.Companion.getMessageId(entity.getMessageBody()));
        //答案展示状态：1 可选择答案；2、3 展示已选答案，3 为两人选择相同
        int answerType = 1;
        String status = "";
        String content = entity.getMessageContent().getPayloads().getContent();
        TruthDareQuestionInfo info = AppUtils.gson.fromJson(content, TruthDareQuestionInfo.class);

        Map<String, String> map = info.user_selected;
        if (map != null) {
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            // Entries are read in the map's iteration order. The first entry sets the first pick,
            // and the next entry replaces it only if its value was null. After that, each entry
            // overwrites the second pick, so with three picks the third one remains.
            for (Map.Entry<String, String> entry : entrySet) {
                if (firstSelectedId == null) {
                    firstSelectedUserId = entry.getKey();
                    firstSelectedId = entry.getValue();
                } else {
                    secondSelectedUserId = entry.getKey();
                    secondSelectedId = entry.getValue();
                }
            }
        }

        String fromStatus;
        String senderId = MessageEntity.Companion.getRawMessageBody(entity.getMessageBody()).getSenderUserId();
        // The heading comes from a case-insensitive match between the sender and the current user.
        // An empty sender id counts as the other side.
        if(!TextUtils.isEmpty(senderId) && myId.compareToIgnoreCase(senderId) == 0){
            //我发起的
            fromStatus = "我发起了一个真心话挑战";
        }else{
            fromStatus = "对方发起了一个真心话挑战";
        }

        // Example: picks {u1: a7, u2: a7} give type 3, and picks {u1: a7, u2: a9} give type 2.
        if (firstSelectedId != null && secondSelectedId != null) {
            if (firstSelectedId.equals(secondSelectedId)) { //两人选择了同一答案
                answerType = 3;
                status = "你们非常默契，再多发现一点共同爱好吧~";
            } else { //两人选择了不同答案
                status = "看来你们有不同的想法，再多聊聊看吧~";
                answerType = 2;
            }
        } else {
            // At most one pick exists here. Only the user who made that pick gets the read-only
            // type 2. Everyone else, including anyone when nobody has picked yet, keeps type 1
            // and can choose.
            if (firstSelectedId != null && myId.compareToIgnoreCase(firstSelectedUserId) == 0) { //自己已作答，等待对方回答
                status = "等待对方回答，一起查看结果";
                answerType = 2;
            } else if (firstSelectedId != null) {
                status = "对方已选择，回答完毕后，可以一起查看结果";
            }
        }

        fromStatusView.setText(fromStatus);
        questionTitleView.setText(info.title);
        questionStatusView.setText(status);
        // The display type decides in bindAnswers whether rows are clickable or show the picks.
        bindAnswers(myId, answerType, info);
    }

    @Override
    public void onClick(View v) {
        // Only answer rows bound in type 1 carry a String tag, so clicks on anything else are
        // ignored.
        Object object = v.getTag();
        if (object instanceof String) {
            String answerId = (String) object;
            submitAnswer(answerId);
        }
    }

    /**
     * 提交用户答案
     */
    public final void submitAnswer(final String answerId) {

        // Uses the questionId from the last bindTruthDare. The card is not changed here. A toast
        // appears only for a non-ok mapped result or a transport error.
        ApiHolder.getInstance().getService(QXApi.class).selectAnswerForTruthDare(questionId, answerId)
                .enqueue(new ResponseCallback<ApiResponse>() {
                    @Override
                    public void onSuccess(Response<ApiResponse> response) {
                        ResultMapper<ApiResponse> mapper = ResultMapper.fromResponse(response);
                        if (!mapper.ok) {
                            ToastHelper.showText("发送失败,请再点击答案试一下");
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        ToastHelper.showText("发送失败,请再点击答案试一下");
                    }
                });

        // The pingback goes out right after the request is queued, before any response arrives.
        PingbackReporter.sendClickWithAnchor(
                "truth_challenge_answer", "option", "clk", ServiceConfig.getInstance().getAccount().getUserId());
    }

    /**
     * 给答案添加背景
     */
    public final void applyAnswerBackground(View view, int statusType) {
        Drawable drawable = null;
        // Type 3 (both chose the same answer) uses a left-to-right gradient of three colors with
        // 25 dp corners.
        if (statusType == 3) {
            int[] colors = {Color.parseColor("#ff6bc0"), Color.parseColor("#d782ff"), Color.parseColor("#88adff")};
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setColors(colors);
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(viewContext, 25));
            gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable = gradientDrawable;
        } else if (statusType == 2) {
            drawable = viewContext.getDrawable(R.drawable.bg_ff99e3_corner_25);
        } else if (statusType == 1) {
            // Type 1 shows the light drawable normally and the type 2 drawable while pressed,
            // giving touch feedback on selectable rows.
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(
                    new int[]{-android.R.attr.state_pressed},
                    viewContext.getDrawable(R.drawable.bg_fdf1ff_corner_25));
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_pressed},
                    viewContext.getDrawable(R.drawable.bg_ff99e3_corner_25));
            drawable = stateListDrawable;
        } else {
            drawable = viewContext.getDrawable(R.drawable.bg_fdf1ff_corner_25);
        }
        view.setBackgroundDrawable(drawable);
    }

    /**
     * 根据类型绑定答案信息
     *
     * @param userId 当前用户id
     * @param answerType 1：可选择答案 2、3：展示已选答案
     */
    public final void bindAnswers(String userId, int answerType, TruthDareQuestionInfo info) {
        View firstAnswerView = null;
        View secondAnswerView = null;

        LayoutInflater layoutInflater = LayoutInflater.from(itemView.getContext());
        // Old rows are removed first because the holder is reused and each bind inflates fresh
        // rows.
        answersLayout.removeAllViews();
        int count = info.answers.size();

        for (int i = 0; i < count; i++) {
            // The row is inflated with no parent, so its root layout params are dropped. The
            // params built below set match-parent width, 50 dp height and a 15 dp bottom margin.
            View answerView = layoutInflater.inflate(R.layout.item_truth_dare_answer, null);
            TruthDareQuestionInfo.AnswerBean answerBean = info.answers.get(i);
            TextView answerTextView = answerView.findViewById(R.id.tv_answer);
            if (answerType == 3 || answerType == 2) {//不设置点击
                boolean findFirstOrSecond = false;
                // When both people chose the same answer, both checks match this row, so
                // firstAnswerView and secondAnswerView point to the same view.
                if (firstSelectedId != null && firstSelectedId.equals(answerBean.answer_id)) {
                    firstAnswerView = answerView;
                    findFirstOrSecond = true;
                }

                if (secondSelectedId != null && secondSelectedId.equals(answerBean.answer_id)) {
                    secondAnswerView = answerView;
                    findFirstOrSecond = true;
                }

                // Picked rows get the type's background and white text. Unpicked rows get the
                // plain background.
                if (findFirstOrSecond) {
                    applyAnswerBackground(answerView, answerType);
                    answerTextView.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    applyAnswerBackground(answerView, -1);
                    answerTextView.setTextColor(Color.parseColor("#333333"));
                }
            } else {
                applyAnswerBackground(answerView, answerType);
                // The answer id stored in the tag is what onClick reads and submits.
                answerView.setTag(answerBean.answer_id);
                answerView.setOnClickListener(this);
                answerTextView.setTextColor(Color.parseColor("#333333"));
            }
            answerTextView.setText(answerBean.title);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(viewContext, 50));
            layoutParams.setMargins(0, 0, 0, DensityUtils.dpToPx(viewContext, 15));
            answersLayout.addView(answerView, layoutParams);
        }

        // Avatars are placed only when at least one picked row was found. The peer's icon from the
        // adapter goes on the left and the user's own avatar on the right.
        if (firstAnswerView != null || secondAnswerView != null) {
            String rightIcon;
            String leftIcon;
            leftIcon = data.getPeerIcon();
            rightIcon = ServiceConfig.getInstance().getAccount().getAvatarUrl();
            ImageCircleView left = null;
            ImageCircleView right = null;
            if (firstAnswerView != null ) {
                // A pick by someone else marks the left icon slot on that row, and the user's own
                // pick marks the right one. Example: the peer picked a7 and the user picked a9, so
                // the a7 row gets the left icon and the a9 row the right icon.
                if(firstSelectedUserId.compareToIgnoreCase(userId) != 0){
                    left = firstAnswerView.findViewById(R.id.icon_left);
                }else {
                    right = firstAnswerView.findViewById(R.id.icon_right);
                }
            }

            if (secondAnswerView != null) {
                if(secondSelectedUserId.compareToIgnoreCase(userId) == 0){
                    right = secondAnswerView.findViewById(R.id.icon_right);
                }else {
                    left = secondAnswerView.findViewById(R.id.icon_left);
                }
            }

            // Each image loads only when its URL is non-empty and a slot was chosen. If both picks
            // came from the same side, the second pick's slot replaces the first.
            if (!TextUtils.isEmpty(rightIcon) && right != null) {
                ImageLoader2.with(context).load(rightIcon).placeholder(R.drawable.default_user_photo_man).fit().into(right);
            }

            if (!TextUtils.isEmpty(leftIcon) && left != null) {
                ImageLoader2.with(context).load(leftIcon).placeholder(R.drawable.default_user_photo_man).fit().into(left);
            }
        }
    }
}
