/*
 * Shows a new-user sign-in dialog at most once per day unless forced. showDialogIfNeeded filters
 * the server's SignRewardInfo; the dialog then renders the period title and a four-column reward
 * grid. Its button sends a sign-in request whose result comes back on the main thread through
 * postSignResult. A yyyy-MM-dd date kept in preferences under signDateKey records the day it was
 * last shown or signed, and shouldShowSignDialog compares it with today. rewardInfo is saved as
 * JSON in the instance state and restored in onCreate, because a recreated fragment comes through
 * the no-argument constructor.
 */
package com.iqiyi.ishow.liveroom;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.iqiyi.ishow.beans.sign.SignRewardBean;
import com.iqiyi.ishow.beans.sign.SignRewardInfo;
import com.iqiyi.ishow.mobileapi.QXApi;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import analytics.PingbackReporter;
import app.base2.BaseDialogFragment;
import image3.ImageHelper;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import device.util.PreferenceStore;
import app.widget.DensityUtils;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewUserSignDialog extends BaseDialogFragment {
    /**
     * Static across instances. shouldShowSignDialog sets it, and showDialogIfNeeded reads it to
     * show the dialog even when today is already signed, then resets it to false.
     */
    public static boolean forceShowDialog;
    public static String signDateKey = "KEY_NEW_USER_SIGN_DATE";

    public SignRewardInfo rewardInfo;

    public RecyclerView rewardList;
    public GridLayoutManager gridLayoutManager;
    public SignRewardAdapter rewardAdapter;
    public TextView periodInfoText;
    public TextView subTitleText;
    public TextView getRewardButton;

    public NewUserSignDialog() {
    }

    public NewUserSignDialog(SignRewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    /**
     * True when no date is stored, the stored date is from another day, or forceShow is set.
     * forceShowDialog is written only on the true path, so a false result leaves it as it was.
     */
    public static boolean shouldShowSignDialog(Context context, boolean forceShow) {
        PreferenceStore sp = PreferenceStore.getInstance(context);
        String lastSignDate = sp.getString(signDateKey);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(lastSignDate) || lastSignDate.compareToIgnoreCase(currentDate) != 0 || forceShow) {
            forceShowDialog = forceShow;
            return true;
        }
        return false;
    }

    /**
     * Stores today's date in local time, using the same pattern as the check, which marks the
     * dialog as done for the day.
     */
    public static void saveSignDate(Context context) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        PreferenceStore.getInstance(context).putString(signDateKey, currentDate);
    }

    /**
     * object must be a SignRewardInfo and context a FragmentActivity, since both are cast without
     * checks. Returns without showing when isNewUser is 0 or there is no reward list.
     */
    public static void showDialogIfNeeded(Context context, Object object) {
        SignRewardInfo signRewardInfo = (SignRewardInfo) object;
        if (signRewardInfo.isNewUser == 0) {
            return;
        }
        if (signRewardInfo.rewardList == null) {
            return;
        }

        // Looks up the entry for currentDay. If none matches, the status stays 0 and the dialog is
        // shown.
        int currentSignedStatus = 0;
        for (int i = 0; i < signRewardInfo.rewardList.size(); i++) {
            SignRewardBean bean = signRewardInfo.rewardList.get(i);
            if (bean.signDay == signRewardInfo.currentDay) {
                currentSignedStatus = bean.signStatus;
                break;
            }
        }

        // Already signed today (status 1) and not forced: the date is saved so later checks skip
        // the rest of the day, and nothing is shown.
        if (currentSignedStatus == 1 && !forceShowDialog) {
            saveSignDate(context);
            return;
        } else {
            forceShowDialog = false;
        }

        NewUserSignDialog newUserSignDialog = new NewUserSignDialog(signRewardInfo);
        Bundle bundle = new Bundle();
        newUserSignDialog.setArguments(bundle);

        newUserSignDialog.show(((FragmentActivity) context).getSupportFragmentManager(), "NewUserSignDialog");
    }

    @Override
    public void findViews(View view) {
        // Title, list and button are all built from rewardInfo, which must be non-null by now.
        periodInfoText = (TextView) findViewById(R.id.text_period_info);
        subTitleText = (TextView) findViewById(R.id.text_sub_title);
        getRewardButton = (TextView) findViewById(R.id.btn_get_reward);
        setupTitleText();
        setupRewardList();
        setupRewardButton();
    }

    public final void setupTitleText() {
        // The format takes currentPeriod first and totalPeriod second.
        String periodText = String.format("第%d期，共%d期",
                rewardInfo.currentPeriod, rewardInfo.totalPeriod);
        periodInfoText.setText(periodText);
        subTitleText.setText(rewardInfo.popSubtitle);
    }

    /**
     * Each tap sends the sign-in request with the configured sign token. It also sends a click
     * pingback whose rseat is period_day, so period 2 day 3 gives "2_3". The pingback goes out
     * right away, not after the response.
     */
    public final void setupRewardButton() {
        getRewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String signKey = ServiceConfig.getInstance().getConSource().getSignToken();

                // The button is held weakly so the callback does not keep the view alive. If it
                // has been collected, the result is dropped.
                WeakReference<TextView> buttonRef = new WeakReference<>(getRewardButton);

                Call<ApiResponse> signInCall = ApiHolder.getInstance().
                        getService(QXApi.class).signInForNewUser(signKey);
                signInCall.enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, final Response<ApiResponse> response) {
                        // An empty message means success. A body reporting failure gives its own
                        // message, and a missing response or body gives a fixed error text.
                        String errorMsg = "";
                        if (response != null && response.body() != null) {
                            if (!response.body().isSuccess()) {
                                errorMsg = response.body().getMsg();
                            }
                        } else {
                            errorMsg = "调用后台接口失败！";
                        }
                        if (buttonRef.get() != null) {
                            final String resultMsg = errorMsg;
                            // Posting to the button moves the result onto the main thread before
                            // the UI is touched.
                            buttonRef.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    postSignResult(resultMsg);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        if (buttonRef.get() != null) {
                            String errorMsg = t.getMessage();
                            buttonRef.get().post(new Runnable() {
                                @Override
                                public void run() {
                                    postSignResult(errorMsg);
                                }
                            });
                        }
                    }
                });

                String rseat = rewardInfo.currentPeriod + "_" + rewardInfo.currentDay;
                Map<String, String> params = new HashMap<>();
                params.put("rpage", "qiandao_window");
                params.put("block", "click");
                params.put("rseat", rseat);
                PingbackReporter.sendClickEvent(new HashMap<>(params));
            }
        });
    }

    public final void setupRewardList() {
        // Four columns, with position 6 (the seventh reward) spanning two. Seven rewards therefore
        // fill a first row of four and a second row of three cells, with the last one doubled.
        gridLayoutManager = new GridLayoutManager(getContext(), 4, LinearLayoutManager.VERTICAL, false);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 6) {
                    return 2;
                }
                return 1;
            }
        });
        rewardAdapter = new SignRewardAdapter(getContext());
        rewardList = (RecyclerView) findViewById(R.id.reward_list);
        rewardList.setLayoutManager(gridLayoutManager);
        rewardList.setAdapter(rewardAdapter);
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                int spanSize = pos % gridLayoutManager.getSpanCount();
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                // Only the first row (positions 0 to 3) gets a 10dp bottom gap, which separates
                // the two rows; every other offset is zero.
                if (pos < 4) {
                    outRect.bottom = DensityUtils.dpToPx(getContext(), 10.0F);
                } else {
                    outRect.bottom = 0;
                }
            }
        };
        rewardList.addItemDecoration(itemDecoration);
        rewardAdapter.setRewards(rewardInfo.rewardList, rewardInfo.currentDay);
    }

    public final void postSignResult(String error) {
        // Any non-empty error shows a toast and closes the dialog.
        if (!TextUtils.isEmpty(error)) {
            ToastHelper.showText(error);
            dismiss();
        } else {
            // On success the day's cell is found by position. currentDay modulo 7 is used with 0
            // mapped to 7, so day 9 gives cell 2 (child index 1) and day 14 gives cell 7 (child
            // index 6). That cell's status view is then switched to signed.
            int dayInList = rewardInfo.currentDay % 7;
            dayInList = dayInList == 0 ? 7 : dayInList;
            View view = rewardList.getChildAt(dayInList - 1);
            SignRewardAdapter.SignViewHolder viewHolder = (SignRewardAdapter.SignViewHolder) rewardList.getChildViewHolder(view);
            if (viewHolder != null) {
                viewHolder.setStatusVisibility(1);
            }
            // After one second the dialog closes. If the reward has an action, it is serialized
            // and handed to the action router with the dialog's context. The weak reference skips
            // all of this if the dialog was collected.
            rewardList.postDelayed(new Runnable() {
                WeakReference<NewUserSignDialog> dialogRef = new WeakReference<>(NewUserSignDialog.this);
                @Override
                public void run() {
                    if (dialogRef.get() != null) {
                        dialogRef.get().dismiss();
                        if (rewardInfo.actionType == null) {
                            return;
                        }
                        // Whole-number doubles are written as longs so the action JSON keeps integer values
                        Gson gson = new GsonBuilder()
                                .registerTypeAdapter(Double.class, new JsonSerializer<Double>() {
                                    @Override
                                    public JsonElement serialize(Double aDouble, Type type,
                                                                 JsonSerializationContext jsonSerializationContext) {
                                        // For example, 3.0 is written as 3, while 2.5 stays 2.5.
                                        if (aDouble == aDouble.longValue())
                                            return new JsonPrimitive(aDouble.longValue());
                                        return new JsonPrimitive(aDouble);
                                    }
                                })
                                .create();
                        String actionJson = gson.toJson(rewardInfo.actionType);
                        ActionRouter.getInstance().handleAction(dialogRef.get().getContext(), actionJson, null);
                    }
                }
            }, 1000L);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_user_sign_dialog, container, false);

        // Uses popImage for the background when it is set, and a built-in default image otherwise.
        String imageUrl = !TextUtils.isEmpty(rewardInfo.popImage) ? rewardInfo.popImage :
                "https://img.example/sign/bg_sign@3x.png";
        ImageHelper.displayFrescoImage(rootView.findViewById(R.id.image_bg), imageUrl);

        // The window is fixed at 330 by 480 dp and centered. Back presses and outside touches do
        // not cancel it.
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0,0,0,0);
        WindowManager.LayoutParams wAttr = window.getAttributes();
        wAttr.gravity = Gravity.CENTER;
        wAttr.width = DensityUtils.dpToPx(getContext(), 330.0F);
        wAttr.height = DensityUtils.dpToPx(getContext(), 480.0F);
        window.setAttributes(wAttr);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        PingbackReporter.sendPageShow("qiandao_window");
        // Saving the date here counts the dialog as shown for today, even if the user never taps
        // the button.
        saveSignDate(getContext());

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // rewardInfo is restored before super.onCreate so it is ready when the views are built.
        if (rewardInfo == null && savedInstanceState != null) {
            rewardInfo = new Gson().fromJson(savedInstanceState.getString("rewardInfo"), SignRewardInfo.class);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rewardInfo", new Gson().toJson(rewardInfo));
    }
}
