/*
 * Dialog that lets the user pick a punishment sticker from a four-column grid before a countdown
 * runs out, then submits the choice. newInstance needs a non-null PunishSelect and reads the type
 * of the preselected entry, which is submitted if the user picks nothing else. A grid tap updates
 * punishType through onPunishSelected. The choose button submits it with toasts, the close button
 * submits "-1" silently and dismisses, and the end of the countdown submits the current type
 * silently and dismisses. A submitting flag blocks overlapping requests, and the timer is
 * cancelled when the view is destroyed.
 */
package app.pk2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.MisaNexResult;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.restrictions.PermissionChecker;
import app.util4.BadgeUrls;
import app.util4.CountDownTimer2;
import app.util4.ToastHelper;
import analytics.PingbackReporter;
import image3.ImageHelper;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;

public class PkMvpDialog extends BaseDialogFragment implements PkPunishAdapter.OnPunishSelectedListener, View.OnClickListener {

    public SimpleDraweeView mvpBackground;
    public AppCompatTextView chooseButton;
    public AppCompatTextView timeTipsView;
    public ImageView closeButton;

    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public PkPunishAdapter punishAdapter;

    public MisaNexResult.PunishSelect punishSelect;
    /**
     * The type code sent on submit. It starts as the default entry's type and changes when a grid
     * cell is tapped.
     */
    public int punishType;

    public String pkId;

    /**
     * True while a punish request is in flight; both callbacks set it back to false.
     */
    public boolean submitting = false;

    public static PkMvpDialog newInstance(String pkId, MisaNexResult.PunishSelect punishSelect) {
        PkMvpDialog fragment = new PkMvpDialog();
        fragment.pkId = pkId;
        fragment.punishSelect = punishSelect;
        // Throws when punishSelect is null or when puishIndex is outside punishList.
        fragment.punishType = punishSelect.punishList.get(punishSelect.puishIndex).type;
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close_btn) {
            // 不选择惩罚了
            submitPunish(pkId, "-1", false);
            dismiss();
        } else if (id == R.id.choose_and_use) {
            // The dialog stays open until a successful response dismisses it. A failed response
            // shows a toast and leaves the dialog open so the user can try again.
            submitPunish(pkId, String.valueOf(punishType), true);
        }
    }

    @Override
    public void findViews(View root) {
        mvpBackground = root.findViewById(R.id.pk_mvp_bg);
        chooseButton = root.findViewById(R.id.choose_and_use);
        closeButton = (ImageView) root.findViewById(R.id.close_btn);
        timeTipsView = root.findViewById(R.id.time_tips);

        recyclerView = root.findViewById(R.id.pk_recycler_view);

        chooseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        PingbackReporter.sendPageShow("PKover");

        ImageHelper.displayUrl(mvpBackground, BadgeUrls.stickersPupBgUrl);
        // A null selection closes the dialog before the grid and the timer are set up.
        if (punishSelect == null) {
            dismiss();
            return;
        }
        // The adapter starts at the same index newInstance used, so the highlighted cell matches
        // punishType.
        punishAdapter = new PkPunishAdapter(punishSelect.punishList, punishSelect.puishIndex);
        punishAdapter.setPunishSelectedListener(this);
        recyclerView.setAdapter(punishAdapter);
        layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);

        // timeLength is taken as seconds; startCountdown converts it to milliseconds.
        startCountdown(punishSelect.timeLength);
    }

    public CountDownTimer2 countDownTimer;

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Initial window setup and configuration changes both apply the same 300 dp width, so a
        // rotation does not lose the size.
        updateWindowLayout(params);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // getDialog() must be non-null here, because its window attributes are read directly.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        updateWindowLayout(params);
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled before the views go away, so onTick and onFinish do not touch
        // released views; both callbacks also check isAdded.
        cancelCountdown();
        super.onDestroyView();
    }

    @Override
    public void onPunishSelected(int position) {
        // Receives the punishment type that PkPunishAdapter reports and stores it as the code to
        // submit.
        this.punishType = position;
    }

    public final void submitPunish(String pkId, String punishType, final boolean showToast) {
        // A second call while a request is in flight sends nothing. It shows a wait toast only
        // when showToast is true, so a double tap on choose gives one request and one toast.
        if (submitting) {
            if (showToast) {
                ToastHelper.showText("请稍等，正在应用贴纸");
            }
            return;
        }
        submitting = true;
        if (showToast) {
            // The click pingback is sent only for user submits. Its event name ends with the type
            // code, so type 3 gives "PKover_tzqk_3".
            PingbackReporter.sendClick("PKover", "PKover_tzqk", "PKover_tzqk_" + punishType);
        }
        ApiHolder.getInstance().getService(QXApi.class).misaNexPunish(pkId, punishType)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, retrofit2.Response<ApiResponse> response) {
                        // The flag is cleared before the isAdded check, so it resets even when the
                        // dialog is already gone.
                        submitting = false;
                        if (!PkMvpDialog.this.isAdded()) {
                            return;
                        }
                        // A failed result shows the server message when it is non-empty and the
                        // default text otherwise.
                        ResultMapper.Result2 result = ResultMapper.fromResponse(response);
                        if (!result.success) {
                            if (showToast) {
                                ToastHelper.showText(TextUtils.isEmpty(result.message) ? "选择未生效，请重新进行选择" : result.message);
                            }
                            return;
                        } else {
                            dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        submitting = false;
                        if (showToast) {
                            ToastHelper.showText("选择未生效，请重新进行选择");
                        }
                        t.printStackTrace();
                    }
                });
    }

    public void updateWindowLayout(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        // Width is 300 dp converted to pixels, height wraps the content, and the standard dialog
        // animation is used; the changes are written back to the window.
        params.width = DensityUtils.dpToPx(getContext(), 300.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_Dialog;
        getDialog().getWindow().setAttributes(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_pk_mvp, container, false);
    }


    public final void startCountdown(final long timeSec) {
        cancelCountdown();
        // Ticks once a second for timeSec seconds; timeSec 10 gives a 10000 ms timer.
        countDownTimer = new CountDownTimer2(timeSec * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!PkMvpDialog.this.isAdded()) {
                    return;
                }
                // Remaining whole seconds, truncated, so 9400 ms shows 9.
                String tips = String.format(getContext().getResources().getString(R.string.pk_time_tips), (int) millisUntilFinished / 1000);
                SpannableStringBuilder spannableStyle = new SpannableStringBuilder(tips);
                // The secondary-colour span covers every character except the last seven, so the
                // formatted pk_time_tips text must be at least seven characters long.
                spannableStyle.setSpan(new ForegroundColorSpan(PermissionChecker.getColor(timeTipsView.getContext(), R.color.app_text_secondary_color)), 0,
                        tips.length() - 7, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                timeTipsView.setText(spannableStyle);
            }

            @Override
            public void onFinish() {
                if (!PkMvpDialog.this.isAdded()) {
                    return;
                }
                // On expiry the current type is submitted without toasts, and the dialog closes
                // without waiting for the response.
                cancelCountdown();
                submitPunish(pkId, String.valueOf(punishType), false);
                dismiss();
            }
        };

        countDownTimer.start();
    }

    /**
     * Does nothing when no timer has been started yet.
     */
    public final void cancelCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
