/*
 * Handles the profile reply for the first pending live notice and, when that user is live, marks
 * the notice and slides a reminder banner into the foreground activity. The banner is placed just
 * above the top edge, moved down by RemindSlideInRunnable, moved back up after 3000 ms by
 * RemindSlideOutRunnable, which also advances the notice list, and opens the live room through
 * RemindClickListener. The fields carry notice data captured in MainActivity2, and the runnables
 * and listener read them back.
 */
package com.iqiyi.melmetor.ui.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.MelmetorUser;
import com.iqiyi.ishow.beans.UserProfileInfo;
import com.iqiyi.ishow.view.DimenUtils;
import com.iqiyi.melmetor.R;

import app.base2.BasePageActivity2;
import app.widget.DensityUtils;
import app.log10.NotchUtils;
import app.notice.NoticeRepository;
import app.notify.AppHelper;
import app.update.ActivityHolder;
import app2.PassportSession;
import app2.VipUtil;
import image3.ImageHelper;
import image3.ImageOptions;
import outcome.ApiResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileCallback implements Callback<ApiResponse<UserProfileInfo>> {
        public final MainActivity2 mainActivity;
        public final String id;
        public final String userIcon;
        public final String nickName;
        /**
         * The notice list from the event, used as a queue whose head RemindSlideOutRunnable
         * removes.
         */
        public final List list;
        public final String roomId;
        public final String userId;

        public UserProfileCallback(MainActivity2 mainActivity, String id, String userIcon, String nickName, List list, String roomId, String userId) {
            this.mainActivity = mainActivity;
            this.id = id;
            this.userIcon = userIcon;
            this.nickName = nickName;
            this.list = list;
            this.roomId = roomId;
            this.userId = userId;
        }

        @Override
        public void onResponse(Call<ApiResponse<UserProfileInfo>> call, Response<ApiResponse<UserProfileInfo>> response) {
            // An unsuccessful reply, a missing body, data or basic profile, or an is_live other
            // than "1" ends here with no banner and the notice left unmarked; onFailure ignores
            // errors too.
            if (!response.isSuccessful() || response.body() == null || !response.body().isSuccess()) return;
            UserProfileInfo homePageInfo = response.body().getData();
            if (homePageInfo == null) return;
            MelmetorUser basic = homePageInfo.basic;
            if (basic == null) return;
            String isLive = basic.getIs_live();
            if (isLive == null || !isLive.equals("1")) return;
            // The notice status is updated before the activity checks, so it is marked even when
            // no banner can be shown.
            NoticeRepository.updateMessageStatus(VipUtil.getQencryCookie(), PassportSession.getLoginApi().getCurrentUid(), id);
            // 创建view
            Activity activity = ActivityHolder.getInstance().getActivity();
            if (activity == null) return;
            // A banner is added only when the foreground activity is not a BasePageActivity2;
            // otherwise the list is not advanced from here.
            if (!(activity instanceof BasePageActivity2)) {
                LayoutInflater inflater = activity.getLayoutInflater();
                View  view = inflater.inflate(R.layout.view_live_show, null);
                SimpleDraweeView icon = view.findViewById(R.id.icon);
                TextView title = view.findViewById(R.id.title);
                TextView content = view.findViewById(R.id.content);

                ImageHelper.displayUrlWithOptions(icon, userIcon, new ImageOptions.ImageOptionsBuilder()
                        .setActualScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                        .setProgressiveEnabled(true)
                        .setBorder(Color.parseColor("#ddcbff"), DensityUtils.dpToPx(activity, 2))
                        .build());
                if (title != null) {
                    title.setText(activity.getResources().getString(R.string.remind_live_title));
                }
                if (content != null) {
                    content.setText(String.format(activity.getResources().getString(R.string.remind_live_content), nickName));
                }
                FrameLayout.LayoutParams params;
                // Landscape, as requested by the activity, uses a fixed 355 dp width; otherwise
                // the banner spans the parent minus 8 dp side margins; the height is 66 dp either
                // way.
                if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    params = new FrameLayout.LayoutParams(DensityUtils.dpToPx(activity, 355), DensityUtils.dpToPx(activity, 66));
                } else {
                    params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 66));
                }
                // A top margin of minus 66 dp, the banner's own height, parks it just above the
                // visible area until the slide-in.
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP; // 水平居中，顶部对齐
                // 设置视图在屏幕外上方
                params.topMargin = -DensityUtils.dpToPx(activity, 66);
                params.leftMargin  = DensityUtils.dpToPx(activity, 8);
                params.rightMargin = DensityUtils.dpToPx(activity, 8);
                // 将视图添加到Activity中
                activity.addContentView(view, params);
                // offset adds the status-bar height on notched screens so the banner ends below
                // it. Example: a 66 dp banner at -66 dp moves down by its height plus offset,
                // ending at the top edge, or one status-bar height lower with a notch; it slides
                // in after 1 ms and back out from 3000 ms.
                int offset;
                if (NotchUtils.hasNotch(activity)) {
                    offset = DimenUtils.getStatusBarHeight(activity);
                } else {
                    offset = 0;
                }
                //从上往下滑出
                AppHelper.handler.postDelayed(new RemindSlideInRunnable(this, view, offset), 1);
                //从下往上滑动消失
                AppHelper.handler.postDelayed(new RemindSlideOutRunnable(this, view, offset), 3000);
                view.setOnClickListener(new RemindClickListener(this, activity));
            }
        }

        @Override
        public void onFailure(Call<ApiResponse<UserProfileInfo>> call, Throwable t) {

        }
    }
