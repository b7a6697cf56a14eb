/*
 * Shows a bottom dialog where the user picks an answer to a random truth question and sends it to
 * a room. findViews restores the ids from the arguments, starts loading a question and sets a 286
 * dp window height. showQuestion sets the title and adds one button per answer, each tagged with
 * its answer_id, then lets the window wrap its content. The shared onClick sends the "change one"
 * row to a new load and any view with a String tag to submitAnswer. The sending flag drops repeat
 * taps until a send fails, and a successful send closes the dialog and checks the returned
 * message.
 */
package com.iqiyi.ishow.liveroom;

import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.games.TruthDareQuestionInfo;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.melmetor.imcenter.request.entity.MessageSendResultEntity;

import java.lang.ref.WeakReference;
import java.util.List;

import app.base2.BaseDialogFragment;
import app.net3.ResponseCallback;
import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import image3.ImageHelper;
import json.GsonHolder;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import outcome.ApiResponse;
import analytics.PingbackReporter;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 真心话题目选择
 */
public class TruthDareDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Row that requests another question; it is disabled while a load is in flight.
     */
    public ViewGroup layoutChangeOne;
    /**
     * The first child is kept, and answer buttons are added after it.
     */
    public ViewGroup layoutAnswers;
    public TextView questionTitle;

    public String roomId;
    public String ownerId;
    /**
     * Current question, null until the first load succeeds. Its question_id is passed to the next
     * random-question request.
     */
    public TruthDareQuestionInfo questionInfo;
    /**
     * True from the start of a send until that send fails. A successful send dismisses the dialog
     * instead of clearing it.
     */
    public boolean sending = false;

    /**
     * 创建实例
     */
    public static TruthDareDialog newInstance(String roomId, String id) {
        TruthDareDialog fragment = new TruthDareDialog();
        Bundle args = new Bundle();
        args.putString("roomId", roomId);
        args.putString("ownerId", id);
        fragment.setArguments(args);
        // Both ids are kept in fields and in the arguments bundle. Note the order: the
        // second argument becomes ownerId and the first becomes roomId.
        fragment.setParams(id, roomId);
        return fragment;
    }

    @Override
    public int contentLayoutId() {
        return R.layout.fragment_true_and_dare_dialog;
    }

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);

        // Fields set by setParams are lost if the system recreates the fragment, so the ids are
        // read back from the arguments.
        Bundle args = getArguments();
        if (args != null && args.containsKey("roomId")) {
            setParams(args.getString("ownerId"), args.getString("roomId"));
        }

        ImageHelper.displayFrescoImage(contentView.findViewById(R.ViewIds.image_title), "https://cdn.example/fix/sc/zhenxinhua@2x.png");
        ImageHelper.displayFrescoImage(contentView.findViewById(R.ViewIds.image_bg), "https://cdn.example/fix/sc/bg_zxh_1@2x.png");
        layoutChangeOne = contentView.findViewById(R.ViewIds.layout_change_one);
        layoutAnswers = contentView.findViewById(R.ViewIds.layout_answers);
        questionTitle = contentView.findViewById(R.ViewIds.question_title);

        loadRandomQuestion();

        // Fixed height while no question is shown; showQuestion switches to wrap content.
        setWindowHeight(DensityUtils.dpToPx(getContext(), 286f));

        layoutChangeOne.setOnClickListener(this);
    }

    /**
     * 加载随机题目
     */
    public final void loadRandomQuestion() {
        // Null on the first load, because no question has been shown yet.
        String currentQuestionId = null;
        if (questionInfo != null && !TextUtils.isEmpty(questionInfo.question_id)) {
            currentQuestionId = questionInfo.question_id;
        }

        // Stays disabled until either callback re-enables it. A callback that returns early for a
        // detached fragment leaves it disabled.
        setChangeEnabled(false);
        final WeakReference<TruthDareDialog> fragmentWeakReference = new WeakReference<>(this);
        ApiHolder.getInstance().getService(QXApi.class).getRandomQuestionForTruthDare(currentQuestionId)
                .enqueue(new ResponseCallback<ApiResponse<TruthDareQuestionInfo>>() {

                    @Override
                    public void onError(Throwable e) {
                        // If the fragment is gone or no longer shown, the UI is not touched.
                        TruthDareDialog fragment = fragmentWeakReference.get();
                        if (fragment == null || !fragment.isAdded() || fragment.getDialog() == null) {
                            return;
                        }
                        fragment.setChangeEnabled(true);
                        ToastHelper.showText("获取随机题目失败,请点击换一个");
                    }

                    @Override
                    public void onSuccess(Response<ApiResponse<TruthDareQuestionInfo>> response) {
                        TruthDareDialog fragment = fragmentWeakReference.get();
                        if (fragment == null || !fragment.isAdded() || fragment.getDialog() == null) {
                            return;
                        }
                        fragment.setChangeEnabled(true);
                        ResultMapper.Result2 result2 = ResultMapper.fromResponse(response);
                        // A failed result re-enables the row but keeps the previous question and
                        // its buttons.
                        if (!result2.success) {
                            ToastHelper.showText("获取随机题目失败,请点击换一个");
                            return;
                        }
                        fragment.showQuestion(response.body().getData());
                    }
                });
    }

    /**
     * 选择答案
     */
    public final void submitAnswer(String answerId) {
        // Taps while a send is pending are ignored. questionInfo is set here, because answer
        // buttons exist only after showQuestion.
        if (sending) {
            return;
        }
        sendQuestion(questionInfo.question_id, answerId);
    }

    @Override
    public void onClick(View v) {
        // The change row is matched by id; every other view is treated as an answer only if its
        // tag is a String.
        if (v.getId() == R.ViewIds.layout_change_one) {
            loadRandomQuestion();
            PingbackReporter.sendClickWithAnchor("truth_challenge_start", "change", "clk", ServiceConfig.getInstance().getConSource().getAnchorId());
            return;
        }

        Object tagStore = v.getTag();
        if (tagStore instanceof String) {
            String answerId = (String) tagStore;
            submitAnswer(answerId);
            PingbackReporter.sendClickWithAnchor("truth_challenge_start", "option", "clk", ServiceConfig.getInstance().getConSource().getAnchorId());
        }

    }

    public final void setChangeEnabled(boolean enabled) {
        layoutChangeOne.setEnabled(enabled);
    }


    public final void sendQuestion(String questionId, String answerId) {
        final WeakReference<TruthDareDialog> fragmentWeakReference = new WeakReference<>(this);

        // The flag is set before the request is queued, so a second tap during it is dropped.
        sending = true;

        Call<ApiResponse> call = ApiHolder.getInstance().getService(QXApi.class).sendQuestionForTruthDare(roomId, questionId, answerId);
        call.enqueue(new ResponseCallback<ApiResponse>() {
            @Override
            public void onError(Throwable e) {
                if (fragmentWeakReference.get() != null) {
                    // Clearing the flag on failure lets the user tap an answer again.
                    fragmentWeakReference.get().sending = false;
                }
                ToastHelper.showText("发送失败,请再点击答案试一下");
            }

            @Override
            public void onSuccess(Response<ApiResponse> response) {
                ResultMapper.Result2 result2 = ResultMapper.fromResponse(response);
                if (!result2.success) {
                    if (fragmentWeakReference.get() != null) {
                        fragmentWeakReference.get().sending = false;
                    }
                    ToastHelper.showText("发送失败,请再点击答案试一下");
                    return;
                }

                // The dialog closes as soon as the server reports success, before the returned
                // data is checked.
                if (fragmentWeakReference.get() != null) {
                    fragmentWeakReference.get().dismiss();
                }

                Object result = response.body().getData();

                // The data is turned back into JSON and parsed as MessageSendResultEntity. A parse
                // failure leaves vChatMessage null, which leads to the default toast.
                Gson gson = GsonHolder.gson;
                String jsonData = gson.toJson(result);

                MessageSendResultEntity vChatMessage = null;
                try {
                    vChatMessage = gson.fromJson(jsonData, new TypeToken<MessageSendResultEntity>() {
                    }.getType());
                } catch (Exception e) {

                }

                // The send counts as delivered only when success is 1 and a message is present.
                // Otherwise the server's toast text is shown, or "发送真心话失败" if it is empty.
                if (null != vChatMessage && vChatMessage.getSuccess() == 1 && null != vChatMessage.getVchatMessage()) {

                } else {
                    ToastHelper.showText((vChatMessage != null && !TextUtils.isEmpty(vChatMessage.getToast())) ? vChatMessage.getToast() : "发送真心话失败");
                }
            }
        });
    }

    /**
     * 显示数据到UI
     */
    public final void showQuestion(TruthDareQuestionInfo questionInfo) {
        // Stored so that submitAnswer and the next random request use this question.
        this.questionInfo = questionInfo;

        // An empty title keeps the previous title text.
        if (!TextUtils.isEmpty(questionInfo.title)) {
            questionTitle.setText(questionInfo.title);
        }

        List<TruthDareQuestionInfo.AnswerBean> answerBeans = questionInfo.answers;
        // With no answers list, only the title changes; the old buttons and window height stay.
        if (answerBeans == null) {
            return;
        }
        int count = answerBeans.size();

        // Removes every answer button from the previous question while keeping the first child.
        while (layoutAnswers.getChildCount() > 1) {
            layoutAnswers.removeViewAt(1);
        }
        for (int i = 0; i < count; i++) {
            TruthDareQuestionInfo.AnswerBean answerBean = questionInfo.answers.get(i);
            // Each button gets its own StateListDrawable: one background when not pressed and
            // another when pressed.
            StateListDrawable selectedDrawable = new StateListDrawable();
            selectedDrawable.addState(new int[]{-android.R.attr.state_pressed},
                    getContext().getDrawable(R.drawable.bg_fdf1ff_corner_25));
            selectedDrawable.addState(new int[]{android.R.attr.state_pressed},
                    getContext().getDrawable(R.drawable.bg_ff99e3_corner_25));

            TextView textView = new TextView(getContext());
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setText(answerBean.title);
            textView.setBackgroundDrawable(selectedDrawable);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setGravity(Gravity.CENTER);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 50f));

            layoutParams.leftMargin = DensityUtils.dpToPx(getContext(), 37f);
            layoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 36f);
            layoutParams.bottomMargin = DensityUtils.dpToPx(getContext(), 15f);
            layoutAnswers.addView(textView, layoutParams);
            // onClick reads this tag as the answer id to send.
            textView.setTag(answerBean.answer_id);
            textView.setOnClickListener(this);
        }

        // The window now wraps the question and its buttons instead of keeping the fixed 286 dp.
        setWindowHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The first parameter is stored as ownerId and the second as roomId; only roomId is used when
     * sending.
     */
    public void setParams(String id, String roomId) {
        ownerId = id;
        this.roomId = roomId;
    }

    /**
     * Anchors the dialog to the bottom at full width. The height is a pixel value or a
     * LayoutParams constant such as WRAP_CONTENT.
     */
    public final void setWindowHeight(int windowHeight) {
        Window dialogWindow = getDialog().getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = windowHeight;
        dialogWindow.setAttributes(lp);
    }

}
