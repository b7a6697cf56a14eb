/*
 * Shows a bottom-anchored prompt asking the viewer to follow a user or join a fan group, and sends
 * show and click pingbacks. The static showAttentionDialog dismisses any dialog still held in the
 * static instance field and builds a new one. It fills userId, sourceTag, fromPage and
 * fragmentManager, then calls show(), which runs loadUserCard. loadUserCard fetches the profile
 * card asynchronously and calls checkFollowStatus to set the button text. While attached, the
 * dialog listens for three NotificationCenter ids to reload the card or recheck follow state; on
 * detach it drops them and clears context and instance. shouldShowAttentionTip is a separate
 * per-day counter that callers can check first.
 */
package com.iqiyi.ishow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.profilecard.UserCardData;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.notify.NotificationCenter;
import app.net2.ApiHolder;
import app.log10.TextFormat;
import app.log10.WindowUtils;
import app.widget.DensityUtils;
import app.config6.RuntimeUtils;
import app.account2.LiveRoomState;
import app.account2.ServiceConfig;
import solratec.SingerLayoutHelper;
import app.follow2.FollowRequests;
import app.base2.ResponseCallback;
import app.base2.ErrorCallback;
import app.util4.ToastHelper;
import analytics.PingbackReporter;
import jalsaria.JalsaRiaDialogs;
import outcome.ApiResponse;
import imageloader.ImageLoader2;
import device.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own NotificationCenter observer and as the click listener for the avatar and the
 * action button.
 */
public class AttentionDialog extends Dialog implements NotificationCenter.Observer, View.OnClickListener {
    /**
     * Holds the dialog most recently built by showAttentionDialog, so the next call can dismiss
     * it; onDetachedFromWindow sets it back to null.
     */
    public static AttentionDialog instance;
    public ImageCircleView userIconView;
    public ImageView fansTitleView;
    public TextView nickNameView;
    public TextView cardInfoView;
    public TextView actionButton;
    /**
     * Passed as the flag to checkFollowStatus, so the follow-state request is only made while this
     * is true.
     */
    public boolean followed;
    public String userId;
    public String sourceTag;
    /**
     * Set at the end of the constructor and nulled on detach; setFollowText returns early while it
     * is null, so network callbacks that arrive after detach leave the button alone.
     */
    public Context context;
    public QXApi api;
    public String fromPage;
    public FragmentManager fragmentManager;

    public AttentionDialog(Context context, int themeResId, boolean singerOnline, boolean singerFollow) {
        super(context, themeResId);
        setContentView(R.layout.dailog_attention);
        WindowManager.LayoutParams l = new WindowManager.LayoutParams();
        // The width is the screen width minus a 10dp margin on each side. For example, at density
        // 3 on a 1080px screen it is 1080 - 2 * 30 = 1020px.
        l.width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(getContext(), 10.0F) * 2;
        l.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Because gravity is set to BOTTOM below, this y value lifts the window 50dp above the
        // bottom edge.
        l.y = DensityUtils.dip2px(getContext(), 50.0F);
        if (getWindow() != null) {
            getWindow().setAttributes(l);
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setWindowAnimations(R.style.slide_out_dialog);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        // Views must be looked up before the listeners on the next lines are attached. The flag
        // picks the follow wording when true and the fan-group wording when false.
        initViews(singerFollow);
        userIconView.setOnClickListener(this);
        actionButton.setOnClickListener(this);
        api = ApiHolder.getInstance().getService(QXApi.class);

        this.context = context;
    }

    /**
     * Allows the tip at most followGuideTimes times per day and counts each allowed call. Example
     * with a limit of 2: stored day 100 and count 2 give false on day 100. On day 101 the count
     * resets to 0, the method returns true and stores day 101 with count 1.
     */
    public static boolean shouldShowAttentionTip(Context context, String uid) {
        if (context == null || StringUtils.isBlank(uid)) {
            return false;
        }

        int saveDay = TextFormat.parseInt(PreferenceStore.with(context).getString("KEY_SHOW_ATTENTION_TIPS_DAY"));
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int times = PreferenceStore.with(context).getInt("KEY_SHOW_ATTENTION_TIPS_TIMES", 0);

        if (saveDay != today) {
            // 新的一天
            times = 0;
        }

        // With no account config there is no limit to compare against, so the tip is refused.
        if (ServiceConfig.getInstance().getAccount().getConfig() == null) {
            return false;
        }

        if (times >= ServiceConfig.getInstance().getAccount().getConfig().followGuideTimes) {
            return false;
        }

        // Day and count are written only when the tip is allowed, so refused calls do not use up
        // the daily allowance.
        PreferenceStore.with(context).putString("KEY_SHOW_ATTENTION_TIPS_DAY", String.valueOf(today));
        PreferenceStore.with(context).putInt("KEY_SHOW_ATTENTION_TIPS_TIMES", times + 1);

        return true;
    }

    /**
     * Returns without showing anything while the singer layout is shown or while the current room
     * item reports isLantaRen. The anim argument fills the constructor's third parameter.
     * singerCertify fills the fourth, which reaches initViews and chooses the button wording.
     */
    public static void showAttentionDialog(Context context, FragmentManager fragmentManager, String uid, String sourceTag,
                                           boolean singerOnline, boolean singerFollow, String fromPage, boolean anim,
                                           String setId, Boolean singerCertify) {
        if (SingerLayoutHelper.Companion.getSingerShown()) {
            return;
        }
        if (LiveRoomState.getInstance().getRoomItem() != null && LiveRoomState.getInstance().getRoomItem().isLantaRen()) {
            return;
        }
        // Only one dialog is kept: a dialog that is still showing is dismissed before the static
        // field is replaced.
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
        instance = new AttentionDialog(context, R.style.dialog, anim, singerCertify);
        try {
            // The cast throws when context is not a FragmentActivity. The exception is only
            // printed and the owner activity stays unset; onClick later reads it for the login
            // call.
            instance.setOwnerActivity((FragmentActivity) context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These fields must be set before show(), because show() immediately calls loadUserCard
        // with userId.
        instance.userId = uid;
        instance.sourceTag = sourceTag;
        instance.fromPage = fromPage;
        instance.fragmentManager = fragmentManager;

        // Debug builds and the LiveCover page show the dialog plainly. Elsewhere the window is
        // non-focusable while show() runs, the status bar mode is applied, and then the flag is
        // cleared so the dialog can receive focus again.
        if (RuntimeUtils.getDebugBuild() || (!TextUtils.isEmpty(fromPage) && "LiveCover".equals(fromPage))) {
            instance.show();
        } else {
            instance.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            instance.show();
            WindowUtils.setStatusBarMode(instance.getWindow(), true);
            instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }

        // One page-show pingback is sent per call that gets past the early returns, tagged with
        // the caller's setId.
        Map<String, String> params = new HashMap<>();
        params.put("rpage", "gzyd");
        params.put("setid", setId);
        PingbackReporter.sendPageShowWithParams(params);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // 2319 reloads the user card; 2162 and 2167 carry the uid whose follow state changed
        if (id == 2319) {
            loadUserCard(userId);
        } else if (id == 2162 || id == 2167) {
            // The first argument must be a String uid, because any other type fails the cast. Only
            // a change for the user this dialog shows triggers a recheck.
            if (args != null && args.length > 0 && args[0] != null) {
                String formUid = (String) args[0];
                if (!StringUtils.isBlank(formUid) && formUid.equals(userId)) {
                    checkFollowStatus(userId, followed);

                }
            }
        }
    }

    /**
     * Makes the request only when isSigner is true. A body whose data equals "1" means followed;
     * any other value means not followed. The result goes straight to the action button. A failure
     * or a null body leaves the current text unchanged.
     */
    public final void checkFollowStatus(String uid, boolean isSigner) {
        if (isSigner) {
            api.isfollow(uid).enqueue(new Callback<ApiResponse<String>>() {
                @Override
                public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
                    if (response.body() != null) {
                        boolean followed = TextUtils.equals("1", response.body().getData());
                        setFollowText(actionButton, followed);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<String>> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Sets the button and subtitle text and sends one block pingback. The block name is
     * guide_attention for the follow wording and room_zattc for the fan-group wording. onClick
     * later compares against the exact button strings set here.
     */
    public final void initViews(boolean singerOnline) {
        userIconView = (ImageCircleView) findViewById(R.id.user_icon);
        fansTitleView = (ImageView) findViewById(R.id.fans_title);
        nickNameView = (TextView) findViewById(R.id.user_name);
        cardInfoView = (TextView) findViewById(R.id.user_card_info);
        actionButton = (TextView) findViewById(R.id.create_friendships);
        if (singerOnline) {
            actionButton.setText("关注");
            cardInfoView.setText("点关注，转粉不迷路");
            ArrayList<Map<String, String>> pingbacks = new ArrayList<>();
            HashMap<String, String> params = new HashMap<>();
            params.put("rpage", "room");
            params.put("block", "guide_attention");
            params.put("t", "22");
            pingbacks.add(PingbackReporter.addCommonParams(params));
            PingbackReporter.sendBlockBatch(pingbacks);
        } else {
            actionButton.setText("加入真爱团");
            cardInfoView.setText("喜欢TA，就陪TA一起成长");
            ArrayList<Map<String, String>> pingbacks = new ArrayList<>();
            HashMap<String, String> params = new HashMap<>();
            params.put("rpage", "room");
            params.put("block", "room_zattc");
            params.put("t", "22");
            pingbacks.add(PingbackReporter.addCommonParams(params));
            PingbackReporter.sendBlockBatch(pingbacks);
        }
    }

    /**
     * Both branches color the whole string white, from index 0 to its length; only the resource
     * string differs. onClick treats the friendship_added text as the followed state.
     */
    public final void setFollowText(TextView buttonFollow, boolean follow) {
        if (context == null) {
            return;
        }

        ForegroundColorSpan span1;
        String text;
        if (follow) {
            text = context.getResources().getString(R.string.friendship_added);
            span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
        } else {
            text = context.getResources().getString(R.string.attention_follow);
            span1 = new ForegroundColorSpan(context.getResources().getColor(R.color.white));
        }
        SpannableString mSpannableString1 = new SpannableString(text);
        mSpannableString1.setSpan(span1, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        buttonFollow.setText(mSpannableString1);
    }

    /**
     * Stores uid as the current user, queues the card request, and immediately runs
     * checkFollowStatus. It also reveals the action button when the uid belongs to someone other
     * than the logged-in account.
     */
    public void loadUserCard(String uid) {
        userId = uid;

        api.user_card(ServiceConfig.getInstance().getAccount().getAuthCookie(), uid).enqueue(new Callback<ApiResponse<UserCardData>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserCardData>> call, Response<ApiResponse<UserCardData>> response) {
                try {
                    // Each guard returns quietly, leaving the name, avatar and badge as they were.
                    // That covers an HTTP error, an empty body, an unsuccessful API result, and
                    // missing data.
                    if (!response.isSuccessful()) {
                        return;
                    }

                    if (response.body() == null) {
                        return;
                    }

                    ApiResponse<UserCardData> r = response.body();
                    if (!r.isSuccessful()) {
                        return;
                    }

                    if (r.getData() == null) {
                        return;
                    }

                    UserCardData data = r.getData();
                    nickNameView.setText(data.nick_name);

                    // The default avatar stays as a placeholder until the icon URL loads.
                    ImageLoader2.with(getContext())
                            .load(data.user_icon)
                            .placeholder(R.drawable.person_avator_default).into(userIconView);
                    // An empty badge URL hides the badge view; otherwise the view is shown and the
                    // badge image is loaded into it.
                    if (TextUtils.isEmpty(data.fans_title)) {
                        fansTitleView.setVisibility(View.GONE);
                    } else {
                        fansTitleView.setVisibility(View.VISIBLE);
                        ImageLoader2.with(getContext()).load(data.fans_title).into(fansTitleView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserCardData>> call, Throwable t) {
            }
        });
        // Runs as soon as the card request is queued, without waiting for the card response.
        checkFollowStatus(userId, followed);

        // Only makes the button visible; it is never hidden here, so any earlier visibility stays
        // in place for the account's own uid.
        if (!TextUtils.isEmpty(userId) && !userId.equals(ServiceConfig.getInstance().getAccount().getUserId())) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // These registrations are paired with the removals in onDetachedFromWindow; the ids must
        // match in both places.
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 2167);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_btn) {
            dismiss();
        } else if (id == R.id.user_icon) {
            ServiceConfig.getInstance().getActionHandler().openUserPage(context, userId);
        } else if (id == R.id.create_friendships) {
            // A logged-out user is sent to login and nothing is followed, but the gzyd click
            // pingback below still fires.
            if(!ServiceConfig.getInstance().getAccount().isLogin()) {
                try {
                    ServiceConfig.getInstance().getActionHandler().toLogin((FragmentActivity) getOwnerActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                // The action is chosen by the button's current text, set either by initViews or by
                // setFollowText. Changing any of those strings requires changing these
                // comparisons. The followed text does nothing.
                if (TextUtils.equals(((TextView) view).getText(), getContext().getApplicationContext().getString(R.string.friendship_added))) {
                    // already followed: nothing to do
                } else if (TextUtils.equals(((TextView) view).getText(), "关注")) {
                    followUser(userId);
                    PingbackReporter.sendClick("room", "guide_attention", "guide_attention_click");
                } else if ((TextUtils.equals(((TextView) view).getText(), "加入真爱团"))) {
                    // The fan-group container opens only with a fragment manager and a non-empty
                    // account user id and token. Its pingback is sent either way.
                    if (fragmentManager != null && !TextUtils.isEmpty(ServiceConfig.getInstance().getAccount().getUserId()) && !TextUtils.isEmpty(ServiceConfig.getInstance().getAccount().getUserToken())) {
                        JalsaRiaDialogs.getInstance().showContainer(fragmentManager, userId, nickNameView.getText().toString());
                    }
                    PingbackReporter.sendClick("room", "room_zattc", "room_zattc_jrzat");
                }
            }
            // Sent on every action-button click, whether or not the user is logged in.
            Map<String, String> pageShowPrams = new HashMap<>();
            pageShowPrams.put("rpage", "gzyd");
            pageShowPrams.put("block", "gzyd_func");
            pageShowPrams.put("rseat", "gzyd_func_gzan");
            pageShowPrams.put("t", "5");
            PingbackReporter.sendClickEvent(pageShowPrams);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling context makes setFollowText ignore late responses. Clearing instance lets the
        // next showAttentionDialog skip the dismiss step.
        context = null;
        instance = null;
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 2167);
    }

    @Override
    public void show() {
        // The card and follow state are fetched on every show, using whatever userId holds at that
        // moment.
        super.show();
        loadUserCard(userId);
    }

    /**
     * Follows with source 0 and the stored fromPage. On success the button switches to the
     * followed text and the dialog closes. On failure a toast is shown and the dialog closes too,
     * so both outcomes end the prompt.
     */
    public final void followUser(String uid) {
        FollowRequests.followUserWithSource(uid, 0, fromPage, new ResponseCallback<FollowResultBean>() {
            @Override
            public void response(FollowResultBean result) {
                setFollowText(actionButton, true);
                dismiss();
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable ex) {
                ToastHelper.showShortRes(R.string.friendship_create_failed);
                dismiss();
            }
        });
    }
}
