/*
 * Shows the room's notice text in a transparent, top-anchored dialog, with its arrow and container
 * placed from caller-supplied pixel offsets. The text comes first from the shared LiveRoomState
 * room info. Each start fetches room info for roomId, and if a non-empty, different notice arrives
 * while the dialog is showing, it updates both the view and the shared state. With reporting
 * enabled, the start also gives the weak handler a dismiss runnable with the five-second delay,
 * and an early dismiss sends a pingback. roomId and the reporting flag are set only by create.
 */
package app.pelnevel.result;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.beans.multiPlayer.RoomInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;

import analytics.PingbackReporter;
import app.account2.LiveRoomState;
import app.widget.DensityUtils;
import app.log10.Logger2;
import app.net2.ApiHolder;
import outcome.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoomDescriptionDialog extends Dialog implements DialogInterface.OnDismissListener {

    /**
     * Used only when reporting is enabled.
     */
    private final int autoDismissMillis = 5000; //5s后自动关闭

    private String roomId;
    private ImageView arrowView;
    private TextView descView;

    private int topOffset = 0;
    private int arrowOffset = 0;

    private String noticeMsg = "";

    private boolean reportEnabled = false;

    /**
     * Recorded when reporting starts; onDismiss compares the dismiss time against it.
     */
    private long shownTime = 0;
    /**
     * Created in onStart only when reporting is enabled and null otherwise, so the lifecycle
     * methods check it before use.
     */
    private WeakHandler handler = null;


    /**
     * arrowX places the arrow horizontally and topMargin places the container vertically, both in
     * pixels.
     */
    public RoomDescriptionDialog(Context context, int arrowX, int topMargin) {
        super(context);
        topOffset = topMargin;
        arrowOffset = arrowX;
        initViews(context);
    }

    private void initViews(Context context) {
        //隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //加载布局
        setContentView(R.layout.room_desc_dialog);

        ViewGroup layout = findViewById(R.id.room_desc_container);
        arrowView = findViewById(R.id.solid_arrow);
        descView = findViewById(R.id.desc_detail_tv);
        descView.setMovementMethod(new ScrollingMovementMethod());

        if (LiveRoomState.getInstance().getRoomItem() != null
                && LiveRoomState.getInstance().getRoomItem().getRoomInfo() != null) {
            noticeMsg = LiveRoomState.getInstance().getRoomItem().getRoomInfo().getNoticeMsg();
            descView.setText(noticeMsg);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.0f;    //设置背景的变暗度
        getWindow().setAttributes(params);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // The margin is measured below the status bar, so its height is subtracted; e.g. an offset
        // of 300 with a 60-pixel bar gives 240.
        layoutParams.topMargin = topOffset - DensityUtils.getStatusBarHeight(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        layoutParams.width = -1;
        layoutParams.height = -2;
        layout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams arrowLayoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // The arrow's left edge sits 15 dp left of arrowX; e.g. arrowX 200 at density 2 gives 170.
        arrowLayoutParams.leftMargin = arrowOffset - app.widget.DensityUtils.dpToPx(context, 15.f);
        arrowView.setLayoutParams(arrowLayoutParams);
    }



    /**
     * Writes the notice back to the shared room info so later dialogs open with it; this does
     * nothing when no room info is loaded.
     */
    private void updateNotice(String notice) {
        if (LiveRoomState.getInstance().getRoomItem() != null
                && LiveRoomState.getInstance().getRoomItem().getRoomInfo() != null) {
            LiveRoomState.getInstance().getRoomItem().getRoomInfo().setNoticeMsg(notice);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            handler.e(null);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (handler != null) {
            handler.e(null);
        }
        if (reportEnabled && System.currentTimeMillis() - shownTime < 4500) {   // slightly shorter than the auto-dismiss delay
            // A single block entry for the room description, sent as a batch of one after the
            // common parameters are added.
            Map<String, String> pingbackFields = new HashMap<>();
            pingbackFields.put("rpage", "room");
            pingbackFields.put("block", "room_description");
            pingbackFields.put("t", "22");
            PingbackReporter.addCommonParams(pingbackFields);
            ArrayList<Map<String, String>> clickList = new ArrayList<>();
            clickList.add(pingbackFields);
            PingbackReporter.sendBlockBatch(clickList);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onStart() {
        super.onStart();
        //设置透明背景
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置宽高
        getWindow().setLayout(-1, -2);
        //设置显示位置
        getWindow().setGravity(Gravity.TOP);


        // The fetch runs on every start, so reopening the dialog refreshes the notice.
        QXApi apiService = ApiHolder.getInstance().getService(QXApi.class);
        apiService.fetchRoomInfo(roomId, "1", "0").enqueue(new Callback<ApiResponse<RoomInfo>>() {
            @Override
            public void onResponse(Call<ApiResponse<RoomInfo>> call, Response<ApiResponse<RoomInfo>> response) {
                // An HTTP failure, empty body or unsuccessful API response is only logged; the
                // text already shown stays.
                if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful()) {
                    Logger2.logError("RoomDescriptionDialog", "fetchRoomInfo http request failed");
                    return;
                }

                RoomInfo roomInfo = response.body().getData();
                // Empty or unchanged notices are ignored, and a result that arrives after the
                // dialog has closed is dropped.
                if (roomInfo != null
                        && !TextUtils.isEmpty(roomInfo.getNoticeMsg()) && !roomInfo.getNoticeMsg().equals(noticeMsg)) {
                    if (RoomDescriptionDialog.this.isShowing()) {
                        noticeMsg = roomInfo.getNoticeMsg();
                        descView.setText(noticeMsg);
                        updateNotice(noticeMsg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<RoomInfo>> call, Throwable t) {
                Logger2.logError("RoomDescriptionDialog", "fetchRoomInfo http request failed");
            }
        });

        if (reportEnabled) {
            // The dialog registers itself as dismiss listener only here, so onDismiss and its
            // pingback run only when reporting.
            setOnDismissListener(this);
            handler = new WeakHandler();
            shownTime = System.currentTimeMillis();
            handler.c(new Runnable() {
                @Override
                public void run() {
                    // Dismisses only if the dialog is still showing when the runnable fires.
                    if (RoomDescriptionDialog.this.isShowing()) {
                        RoomDescriptionDialog.this.dismiss();
                    }
                }
            }, (long) autoDismissMillis);

            descView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (MotionEvent.ACTION_UP == event.getAction()) {
                        handler.e(null);
                    }
                    // Returning false leaves the touch to the scrolling movement method, so the
                    // text still scrolls.
                    return false;
                }
            });
        }
    }

    /**
     * The argument order differs from the constructor (arrowOffset then topOffset here, arrowX
     * then topMargin there), and each value is passed to the matching parameter.
     */
    public static RoomDescriptionDialog create(Context context, String roomId, int arrowOffset, int topOffset, boolean reportEnabled) {
        RoomDescriptionDialog dialog = new RoomDescriptionDialog(context, arrowOffset, topOffset);
        // Back presses and outside taps close the dialog, which triggers onDismiss when reporting.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.roomId = roomId;
        dialog.reportEnabled = reportEnabled;
        return dialog;
    }
}
