/*
 * Turns a raw push payload into a system notification. handlePush parses the JSON, then a nested
 * JSON string, then two query strings inside that; it builds a deep-link URI and an intent to
 * PushActivity, and registers notification channel "1" on Android O and later. It then posts the
 * notification either at once or after the push image has loaded. showNotification builds and
 * posts it, and uses a custom layout only when a bitmap is available.
 */
package app.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.model.PushMessage;
import com.iqiyi.melmetor.model.PushMessageDynamic;
import com.iqiyi.melmetor.ui.activity.PushActivity;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import downloader.DownloadConnection;

import app.device4.DisplayUtils.DensityUtils;
import app.notify.AppHelper;

import java.util.HashMap;
import java.util.Map;

public class PushNotifier {
    /**
     * Splits a&b=c style text into a map. A pair is kept only when it has a non-empty value after
     * '=', so "x=" and "x" are dropped, and for "k=v=w" only "v" is stored. A later duplicate key
     * overwrites an earlier one, and null input gives an empty map.
     */
    public static Map<String, String> parseQuery(String query) {
        Map<String, String> para = new HashMap<String, String>();
        if (query == null)
            return para;
        String[] strArr = query.split("[&]");
        for (String str : strArr) {
            String[] kv = str.split("[=]");
            if (kv.length > 1)
                para.put(kv[0], kv[1]);
        }
        return para;
    }

    /**
     * Returns null instead of throwing on malformed JSON or any other Gson failure, so callers
     * check for null rather than catching exceptions.
     */
    public final Object parseJson(String json, Class clzz) {
        try {
            Gson gson = new Gson();
            Object ret = gson.fromJson(json, clzz);
            return ret;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void showNotification(Context context, Bitmap bm, PushMessage pushMessage, Intent intent, NotificationManager nm, long startPlayTime) {
        // A fresh request code on each call keeps every PendingIntent distinct, so posting a new
        // push does not overwrite the tap target of an older notification.
        int requestCode = RequestIdGenerator.nextId();
        // Android 12 and later require an explicit mutability flag; on earlier versions an
        // existing PendingIntent with a matching request code would have its extras updated.
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pi = PendingIntent.getActivity(context.getApplicationContext(), requestCode, intent, flags);
        Notification mNotification;
        // The custom RemoteViews layout is used only when an image was loaded; otherwise the
        // standard title and content layout is shown.
        if (bm != null) {
            RemoteViews mRemoteViews = new RemoteViews(DensityUtils.getPackageName(), R.layout.push_notification);
            mRemoteViews.setTextViewText(R.ViewIds.notification_title, pushMessage.getMessage().getTitle());
            mRemoteViews.setTextViewText(R.ViewIds.notification_content, pushMessage.getMessage().getContent());
            mRemoteViews.setImageViewBitmap(R.ViewIds.notification_img, bm);
            // In the custom layout only the notification_icon view gets this click target; the
            // notification as a whole still opens pi through setContentIntent.
            mRemoteViews.setOnClickPendingIntent(R.ViewIds.notification_icon, pi);
            // Channel id "1" matches the channel that handlePush registers on Android O and later.
            mNotification = new DownloadConnection(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo)).setSmallIcon(R.drawable.notify_small)
                    .setContentTitle(pushMessage.getMessage().getTitle()).setContentText(pushMessage.getMessage().getContent()).setContentIntent(pi)
                    .setContent(mRemoteViews).setWhen(System.currentTimeMillis()).setDefaults(-1).setPriority(1).setChannelId("1").setAutoCancel(true).build();
        } else {
            mNotification = new DownloadConnection(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.app_logo)).setSmallIcon(R.drawable.notify_small)
                    .setContentTitle(pushMessage.getMessage().getTitle()).setContentText(pushMessage.getMessage().getContent()).setContentIntent(pi)
                    .setDefaults(-1).setPriority(1).setChannelId("1").setAutoCancel(true).build();
        }
        // The notification id is the same unique request code, so two pushes stack as separate
        // notifications instead of replacing each other.
        nm.notify(requestCode, mNotification);
    }

    /**
     * Returns without posting anything when the payload, its message, exinfo, biz_params or
     * actionType is missing; startPlayTime is only passed through to showNotification.
     */
    public void handlePush(final Context context, final String message, final long startPlayTime) {
        PushMessage pushMessage = (PushMessage) parseJson(message, PushMessage.class);
        if (pushMessage != null && pushMessage.getMessage() != null && pushMessage.getMessage().getExinfo() != null) {
            // exinfo is itself a JSON string, so it is parsed a second time into the dynamic
            // model.
            PushMessageDynamic extraInfo = (PushMessageDynamic) parseJson(pushMessage.getMessage().getExinfo(), PushMessageDynamic.class);
            if (extraInfo == null || extraInfo.getBiz_params() == null)
                return;

            // Both biz fields hold URL-query-style text such as k=v&k=v, not JSON.
            Map<String, String> statisticsParams = parseQuery(extraInfo.getBiz_params().getBiz_statistics());
            Map<String, String> dynamicParams = parseQuery(extraInfo.getBiz_params().getBiz_dynamic_params());
            final NotificationChannel mChannel;

            // 统计
            String qdSource = null;

            // Only a non-blank qdsource value is kept and all other statistics keys are ignored;
            // if it is absent, the intent extra below carries null.
            for (String s : statisticsParams.keySet()) {
                if (StringUtils.isBlank(statisticsParams.get(s)))
                    continue;
                else if (s.equals("qdsource")) {
                    qdSource = statisticsParams.get(s);
                }
            }
            // 统计 end

            if (dynamicParams.get("actionType") == null)
                return;
            Uri.Builder uri = Uri.parse(dynamicParams.get("actionType")).buildUpon();

            if (dynamicParams.size() > 0) {
                for (String s : dynamicParams.keySet()) {
                    if (StringUtils.isBlank(dynamicParams.get(s)))
                        continue;
                    else if (s.equals("actionType"))
                        continue;
                    uri.appendQueryParameter(s, dynamicParams.get(s));
                }
            }

            // PushActivity receives the deep link, the raw payload to parse itself, the statistics
            // source and a flag marking this launch as coming from a push.
            final Intent intent = new Intent(context.getApplicationContext(), PushActivity.class);
            intent.putExtra("push_argument", uri.toString());
            intent.putExtra("push_message", message);
            intent.putExtra("qdsource", qdSource);
            intent.putExtra("is_onIMPush", true);
            // Channels exist only from Android O on; re-creating an existing channel keeps its
            // importance unchanged, so doing this on every push does no harm.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mChannel = new NotificationChannel("1", "push_channel", NotificationManager.IMPORTANCE_HIGH);
            } else {
                mChannel = null;
            }
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                nm.createNotificationChannel(mChannel);
            }
            // With an image URL, posting waits for the load, and both the success and the failure
            // callback end in showNotification, with or without the bitmap.
            if (pushMessage.getImageUrl() != null) {
                final ImageTarget target = new ImageTarget() {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        showNotification(context, null, pushMessage, intent, nm, startPlayTime);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, ImageLoader2.ResourceInfo resourceInfo) {
                        showNotification(context, resource, pushMessage, intent, nm, startPlayTime);
                    }
                };
                try {
                    // post is static, so the call through the null cast still reaches AppHelper's main-thread handler
                    ((AppHelper) null).post(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the application context so the image load is not tied to the
                            // lifetime of the context passed in.
                            ImageLoader2.with(context.getApplicationContext())
                                    .load(pushMessage.getImageUrl())
                                    .into(target);
                        }
                    });
                } catch (Exception e) {
                }
            } else {
                // Without an image URL, the plain notification is posted at once on the caller's
                // thread.
                showNotification(context, null, pushMessage, intent, nm, startPlayTime);
            }
        }
    }
}
