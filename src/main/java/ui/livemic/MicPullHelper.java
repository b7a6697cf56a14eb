/*
 * Handles the logged-in user being pulled onto or off a room's mic list. It shows the matching
 * dialogs, works out the user's mic position, restarts play on mic, and prefetches the user's
 * audio background image. Instance methods share host, fragmentManager and roomId from the
 * constructor, plus the two dialog fields. showPulledInDialog and handlePullOut use those fields
 * so that opening one dialog dismisses the other if it is visible. Static helpers need no
 * instance: fetchMicList asks the server for the room's mic list and reports the user's index, and
 * feeds the same data to the background prefetch.
 */
package ui.livemic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.ishow.beans.chat.ChatMessagePullIn;
import com.iqiyi.ishow.beans.chat.ChatMessagePullOut;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.notify.AppHelper;
import app.widget.DensityUtils;
import app.base2.CommonShowDialog;
import app.net2.ApiHolder;
import outcome.ApiResponse;
import app.net3.ShowRequests;
import app.account2.ServiceConfig;
import app.log10.DrawableUtils;
import app.util4.AppPreferences;
import app.util4.ToastHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MicPullHelper {
    /**
     * Both dialog fields are kept so that each of the pull-in and pull-out dialogs can close the
     * other when it opens.
     */
    public CommonShowDialog anchorInDialog;
    public CommonShowDialog anchorOutDialog;

    /**
     * handlePullOut's confirm removes this view from the layout it was given and sets the field to
     * null.
     */
    public ImageView micTipView;
    public FragmentActivity host;
    public FragmentManager fragmentManager;
    public String roomId;

    public MicPullHelper(FragmentActivity host, FragmentManager fragmentManager, String roomId) {
        this.host = host;
        this.fragmentManager = fragmentManager;
        this.roomId = roomId;
    }

    /**
     * 上麦
     */
    public static void flashRestart(String roomId, String pkId, int selectedMic) {
        // Does nothing unless the user is logged in, pkId is the current user's id and roomId is
        // non-empty, so calls for other users are silently ignored.
        if (ServiceConfig.getInstance().getAccount().isLogin() && TextUtils.equals(pkId, ServiceConfig.getInstance().getAccount().getUserId())
                && !TextUtils.isEmpty(roomId)) {
            ApiHolder.getInstance().getService(QXApi.class).flashRestartPlay(ServiceConfig.getInstance().getAccount().getAuthToken(), roomId, selectedMic)
                    .enqueue(new Callback<ApiResponse<JsonObject>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                            // A missing response, a missing body or a body that is not a success
                            // all count as failure; on success the room is re-entered with the
                            // same roomId and pkId.
                            if (response != null && response.body() != null && response.body().isSuccess()) {
                                ToastHelper.showLongRes(R.string.on_mic_success);
                                ShowRequests.enterRoomSimple(roomId, pkId);
                            } else {
                                ToastHelper.showLongRes(R.string.on_mic_failed);
                            }
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                            ToastHelper.showLongRes(R.string.on_mic_failed);
                        }
                    });
        }
    }

    public static void loadAudioBgUrl(JsonObject byId) {
        String pkId = ServiceConfig.getInstance().getAccount().getUserId();
        // Without a user id there is no key to look up in the map.
        if (StringUtils.isBlank(pkId))
            return;
        // Any error, such as audio_bg_url_map not being a JSON object or the entry not being a
        // string, is swallowed, so a bad map never stops the caller.
        try {
            JsonElement audioBgUrlMap = byId.get("audio_bg_url_map");
            if (audioBgUrlMap != null) {
                JsonObject asJsonObject = audioBgUrlMap.getAsJsonObject();
                // The map is keyed by user id, and only the current user's entry is prefetched.
                JsonElement audioBgUrlElement = asJsonObject.get(pkId);
                if (audioBgUrlElement != null) {
                    String audioBgUrl = audioBgUrlElement.getAsString();
                    prefetchAudioBg(audioBgUrl);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void prefetchAudioBg(String url) {
        try {
            if (StringUtils.isBlank(url)) {
                return;
            }
            // The URL is stored before the prefetch, so it is kept even if the image pipeline call
            // throws; blank URLs are neither stored nor fetched.
            AppPreferences.getInstance().putStringValue("key_audio_bg_url", url);
            Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(url), AppHelper.context);
        } catch (Exception e) {
        }
    }

    public static void showPulledOutDialog(final Activity context, FragmentManager fragmentManager, final String roomId) {
        // A null from obtainIfNotShowing ends the method with nothing shown.
        CommonShowDialog alertDialog = CommonShowDialog.obtainIfNotShowing();
        if (alertDialog == null)
            return;
        alertDialog.setTitle(context.getString(R.string.pull_out_mic_list_tip));
        alertDialog.setOkText(context.getString(R.string.confirm));
        alertDialog.setButtonsColor(0xFF007AFF);
        alertDialog.hideButtons();
        alertDialog.setCancelable(false);
        alertDialog.setListener(new CommonShowDialog.DialogListener() {
            @Override
            public void onOk() {
                alertDialog.dismiss();
                // The current activity is finished first, and then the route opens the live room
                // for roomId with the true flag of LiveRoomIntent.
                context.finish();
                QXRoute.toLiveRoomActivity(context, new LiveRoomIntent(roomId, true));
            }

            @Override
            public void onCancel() {
            }
        });
        alertDialog.show(fragmentManager, "AnchorPulledOutDlg");
    }

    public static TextView addWaitingMicView(RelativeLayout parent, int alignAbove) {
        Context context = parent.getContext();
        TextView micMsg = new TextView(context);
        // Sets up a fixed 196x36 dp pill, aligned to the parent's left with a 10 dp left margin
        // and placed directly above the view whose id is alignAbove.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 196.0F), DensityUtils.dp2px(context, 36.0F));
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp.setMargins(DensityUtils.dp2px(context, 10.0F), 0, 0, DensityUtils.dp2px(context, 0.0F));
        lp.addRule(RelativeLayout.ABOVE, alignAbove);
        micMsg.setPadding(DensityUtils.dp2px(context, 10.0F), 0, 0, 0);
        micMsg.setGravity(Gravity.CENTER_VERTICAL);
        micMsg.setText(R.string.waitting_on_mic);
        micMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        micMsg.setTextColor(context.getResources().getColor(R.color.white));
        DrawableUtils.setBackgroundDrawable(micMsg, context.getResources().getDrawable(R.drawable.bg_3e040404_corner_18));
        // The view is added to parent here and also returned, so the caller can keep it and remove
        // it later.
        parent.addView(micMsg, lp);

        return micMsg;
    }

    /**
     * roomId is kept. Afterwards host and fragmentManager are null, and showPulledInDialog and
     * handlePullOut both dereference them.
     */
    public void clear() {
        host = null;
        fragmentManager = null;
        micTipView = null;
        anchorInDialog = null;
        anchorOutDialog = null;
    }

    public final void showPulledInDialog(final String nickName, int selectedMic, final String source, final PullInCallback callback) {
        final CommonShowDialog alertDialog = CommonShowDialog.obtain(true);
        if (alertDialog == null)
            return;
        String selectedMicString = String.valueOf(selectedMic);
        String title = String.format(host.getString(R.string.anchor_pulled_in_mic_tip), nickName, selectedMicString);
        SpannableString spannableTitle = new SpannableString(title);
        // The span offsets assume the formatted title puts the nickname at index 2 and the mic
        // number 5 characters after the nickname ends. With a 4-character nickname, bold covers 2
        // to 6 and the colour starts at 11. An end index past the title length makes setSpan
        // throw.
        spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 2, nickName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableTitle.setSpan(new ForegroundColorSpan(0xFFFF00AE), nickName.length() + 7, nickName.length() + 7 + selectedMicString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        alertDialog.setTitle(spannableTitle);
        alertDialog.setOkText(host.getString(R.string.in_mic_now));
        alertDialog.setCancelText(host.getString(R.string.in_mic_later));
        alertDialog.setCancelable(false);
        alertDialog.setOkColor(0xFFFF00AE);
        alertDialog.setCancelColor(0xFF333333);
        alertDialog.setListener(new CommonShowDialog.DialogListener() {
            @Override
            public void onOk() {
                // Starts going on mic with the fixed tag mic_anchor_pulled_in, this helper's
                // roomId and the given source, which handlePullIn sets to the live id; the
                // callback is not called on this path.
                ServiceConfig.getInstance().getActions().startOnMic(host, "mic_anchor_pulled_in", roomId, source);
                alertDialog.dismiss();
            }

            @Override
            public void onCancel() {
                alertDialog.dismiss();
                if (callback != null){
                    callback.onCancel();
                }
            }
        });
        alertDialog.show(fragmentManager, "AnchorPulledInDlg");
        // The dialog is recorded after show so a later pull-out can dismiss it, and a visible
        // pull-out dialog is closed so only the newest one stays on screen.
        anchorInDialog = alertDialog;
        if (anchorOutDialog != null && anchorOutDialog.isVisible()) {
            anchorOutDialog.dismissAllowingStateLoss();
        }
    }

    public void handlePullIn(ChatMessagePullIn chatMsgBean, RelativeLayout layout, final PullInCallback callback) {
        if (ServiceConfig.getInstance().getAccount().isLogin()) {
            if (chatMsgBean != null) {
                // Messages addressed to any other user are ignored.
                if (TextUtils.equals(ServiceConfig.getInstance().getAccount().getUserId(), chatMsgBean.toUserInfo.userId)) {
                    String pkId = ServiceConfig.getInstance().getAccount().getUserId();
                    // Mic positions here start at 1, and the loop adds one for each id before the
                    // current user's. For micList [a, me, b] the result is 2. With no list it
                    // stays 1, and if the user is absent it ends at size + 1.
                    int selectedMic = 1;
                    if (chatMsgBean.opInfo != null && chatMsgBean.opInfo.micList != null && chatMsgBean.opInfo.micList.size() > 0) {
                        for (String s : chatMsgBean.opInfo.micList) {
                            if (TextUtils.equals(s, pkId)) {
                                break;
                            } else {
                                selectedMic++;
                            }
                        }
                    }
                    if (chatMsgBean.opInfo != null) {
                        prefetchAudioBg(chatMsgBean.opInfo.audioBgUrl);
                    }
                    // The opener's nickname is shortened with ellipsizeGbk at 14 before display.
                    showPulledInDialog(StringUtils.ellipsizeGbk(14, chatMsgBean.opUserInfo.nickName), selectedMic, chatMsgBean.liveInfo.liveId, callback);
                }
            }
        }
    }

    public void handlePullOut(ChatMessagePullOut chatMsgBean, RelativeLayout layout) {
        // The dialog shows on every call, so callers must filter out pull-out messages that do not
        // concern the current user.
        final CommonShowDialog alertDialog = CommonShowDialog.obtain(true);

        if (alertDialog == null)
            return;

        alertDialog.setTitle(host.getString(R.string.pull_out_mic_list_tip));
        alertDialog.setButtonsColor(0xFF007AFF);
        alertDialog.setOkText(layout.getContext().getString(R.string.confirm));
        alertDialog.hideButtons();
        alertDialog.setListener(new CommonShowDialog.DialogListener() {
            @Override
            public void onOk() {
                // Confirming also removes the on-mic tip view from layout, so it no longer shows
                // once the user is off the list.
                alertDialog.dismissAllowingStateLoss();
                if (layout != null && micTipView != null) {
                    layout.removeView(micTipView);
                    micTipView = null;
                }
            }

            @Override
            public void onCancel() {
            }
        });

        alertDialog.show(fragmentManager, "AnchorPulledOutDlg");
        // Mirrors showPulledInDialog: it remembers this dialog and closes a visible pull-in
        // dialog, so a pull-out replaces an earlier pull-in on screen.
        anchorOutDialog = alertDialog;
        if (anchorInDialog != null && anchorInDialog.isVisible()) {
            anchorInDialog.dismissAllowingStateLoss();
        }
    }

    public static void fetchMicList(String liveId, final MicListCallback callback) {
        ApiHolder.getInstance().getService(QXApi.class).roomMicList(liveId)
                .enqueue(new Callback<ApiResponse<JsonObject>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<JsonObject>> call, Response<ApiResponse<JsonObject>> response) {
                        // Needs an HTTP success, an API success and non-null data; anything else
                        // reports onNotFound.
                        if (response.isSuccessful() && response.body().isSuccess() && response.body().getData() != null) {
                            try {
                                JsonObject byId = response.body().getData();
                                // Room data reaches the background prefetch first, and that step
                                // swallows its own errors, so it runs even when the list is
                                // missing.
                                parseRoomInfo(byId);
                                // A missing list throws NullPointerException and a non-array list
                                // throws IllegalStateException; both end in onNotFound.
                                JsonArray micList = byId.get("list").getAsJsonArray();
                                if (micList != null && micList.size() > 0) {
                                    for (int i = 0; i < micList.size(); i++) {
                                        // Unlike handlePullIn, this index starts at 0: for list
                                        // [a, me], onFound gets 1. The method returns on the first
                                        // match, so onNotFound is not also called.
                                        if (TextUtils.equals(micList.get(i).getAsString(), ServiceConfig.getInstance().getAccount().getUserId())) {
                                            callback.onFound(i);
                                            return;
                                        }
                                    }
                                    callback.onNotFound();
                                } else {
                                    callback.onNotFound();
                                }
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                                callback.onNotFound();
                            } catch (JsonSyntaxException | IllegalStateException e) {
                                e.printStackTrace();
                                callback.onNotFound();
                            }
                        } else {
                            callback.onNotFound();
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<JsonObject>> call, Throwable t) {
                        // Network failures are reported the same way as a user who is not on the
                        // list.
                        callback.onNotFound();
                    }
                });
    }

    public static void parseRoomInfo(JsonObject roomInfo) {
        loadAudioBgUrl(roomInfo);
    }


    /**
     * Receives the position from fetchMicList, counted from 0, or onNotFound on any failure or
     * when the user is absent.
     */
    public interface MicListCallback {
        void onFound(int selectedIndex);

        void onNotFound();
    }

    /**
     * Called when the user picks the later option in the pull-in dialog.
     */
    public interface PullInCallback {
        void onCancel();
    }
}
