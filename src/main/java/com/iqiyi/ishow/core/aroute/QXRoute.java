/*
 * Static navigation helpers that turn a caller's context and a typed request bean into an Android
 * screen launch. Most targets receive the bean serialized by the shared Gson instance under one
 * "json_param" extra, so each receiving screen reads that same key. Some targets are named
 * directly by class. Others are resolved at runtime by QXRouteUtils.getTargetActivity from a
 * numeric route key and loaded with Class.forName, and any lookup or launch exception is printed
 * and swallowed. Methods that take both a Context and a Fragment fall back to the fragment's
 * context and pass the launch to AlertManager.startActivitySafely.
 */
package com.iqiyi.ishow.core.aroute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.core.route.bean.BaseIntent;
import com.iqiyi.core.route.bean.MainActivityIntent;
import com.iqiyi.ishow.beans.MsgListItem;
import com.iqiyi.ishow.beans.comment.CommentDetailIntent;
import com.iqiyi.ishow.beans.calritec.BaseMomentItem;
import com.iqiyi.ishow.beans.shortvideo.FullScreenIntent;
import com.iqiyi.ishow.blacklist.BlacklistActivity;
import com.iqiyi.ishow.chat.ChatActivity;
import com.iqiyi.ishow.chat.CommonSettingsActivity;
import com.iqiyi.ishow.chat.MessageSettingActivity;
import com.iqiyi.ishow.chat.PrivateMessageActivity;
import com.iqiyi.ishow.comment.activity.CommentDetailActivity;
import com.iqiyi.ishow.core.aroute.intent.BindIntent;
import com.iqiyi.ishow.core.aroute.intent.ChatIntent;
import com.iqiyi.ishow.core.aroute.intent.CommonToActivityIntent;
import com.iqiyi.ishow.core.aroute.intent.GalleryPreviewIntent;
import com.iqiyi.ishow.core.aroute.intent.ImagePreviewIntent;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.iqiyi.ishow.core.aroute.intent.JalsaRiaDetailIntent;
import com.iqiyi.ishow.core.aroute.intent.MyFollowIntent;
import com.iqiyi.ishow.core.aroute.intent.PlayCateIntent;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.core.aroute.intent.SimplePlayerIntent;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.core.aroute.intent.UserCenterProfileIntent;
import com.iqiyi.ishow.core.aroute.intent.UserIntent;
import com.iqiyi.ishow.core.aroute.intent.UserVideoIntent;
import com.iqiyi.ishow.core.aroute.intent.VideoReplayIntent;
import com.iqiyi.ishow.core.aroute.intent.WebIntent;
import com.iqiyi.ishow.core.aroute.intent.YouthSettingIntent;
import com.iqiyi.ishow.homepage.UserVideoActivity;
import com.iqiyi.ishow.imagePreview.ImagePreviewActivity;
import com.iqiyi.ishow.liveroom.ConsumeLimitTipDialog;
import com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mine.chathost.ChatHostQuickWordActivity;
import com.iqiyi.ishow.mine.chathost.ChatHostSetupActivity;
import com.iqiyi.ishow.mine.chathost.DiscoverNewBieActivity;
import com.iqiyi.ishow.calritec.activity.MomentDetailActivity;
import com.iqiyi.ishow.calritec.model.AlbumImageItem;
import com.iqiyi.ishow.calritec.publish.AlbumChooseActivity;
import com.iqiyi.ishow.nearby.DynamicRankActivity;
import com.iqiyi.ishow.personalspace.CoverSetupActivity;
import com.iqiyi.ishow.personalzone.BaseAnchorAttractActivity;
import com.iqiyi.ishow.shortvideo.ILikeActivity;
import com.iqiyi.ishow.shortvideo.activity.FullScreenActivity;
import com.iqiyi.ishow.topic.TopicSquqreActivity;
import com.iqiyi.ishow.topic.iview.SingleTopicDetailActivity;
import com.iqiyi.ishow.usercenter.PhotoUploadActivity;
import com.iqiyi.ishow.usercenter.PhotoUploadGridActivity;
import com.iqiyi.ishow.usercenter.ShortVideoReplysAndCommentsMsgActivity;
import com.iqiyi.ishow.usercenter.UserAnnivDayActivity;
import com.iqiyi.ishow.usercenter.UserCenterCityActivity;
import com.iqiyi.ishow.usercenter.UserCenterCityNextActivity;
import com.iqiyi.ishow.usercenter.UserCenterCitySearchActivity;
import com.iqiyi.ishow.usercenter.UserCenterFollowerActivity;
import com.iqiyi.ishow.usercenter.UserCenterProSignActivity;
import com.iqiyi.ishow.usercenter.UserCenterProfileNickActivity;
import com.iqiyi.ishow.usercenter.UserCenterSocialTagActivity;
import com.iqiyi.ishow.usercenter.UserCenterTaskActivity;
import com.iqiyi.ishow.usercenter.UserSoundSetupActivity;
import com.iqiyi.ishow.usercenter.jalsaria.JalsaRiaDetailActivity;
import com.iqiyi.ishow.usercenter.profile.GalleryPreviewActivity;
import com.iqiyi.ishow.usercenter.profile.UserCenterProfileActivity;
import com.iqiyi.ishow.usercenter.setting.SystemPermisionActivity;
import com.iqiyi.ishow.usercenter.setting.interaction.InteractSettingActivity;
import com.iqiyi.ishow.usercenter.setting.privacy.LawPrivacyActivity;
import com.iqiyi.ishow.usercenter.withdraw.WithDrawDetailActivity;
import com.iqiyi.ishow.usermsgcenter.MyMessageSubActivity;
import com.iqiyi.ishow.usermsgcenter.UserMessageActivity;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.NewSearchActivity;

import java.util.List;

import app.account2.ServiceConfig;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.alert.AlertManager;
import sensor.SensorReporter;
import app.util4.AppPreferences;
import app.util4.AppUtils;
import app.util4.ToastHelper;
import app.util4.UrlWhitelistChecker;
import lantaren.ui.DialogHelper;
import app.withdraw.WithdrawPromptDialog;

public class QXRoute {
    /**
     * Public static, non-final flag shared by every caller in the process; nothing synchronizes
     * access to it.
     */
    public static boolean is1V1Call;

    /**
     * Same kind of process-wide mutable flag as the one above, readable and writable from any
     * class.
     */
    public static boolean isOnShow;

    /**
     * 跳转到其他的应用
     */
    public static void jumpToOtherApp(Context mContext, String uri) {
        // A null context or an empty URI returns silently, so callers get no signal that nothing
        // was opened.
        if (mContext == null) {
            return;
        }

        if (TextUtils.isEmpty(uri)) {
            return;
        }
        // The intent names no component, so the system chooses any installed app that handles the
        // parsed URI. If no app matches, startActivity throws ActivityNotFoundException to the
        // caller, because nothing here catches it.
        Intent jumpIntent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(uri);
        jumpIntent.setData(content_url);
        // FLAG_ACTIVITY_NEW_TASK lets this work from a non-Activity context such as the
        // application context, which Android otherwise rejects.
        jumpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(jumpIntent);
    }

    /**
     * The resultCode argument only travels as an extra: the picker is opened with startActivity,
     * so no result comes back through onActivityResult from this call.
     */
    public static void toAlbumImageChooseActivity(Activity activity, List<AlbumImageItem> albumImageList, int maxSelectNum, int resultCode,
                                                  String textId) {
        Intent intent = new Intent(activity, AlbumChooseActivity.class);
        // The image list is serialized only when it has at least one item; a null or empty list
        // leaves "json_param" absent rather than storing an empty array.
        if (albumImageList != null && albumImageList.size() > 0) {
            String json = AppUtils.gson.toJson(albumImageList);
            intent.putExtra("json_param", json);
        }
        // The button text extra is added only when textId is non-empty, so the picker falls back
        // to its own default label otherwise.
        if (!TextUtils.isEmpty(textId)) {
            intent.putExtra(AlbumChooseActivity.BTN_TEXT_KEY, textId);
        }
        intent.putExtra(AlbumChooseActivity.MAX_SELECT_KEY, maxSelectNum);
        intent.putExtra(AlbumChooseActivity.RESULT_CODE_KEY, resultCode);
        activity.startActivity(intent);
    }

    public static void toBaseAnchorAttractActivity(Context context, UserIntent intent) {
        // Either argument being null aborts the launch before any intent is built.
        if (context == null || intent == null) {
            return;
        }
        Intent target = new Intent(context, BaseAnchorAttractActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toBlacklistActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, BlacklistActivity.class));
    }

    public static void toChatActivity(Context context, ChatIntent intent) {
        // The jump interceptor runs first, before the null checks and with a possibly null
        // context. A true result cancels the chat launch entirely.
        if (DialogHelper.Companion.interceptJump(context, 8)) {
            return;
        }
        if (context == null || intent == null) {
            return;
        }
        Intent target = new Intent(context, ChatActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toCheckInActivity(Context context) {
        if (context == null) {
            return;
        }
        // Resolves the target class from a route key; an empty result means no screen is
        // registered and the method does nothing.
        String className = QXRouteUtils.getTargetActivity(context, "60056");
        if (!TextUtils.isEmpty(className)) {
            try {
                // Class.forName can fail when the resolved name is not on the classpath; that
                // failure and any launch error are caught and only printed.
                Intent target = new Intent(context, Class.forName(className));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toCommentDetailAty(Context context, Fragment fragment, CommentDetailIntent msgIntent, int requestCode) {
        // The launch needs at least one source of context. When only the fragment is given, its
        // context is used instead.
        if (context == null && fragment == null) {
            return;
        }
        if (context == null) {
            context = fragment.getContext();
        }
        Intent actIntent = new Intent(context, CommentDetailActivity.class);
        // A null bean is allowed here and simply leaves "json_param" out of the intent.
        if (null != msgIntent) {
            actIntent.putExtra("json_param", AppUtils.gson.toJson(msgIntent));
        }
        // Both context and fragment are handed over together with the request code, so the helper
        // can decide which one starts the screen and receives the result.
        AlertManager.startActivitySafely(actIntent, context, fragment, requestCode);
    }

    public static void toCommonSettingActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, CommonSettingsActivity.class));
    }

    public static void toDefaultTargetActivity(Context context, String url) {
        if (context == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Unlike toOutterWebActivity, this adds CATEGORY_BROWSABLE, which limits matches to
        // activities that declare themselves openable from links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        context.startActivity(intent);
    }

    public static void toFullScreenPlayAty(Context context, Fragment fragment, FullScreenIntent msgIntent, int requestCode) {
        if (context == null && fragment == null) {
            return;
        }
        if (context == null) {
            context = fragment.getContext();
        }
        Intent actIntent = new Intent(context, FullScreenActivity.class);
        // The bean is serialized even when null; Gson turns a null object into the literal text
        // "null", so the screen receives that string.
        actIntent.putExtra("json_param", AppUtils.gson.toJson(msgIntent));
        AlertManager.startActivitySafely(actIntent, context, fragment, requestCode);
    }

    /**
     * 打开手机App应用相册
     */
    public static void toGalleryPreviewActivity(Context context, GalleryPreviewIntent intent) {
        // There are no null checks, so the context must be non-null; a null bean reaches the
        // screen as the JSON text "null".
        Intent target = new Intent(context, GalleryPreviewActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toILikeActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, ILikeActivity.class));
    }

    public static void toImagePreviewActivity(Context context, ImagePreviewIntent intent) {
        // This context-only overload launches with plain startActivity; the overload that also
        // takes a fragment routes through startActivitySafely instead.
        Intent target = new Intent(context, ImagePreviewActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toInnerWebActivity(Context context, WebIntent intent) {
        // Checks run in a fixed order: null or empty URL, then network, then the URL whitelist,
        // then route lookup. Each later check is skipped once an earlier one fails.
        if (context == null || intent == null || TextUtils.isEmpty(intent.getUrl())) {
            return;
        }
        // With no network, a long toast is shown and nothing launches, even for a URL that would
        // pass the whitelist.
        if (!DensityUtils.isNetworkAvailable(context)) {
            ToastHelper.showLongText(context.getString(R.string.melmetor_net_cannot_use));
            return;
        }
        // The URL is checked together with the bean's signature. On failure a security toast is
        // shown and the launch stops before the route lookup.
        if (!UrlWhitelistChecker.isTrustedUrl(intent.getUrl(), intent.getSign())) {
            ToastHelper.showLongText(context.getString(R.string.melmetor_security_error));
            return;
        }
        // The route key is resolved only after both checks pass, and the whole bean, URL and sign
        // included, is forwarded as JSON.
        String className = QXRouteUtils.getTargetActivity(context, "60000");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                target.putExtra("json_param", AppUtils.gson.toJson(intent));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 打开直播间
     */
    public static void toLiveRoomActivity(Context context, LiveRoomIntent intent) {
        // The catch below takes Throwable, so Errors thrown during checks or launch are also
        // printed and swallowed.
        try {
            if (intent == null || context == null) {
                return;
            }
            // At least one identifier is needed. For example, a blank user_id with room_id "123"
            // passes, while both blank returns early.
            if (StringUtils.isBlank(intent.getUser_id()) && StringUtils.isBlank(intent.getRoom_id())) {
                return;
            }
            // The channel id and token are read straight from the bean's fields; a false answer
            // from QXRouteUtils.canEnterLiveRoom aborts the launch silently.
            if (!QXRouteUtils.canEnterLiveRoom(intent.channel_id, intent.token)) {
                return;
            }
            Intent target = new Intent(context, LiveRoomVerticalActivity.class);
            target.putExtra("json_param", AppUtils.gson.toJson(intent));
            context.startActivity(target);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void toLoginActivity(Context context) {
        if (context == null) {
            return;
        }
        // Same lookup-then-reflect pattern as the other route-key launches, with no extras
        // attached.
        String className = QXRouteUtils.getTargetActivity(context, "62005");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toJalsaRiaDetailAty(Context context, JalsaRiaDetailIntent intent) {
        if (context == null || intent == null) {
            return;
        }
        try {
            Intent target = new Intent(context, JalsaRiaDetailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK allows this launch from a non-Activity context. The try block
            // covers serialization and launch errors alike.
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            target.putExtra("json_param", AppUtils.gson.toJson(intent));
            context.startActivity(target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toMainActivity(Context context, MainActivityIntent intent) {
        if (context == null) {
            return;
        }
        // The main screen's class comes from its route key, and the bean is optional: when it is
        // null, no "json_param" is sent.
        String className = QXRouteUtils.getTargetActivity(context, "65000");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                if (intent != null) {
                    target.putExtra("json_param", AppUtils.gson.toJson(intent));
                }
                // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing instance of
                // the main screen and brings that instance forward, instead of stacking a second
                // copy.
                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toMessageSettingActivity(Context mContext) {
        mContext.startActivity(new Intent(mContext, MessageSettingActivity.class));
    }

    public static void toMomentDetailAty(Context context, Fragment fragment, BaseMomentItem.MomentDetailIntent msgIntent, boolean toRankVote, int requestCode) {
        // Same context and fragment fallback as toCommentDetailAty.
        if (context == null && fragment == null) {
            return;
        }
        if (context == null) {
            context = fragment.getContext();
        }
        Intent actIntent = new Intent(context, MomentDetailActivity.class);
        if (null != msgIntent) {
            actIntent.putExtra("json_param", AppUtils.gson.toJson(msgIntent));
        }
        // IS_RANK is always written, so the detail screen can rely on the flag being present even
        // when the bean is null.
        actIntent.putExtra("IS_RANK", toRankVote);

        AlertManager.startActivitySafely(actIntent, context, fragment, requestCode);
    }

    public static void toMyFollowActivity(Context context, int filter) {
        if (context == null) {
            return;
        }
        // The screen is resolved by route key, and the plain int filter is wrapped in a
        // MyFollowIntent so it arrives through the usual "json_param" channel.
        String className = QXRouteUtils.getTargetActivity(context, "60102");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                MyFollowIntent follow = new MyFollowIntent(filter);
                target.putExtra("json_param", AppUtils.gson.toJson(follow));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toMyMessageSubActivity(Context context, MsgListItem.ItemsBean bean) {
        // The message list item itself is serialized and passed on, not a dedicated request bean.
        if (context == null || bean == null) {
            return;
        }
        Intent target = new Intent(context, MyMessageSubActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(bean));
        context.startActivity(target);
    }

    public static void toOutterWebActivity(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // No categories are added here, so any app handling ACTION_VIEW for the URI may be chosen.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void toPhotoUploadActivity(Activity activity, int requestCode) {
        Intent target = new Intent(activity, PhotoUploadActivity.class);
        // The result returns to this activity's onActivityResult with the same requestCode; the
        // activity must be non-null.
        activity.startActivityForResult(target, requestCode);
    }

    public static void toPhotoUploadGridActivity(Activity activity, int type, int requestCode) {
        Intent target = new Intent(activity, PhotoUploadGridActivity.class);
        // The int type is wrapped in a BaseIntent so the screen reads it from "json_param".
        BaseIntent baseIntent = new BaseIntent(type);
        target.putExtra("json_param", AppUtils.gson.toJson(baseIntent));
        activity.startActivityForResult(target, requestCode);
    }

    public static void toPlayCateListActivity(Context context, PlayCateIntent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Both arguments are required before the route key is even looked up.
        String className = QXRouteUtils.getTargetActivity(context, "60137");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                target.putExtra("json_param", AppUtils.gson.toJson(intent));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toPrivateMessageActivity(Context context, boolean isStranger, boolean isShowBackIcon) {
        // This screen takes two plain boolean extras instead of a serialized bean.
        Intent target = new Intent(context, PrivateMessageActivity.class);
        target.putExtra("isStranger", isStranger);
        target.putExtra("isShowBackIcon", isShowBackIcon);
        context.startActivity(target);
    }

    public static void toMelmetorLawPrivacyActivity(Context context, String privacy_name, String privacy_url) {
        if (context == null) {
            return;
        }
        // Title and URL are passed as raw string extras; a null value is stored as a null extra,
        // not skipped.
        Intent intent = new Intent(context, LawPrivacyActivity.class);
        intent.putExtra("title", privacy_name);
        intent.putExtra("privacy", privacy_url);
        context.startActivity(intent);
    }

    public static void toRecentVisitActivity(Context context) {
        if (context == null) {
            return;
        }
        // Route-key launch with no payload; lookup or reflection failures are only printed.
        String className = QXRouteUtils.getTargetActivity(context, "60006");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toShortVideoPlayerActivity(Context context, ShortVideoIntent intent, int requestCode) {
        if (context == null || intent == null) {
            return;
        }
        // Nothing is launched while QXRouteUtils.checkIsCalling() reports true; the method then
        // returns without feedback.
        if (!QXRouteUtils.checkIsCalling()) {
            String className = QXRouteUtils.getTargetActivity(context, "60076");
            if (!TextUtils.isEmpty(className)) {
                try {
                    Intent target = new Intent(context, Class.forName(className));
                    target.putExtra("json_param", AppUtils.gson.toJson(intent));
                    // A result is requested only for a positive code and an Activity context. For
                    // example, requestCode 0 or an application context falls back to plain
                    // startActivity.
                    if (requestCode > 0 && context instanceof Activity) {
                        ((Activity) context).startActivityForResult(target, requestCode);
                    } else {
                        context.startActivity(target);
                    }
                    // The report timer starts only after the launch call returns without throwing,
                    // so a failed lookup or launch leaves it untouched.
                    SensorReporter.ReportTimer.getInstance().startTimer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void toShortVideoReplysAndCommentsMsgActivity(Activity activity, CommonToActivityIntent intent, int requestCode) {
        // The screen is always started for a result, so the caller must handle requestCode in
        // onActivityResult.
        if (activity == null || intent == null) {
            return;
        }
        Intent actIntent = new Intent(activity, ShortVideoReplysAndCommentsMsgActivity.class);
        actIntent.putExtra("json_param", AppUtils.gson.toJson(intent));
        activity.startActivityForResult(actIntent, requestCode);
    }

    public static void toShowConsumeLimitTipDlg(FragmentActivity activity) {
        // In landscape a short fixed toast replaces the dialog; any other orientation shows the
        // dialog. The activity must be non-null.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(activity, "今日消费已达日提醒额度!", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown through the support FragmentManager under the tag
        // "ConsumeLimitTipDlg", which callers can use with findFragmentByTag.
        ConsumeLimitTipDialog.newInstance().show(activity.getSupportFragmentManager(), "ConsumeLimitTipDlg");
    }

    public static void toSimplePlayerActivity(Activity activity, SimplePlayerIntent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        // Always uses startActivityForResult; by Android's rules a negative requestCode behaves
        // like a plain start with no result delivered.
        String className = QXRouteUtils.getTargetActivity(activity, "60154");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(activity, Class.forName(className));
                target.putExtra("json_param", AppUtils.gson.toJson(intent));
                activity.startActivityForResult(target, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toSpaceCoverSetup(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // Opens the cover setup screen for a result; a null activity is ignored.
        Intent target = new Intent(activity, CoverSetupActivity.class);
        activity.startActivityForResult(target, requestCode);
    }

    public static void toStartBroadcastActivity(Context context) {
        if (context == null) {
            return;
        }
        // Route-key launch with no extras, in the same pattern as login and check-in.
        String className = QXRouteUtils.getTargetActivity(context, "60087");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toTopicDetailActivity(Context context, TopicIntent intent) {
        if (context == null) {
            return;
        }
        // Only the context is checked; a null topic bean reaches the screen as the JSON text
        // "null".
        Intent target = new Intent(context, SingleTopicDetailActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toTopicSquqreActivity(Context context, TopicIntent intent) {
        if (context == null) {
            return;
        }
        // Shares the TopicIntent shape with the detail screen but targets the square list screen.
        Intent target = new Intent(context, TopicSquqreActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toUserCenterCityActivity(Activity activity, int requestCode) {
        // No null check, so the activity must be non-null; the chosen city returns through
        // onActivityResult.
        Intent target = new Intent(activity, UserCenterCityActivity.class);
        activity.startActivityForResult(target, requestCode);
    }

    public static void toUserCenterCityNextActivity(Activity activity, String province, int requestCode) {
        Intent target = new Intent(activity, UserCenterCityNextActivity.class);
        // The province string is wrapped in a BaseIntent, using the String overload rather than
        // the int one used for photo grids.
        BaseIntent baseIntent = new BaseIntent(province);
        target.putExtra("json_param", AppUtils.gson.toJson(baseIntent));
        activity.startActivityForResult(target, requestCode);
    }

    public static void toUserCenterCitySearchActivity(Activity activity, int requestCode) {
        // Opens the city search screen for a result, with no payload.
        Intent target = new Intent(activity, UserCenterCitySearchActivity.class);
        activity.startActivityForResult(target, requestCode);
    }

    public static void toUserCenterMyFollowerActivity(Context context, CommonToActivityIntent intent) {
        if (context == null || intent == null) {
            return;
        }
        // This is the same follower screen that toUserMsgFreshActivity opens; here the caller
        // supplies the bean.
        Intent target = new Intent(context, UserCenterFollowerActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toUserCenterProfileActivity(Context context, UserCenterProfileIntent intent) {
        if (context == null) {
            return;
        }
        // Only the context is checked; the profile bean is serialized even when null.
        Intent target = new Intent(context, UserCenterProfileActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toUserCenterProfileAnnivDayActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Plain launch with no payload and no result expected.
        Intent intent = new Intent(activity, UserAnnivDayActivity.class);
        activity.startActivity(intent);
    }

    public static void toUserCenterProfileNickActivity(Activity activity, String nick_name, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent target = new Intent(activity, UserCenterProfileNickActivity.class);
        // A fresh UserIntent is built holding only the nickname, so no other user fields reach the
        // screen.
        UserIntent intent = new UserIntent();
        intent.setNick_name(nick_name);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        // A positive requestCode asks for a result, while 0 or a negative value opens the screen
        // without one, for example to display the nickname only.
        if (requestCode > 0) {
            activity.startActivityForResult(target, requestCode);
        } else {
            activity.startActivity(target);
        }
    }

    public static void toUserCenterProsignActivity(Activity activity, UserIntent intent, int requestCode) {
        if (activity == null || intent == null) {
            return;
        }
        // Both arguments are required, and the caller's UserIntent is forwarded as-is.
        Intent target = new Intent(activity, UserCenterProSignActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        activity.startActivityForResult(target, requestCode);
    }

    public static void toUserCenterTaskActivity(Context mContext, Bundle bundle) {
        Intent intent = new Intent(mContext, UserCenterTaskActivity.class);
        // The caller's Bundle is copied into the intent's extras instead of being serialized to
        // JSON.
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    public static void toUserMessageActivity(Activity activity, int requestCode) {
        // No null check; the caller handles the result under requestCode.
        Intent target = new Intent(activity, UserMessageActivity.class);
        activity.startActivityForResult(target, requestCode);
    }

    public static void toUserMsgFreshActivity(Activity activity, String userId) {
        // The bean is built before the null check, with the given user id, a fixed title and a
        // true flag. It then opens the follower screen through the same "json_param" path as
        // toUserCenterMyFollowerActivity.
        CommonToActivityIntent intent = new CommonToActivityIntent(userId, "新增粉丝", true);
        if (activity != null) {
            Intent target = new Intent(activity, UserCenterFollowerActivity.class);
            target.putExtra("json_param", AppUtils.gson.toJson(intent));
            activity.startActivity(target);
        }
    }

    public static void toUserPersonalSpaceActivity(Context context, UserIntent intent) {
        if (context == null || intent == null) {
            return;
        }
        // The screen is resolved by route key, and the user bean is forwarded unchanged.
        String className = QXRouteUtils.getTargetActivity(context, "60031");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                target.putExtra("json_param", AppUtils.gson.toJson(intent));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toUserSocialTagActivity(Activity activity, String jsonPerson, String jsonTag, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent target = new Intent(activity, UserCenterSocialTagActivity.class);
        // The two JSON strings are passed through exactly as received, under separate keys,
        // without going through Gson.
        target.putExtra("json_person_conf_param", jsonPerson);
        target.putExtra("json_selected_tag_param", jsonTag);
        activity.startActivityForResult(target, requestCode);
    }

    public static void toUserSoundSetupActivity(Activity activity) {
        // No null check; the activity must be non-null.
        Intent intent = new Intent(activity, UserSoundSetupActivity.class);
        activity.startActivity(intent);
    }

    public static void toUserVideoActivity(Context context, UserVideoIntent intent) {
        if (context == null || intent == null) {
            return;
        }

        // Launched directly by class, and both arguments are required.
        Intent target = new Intent(context, UserVideoActivity.class);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toVideoPlayerActivity(Activity activity, SimplePlayerIntent intent, int requestCode) {
        if (activity == null) {
            return;
        }
        if (intent == null) {
            return;
        }
        // Same flow as toSimplePlayerActivity but under a different route key, so the two can
        // resolve to different screens.
        String className = QXRouteUtils.getTargetActivity(activity, "60160");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(activity, Class.forName(className));
                target.putExtra("json_param", AppUtils.gson.toJson(intent));
                activity.startActivityForResult(target, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toVideoReplayActivity(Context context, VideoReplayIntent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Route-key launch carrying the replay bean; a missing registration makes this a no-op.
        String className = QXRouteUtils.getTargetActivity(context, "62004");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                target.putExtra("json_param", AppUtils.gson.toJson(intent));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toWithDrawActivity(Context context, String from, FragmentManager fragmentManager) {
        if (context == null) {
            return;
        }
        // Debug builds show a prompt dialog instead of resolving the route. The FragmentManager is
        // used only in that branch, so it may be null in other builds.
        if (RuntimeUtils.getDebugBuild()) {
            // The dialog gets an empty first argument and the fixed "to_app" value, plus the
            // caller's source tag.
            WithdrawPromptDialog dialog = WithdrawPromptDialog.newInstance("", "to_app", from);
            dialog.show(fragmentManager, "");
        } else {
            String className = QXRouteUtils.getTargetActivity(context, "60078");
            if (!TextUtils.isEmpty(className)) {
                try {
                    Intent target = new Intent(context, Class.forName(className));
                    context.startActivity(target);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The plan id is wrapped in a BaseIntent; a null context is ignored.
     */
    public static void toWithDrawDetailActivity(Context context, String planId) {
        if (context == null) {
            return;
        }
        Intent target = new Intent(context, WithDrawDetailActivity.class);
        BaseIntent intent = new BaseIntent(planId);
        target.putExtra("json_param", AppUtils.gson.toJson(intent));
        context.startActivity(target);
    }

    public static void toYouthSettingActivity(Context context, YouthSettingIntent intent) {
        if (context == null || intent == null) {
            return;
        }
        // Both arguments are required, and NEW_TASK is added so non-Activity contexts can launch
        // the resolved screen.
        String className = QXRouteUtils.getTargetActivity(context, "60119");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                target.putExtra("json_param", AppUtils.gson.toJson(intent));
                context.startActivity(target);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 预览大图
     */
    public static void toImagePreviewActivity(Context context, Fragment fragment, ImagePreviewIntent intent, int resultCode) {
        if (context == null && fragment == null) {
            return;
        }
        if (context == null) {
            context = fragment.getContext();
        }
        Intent actIntent = new Intent(context, ImagePreviewActivity.class);
        actIntent.putExtra("json_param", AppUtils.gson.toJson(intent));
        AlertManager.startActivitySafely(actIntent, context, fragment, resultCode);
    }

    public static void toLiveRoomActivity(Context context, LiveRoomIntent intent, boolean is_landscape) {
        // The landscape path reuses the two-argument overload with all of its checks. The
        // preference is then written whether or not that launch went ahead.
        if (is_landscape) {
            QXRoute.toLiveRoomActivity(context, intent);
            AppPreferences.getInstance().putBooleanValue("window_mode", Boolean.FALSE);
        } else {
            // The other path hands only the user id to the auxiliary source, so the rest of the
            // bean is not forwarded, and the intent must be non-null here.
            ServiceConfig.getInstance().getAuxSource().enterLiveRoom(context, intent.getUser_id());
        }
    }

    /**
     * A fragment that is not attached has no context, and the method then returns early.
     */
    public static void toShortVideoPlayerActivity(Fragment fragment, ShortVideoIntent intent, int requestCode) {
        if (fragment == null) {
            return;
        }
        Context context = fragment.getContext();
        if (context == null || intent == null) {
            return;
        }
        // Same guard as the context overload: an ongoing call blocks the launch.
        if (QXRouteUtils.checkIsCalling()) {
            return;
        }

        String className = QXRouteUtils.getTargetActivity(context, "60076");
        if (!TextUtils.isEmpty(className)) {
            try {
                Intent target = new Intent(context, Class.forName(className));
                target.putExtra("json_param", AppUtils.gson.toJson(intent));
                // The fragment, not its host activity, starts the screen, so the result returns to
                // the fragment's onActivityResult. Unlike the context overload, the requestCode
                // value is not checked first.
                fragment.startActivityForResult(target, requestCode);

                // The timer starts only after a successful launch call, matching the context
                // overload.
                SensorReporter.ReportTimer.getInstance().startTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void toChatHostSetupActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the setup screen by class with no payload; a null context is ignored.
        Intent target = new Intent(context, ChatHostSetupActivity.class);
        context.startActivity(target);
    }

    public static void toDiscoverNewbieActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the newbie screen by class with no extras.
        Intent target = new Intent(context, DiscoverNewBieActivity.class);
        context.startActivity(target);
    }

    public static void toDynamicRankActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the rank screen by class with no extras.
        Intent target = new Intent(context, DynamicRankActivity.class);
        context.startActivity(target);
    }

    public static void toInteractSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the interaction settings screen by class with no extras.
        Intent target = new Intent(context, InteractSettingActivity.class);
        context.startActivity(target);
    }

    public static void toQuickWordActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the quick-word screen by class with no extras.
        Intent target = new Intent(context, ChatHostQuickWordActivity.class);
        context.startActivity(target);
    }

    public static void toRegBindActivity(Context context, BindIntent intent, int requestCode) {
        // All three parameters are ignored; the work goes entirely to the auxiliary source's
        // startRegBind.
        ServiceConfig.getInstance().getAuxSource().startRegBind();
    }

    public static void toSearchActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the search screen by class with no extras.
        Intent target = new Intent(context, NewSearchActivity.class);
        context.startActivity(target);
    }

    public static void toSystemPermisionActivity(Context context) {
        if (context == null) {
            return;
        }
        // Opens the permission screen by class with no extras; a null context is ignored.
        Intent target = new Intent(context, SystemPermisionActivity.class);
        context.startActivity(target);
    }
}
