/*
 * Displays a centered follow prompt for one user, with an avatar, a follow button and a close
 * button. showDialog fills in the user id, source and close listener before showing, because
 * show() immediately calls loadUserCard. loadUserCard fetches the user card to draw the avatar and
 * reveals the follow button unless the target is the logged-in user. While attached, the dialog
 * observes NotificationCenter ids 2319, 2162 and 2167. A follow tap requires login and then calls
 * FollowRequests; both its success and error paths report onClose and dismiss.
 */
package com.iqiyi.ishow.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.ishow.beans.attention.FollowResultBean;
import com.iqiyi.ishow.beans.profilecard.UserCardData;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.ServiceConfig;
import app.base2.ErrorCallback;
import app.base2.ResponseCallback;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.follow2.FollowRequests;
import app.log10.WindowUtils;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;
import app.util4.ToastHelper;
import analytics.PingbackReporter;

import imageloader.ImageLoader2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttentionTipsDialog extends Dialog implements NotificationCenter.Observer, View.OnClickListener{
    /**
     * Optional close listener; every call site checks it for null.
     */
    ItemOnClickListener listener = null;
    private Context context;
    private TextView closeBtn;
    private ImageCircleView userIcon;
    private TextView createFriendshipsBtn;
    private String attentionUserId;
    private QXApi api;
    private String source;

    public static void showDialog(Context context, String attentionUserId, String source, ItemOnClickListener listener) {
        AttentionTipsDialog dialog = new AttentionTipsDialog(context);
        try{
            // The cast throws when context is not a FragmentActivity; the exception is printed and
            // the owner activity stays unset, which the login branch of onClick reads back.
            dialog.setOwnerActivity((FragmentActivity) context);
        }catch (Exception e){
            e.printStackTrace();
        }
        // These must be set before show(), which immediately loads the card for attentionUserId.
        dialog.attentionUserId = attentionUserId;
        dialog.source = source;
        dialog.listener = listener;
        // Outside debug builds, and for any source other than "LiveCover", the window is shown
        // non-focusable, the status bar mode is applied to it, and focusability is then restored;
        // otherwise the dialog is shown directly.
        if (!RuntimeUtils.getDebugBuild() && (TextUtils.isEmpty(source) || !"LiveCover".equals(source))) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            dialog.show();
            WindowUtils.setStatusBarMode(dialog.getWindow(), true);
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } else {
            dialog.show();
        }
    }

    public AttentionTipsDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_attention_tips_center);
        initViews();
        userIcon.setOnClickListener(this);
        createFriendshipsBtn.setOnClickListener(this);
        closeBtn.setOnClickListener(this);
        // Fetched once per dialog and shared by the card and follow-status requests.
        api = ApiHolder.getInstance().getService(QXApi.class);
        // Used to open the profile from the avatar tap; cleared again in onDetachedFromWindow.
        this.context = context;
    }

    private void checkFollowStatus(String attentionUserId){
        api.isfollow(attentionUserId).enqueue(new Callback<ApiResponse<String>>() {
            @Override
            public void onResponse(Call<ApiResponse<String>> call, Response<ApiResponse<String>> response) {
            }

            @Override
            public void onFailure(Call<ApiResponse<String>> call, Throwable t) {
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        // Id 2319 reloads the whole card for the current user. Ids 2162 and 2167 only recheck
        // follow status, and only when args[0], read as a String user id, matches the shown user.
        if(id == 2319){
            loadUserCard(attentionUserId);
        }else if(id == 2162 || id == 2167){
            if(args != null && args.length > 0 && args[0] != null){
                String uid = (String) args[0];
                if (!StringUtils.isBlank(uid) && uid.equals(attentionUserId)) {
                    checkFollowStatus(attentionUserId);
                }
            }
        }
    }

    //init views
    private void initViews() {
        userIcon = findViewById(R.id.user_icon);
        createFriendshipsBtn = findViewById(R.id.create_friendships);
        closeBtn = findViewById(R.id.close_btn);
    }

    public void loadUserCard(String user_id) {
        // Stored first so later notifications and clicks refer to the user being loaded.
        this.attentionUserId = user_id;
        api.user_card(ServiceConfig.getInstance().getUserService().getAuthCookie(), user_id).enqueue(new Callback<ApiResponse<UserCardData>>() {
            @Override
            public void onResponse(Call<ApiResponse<UserCardData>> call, Response<ApiResponse<UserCardData>> response) {
                try {
                    // An HTTP error, missing body, unsuccessful API result or missing data each
                    // return with the avatar unchanged; exceptions while drawing are printed and
                    // swallowed, and network failure is ignored.
                    if (!response.isSuccessful()) {return;}
                    if (null == response.body() || !response.body().isSuccessful() || null == response.body().getData()) {return;}
                    UserCardData data = response.body().getData();
                    ImageLoader2.with(getContext()).load(data.user_icon).placeholder(R.drawable.person_avator_default).into(userIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<UserCardData>> call, Throwable t) {}
        });

        checkFollowStatus(attentionUserId);

        // The follow button is only ever made visible here, never hidden by this class.
        if(!attentionUserId.equals(ServiceConfig.getInstance().getUserService().getUserId())){
            createFriendshipsBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the removals in onDetachedFromWindow, so notifications reach the dialog only
        // while its window is attached.
        NotificationCenter.getInstance().addObserver(this, 2319);
        NotificationCenter.getInstance().addObserver(this, 2162);
        NotificationCenter.getInstance().addObserver(this, 2167);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close_btn) {
            PingbackReporter.sendClick("room", "room_tcgztc", "room_tcgztc_jtc");
            if(listener != null){
                listener.onClose();
            }
            dismiss();
        } else if (id == R.id.user_icon) {
            ServiceConfig.getInstance().getRouter().showUserProfile(context, attentionUserId);
        } else if (id == R.id.create_friendships) {
            PingbackReporter.sendClick("room", "room_tcgztc", "room_tcgztc_tcbgz");
            // Logged-out users get the login dialog instead of a follow request.
            if (!ServiceConfig.getInstance().getUserService().isLogin()) {
                try {
                    ServiceConfig.getInstance().getRouter().showLoginDialog((FragmentActivity) getOwnerActivity());
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            } else {
                // Compares the button's displayed text with the friendship_added string; a follow
                // request is sent only when they differ.
                if(!TextUtils.equals(((TextView)view).getText(), getContext().getApplicationContext().getString(R.string.friendship_added))
                ){
                    addFriend(attentionUserId);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        context = null;
        NotificationCenter.getInstance().removeObserver(this, 2319);
        NotificationCenter.getInstance().removeObserver(this, 2162);
        NotificationCenter.getInstance().removeObserver(this, 2167);
    }

    @Override
    public void onStart() {
        super.onStart();
        android.view.WindowManager.LayoutParams mLayoutParams = getWindow().getAttributes();
        if (mLayoutParams == null) {
            mLayoutParams = new android.view.WindowManager.LayoutParams();
        }
        // Width is the screen width minus 53 dp on each side. For example, if 53 dp converts to
        // 159 px on a 1080 px screen, the width is 1080 - 318 = 762 px. The window is then offset
        // 20 px on y and given a light 0.1 dim.
        mLayoutParams.width = DensityUtils.getScreenWidth() - DensityUtils.dip2px(getContext(), 53) * 2;
        mLayoutParams.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.CENTER;
        mLayoutParams.y = 20;
        mLayoutParams.dimAmount = 0.1f;
        getWindow().setAttributes(mLayoutParams);
        getWindow().setWindowAnimations(R.style.slide_out_dialog);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    public void show() {
        super.show();
        // Each show reloads the card, so a reused dialog refreshes its avatar and follow status.
        loadUserCard(attentionUserId);
    }

    /**
     * 弹窗关闭时的回调
     */
    public interface ItemOnClickListener {
        void onClose();
    }

    private void addFriend(final String userId) {

        // Sends the source given to showDialog with the request; success and failure both report
        // onClose and dismiss, and failure also shows a toast.
        FollowRequests.followUserWithSource(userId, 0, source, new ResponseCallback<FollowResultBean>() {
            @Override
            public void response(final FollowResultBean bean) {
                if(listener != null){
                    listener.onClose();
                }
                AttentionTipsDialog.this.dismiss();
            }
        }, new ErrorCallback() {
            @Override
            public void error(Throwable error) {
                ToastHelper.showShortRes(R.string.friendship_create_failed);
                if(listener != null){
                    listener.onClose();
                }
                AttentionTipsDialog.this.dismiss();
            }
        });

    }

}
