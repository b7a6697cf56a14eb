/*
 * Shows the viewer's fan level, experience progress and privilege list for a group. All of this
 * comes from one asynchronous request started from findViews. On success, the response's user info
 * fills the header and progress bar, and the full response builds the privilege list. The top-left
 * arrow leaves the page in one of two ways chosen by embedded: it closes the whole container, or
 * it asks parentListener to go back one page. Tapping the auto-light image posts event 2128 with
 * the stored user info once that info has loaded.
 */
package jalsaria.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.lovegroup.PrivilegeInfo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.ImageCircleView;

import app.base2.BaseDialogFragment;
import app.net2.ApiHolder;
import app.net2.ResultMapper;
import app.notify.NotificationCenter;
import app.account2.ServiceConfig;
import app.log10.TextFormat;
import outcome.ApiResponse;
import jalsaria.ui.PrivilegeAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 真爱团粉丝特权页面。
 */
public class MyPrivilegeDialogFragment extends BaseDialogFragment {
    public SimpleDraweeView privilegeImage;
    public TextView leftArrowView;
    public ImageCircleView avatarView;
    public TextView nameView;
    public ImageView medalView;
    public TextView levelView;
    public ProgressBar experienceBar;
    public RecyclerView privilegeList;
    public SimpleDraweeView autoLightImage;
    public String groupId;
    /**
     * Set only by bindUserInfo, so it stays null until the request succeeds.
     */
    public PrivilegeInfo.UserInfo userInfo;
    /** 是否作为只打开特权页的容器的首个子页面。 */
    public boolean embedded;
    /** 父容器，可为空。 */
    public JalsaRiaContainerDialog parentListener;

    public static MyPrivilegeDialogFragment newInstance(String groupId, boolean embedded) {
        MyPrivilegeDialogFragment dialog = new MyPrivilegeDialogFragment();
        dialog.groupId = groupId;
        dialog.embedded = embedded;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_love_privillege, container, false);
    }

    /**
     * 设置父容器，非嵌入时左上角箭头通过它退回上一屏。
     */
    public void setParentListener(JalsaRiaContainerDialog parentListener) {
        this.parentListener = parentListener;
    }

    @Override
    public void findViews(View root) {
        privilegeImage = root.findViewById(R.id.sdv_privilege);
        leftArrowView = root.findViewById(R.id.tv_left_arrow);
        privilegeList = root.findViewById(R.id.rec_privilege);
        autoLightImage = root.findViewById(R.id.sdv_auto_light_service);
        avatarView = root.findViewById(R.id.icon_iv);
        nameView = root.findViewById(R.id.name_tv);
        levelView = root.findViewById(R.id.level_dec_tv);
        medalView = root.findViewById(R.id.medal_iv);
        experienceBar = root.findViewById(R.id.task_progress);

        // loadPrivilegeInfo only enqueues the request, so its callback runs later and finds every
        // view already assigned.
        leftArrowView.setOnClickListener(this::onBackClicked);
        privilegeImage.setOnClickListener(MyPrivilegeDialogFragment::onPrivilegeClicked);
        loadPrivilegeInfo();
        autoLightImage.setOnClickListener(this::onUserInfoClicked);
    }

    /** 左上角箭头：嵌入时关闭父容器，否则让父容器退回上一屏。 */
    private void onBackClicked(View view) {
        if (this.embedded) {
            // When embedded, the page uses the parent fragment instead of parentListener. If that
            // parent is not a JalsaRiaContainerDialog, the tap does nothing.
            if (getParentFragment() != null && getParentFragment() instanceof JalsaRiaContainerDialog) {
                ((JalsaRiaContainerDialog) getParentFragment()).closeDialog();
                return;
            }
            return;
        }
        // A page that is not embedded goes back one page through the container, and the container
        // closes the dialog when it has nothing left to pop.
        JalsaRiaContainerDialog parent = this.parentListener;
        if (parent != null) {
            parent.goBack();
        }
    }

    public final void loadPrivilegeInfo() {
        // The request sends the con source value and groupId. Retrofit's enqueue returns at once
        // and calls back later.
        ApiHolder.getInstance().getService(QXApi.class)
                .getJalsaRiaPrivilege(ServiceConfig.getInstance().getConSource().getValue(), groupId)
                .enqueue(new Callback<ApiResponse<PrivilegeInfo>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<PrivilegeInfo>> call, Response<ApiResponse<PrivilegeInfo>> response) {
                        // ResultMapper decides success. Only then is the body read, and the user
                        // info is bound before the privilege list.
                        if (ResultMapper.fromResponse(response).success) {
                            PrivilegeInfo data = response.body().getData();
                            applyUserInfo(MyPrivilegeDialogFragment.this, data.userInfo);
                            applyFansPrivilege(MyPrivilegeDialogFragment.this, data);
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<PrivilegeInfo>> call, Throwable throwable) {
                        // Failures are only logged, and the views keep their layout defaults.
                        Log.e("MyPrivilegeDialogFragme", throwable.getMessage());
                    }
                });
    }

    public final void bindUserInfo(PrivilegeInfo.UserInfo userInfo) {
        this.userInfo = userInfo;
        nameView.setText(userInfo.name);
        g60.lpt8.u(getContext()).m(userInfo.icon).i(avatarView);
        g60.lpt8.u(getContext()).m(userInfo.fansMedalUrl).i(medalView);
        // Progress is userExperience divided by the sum of userExperience and leftExperience, as a
        // percentage truncated to an int. Example: a userExperience of "300" and a leftExperience
        // of "100" give 300 / 400 × 100 = 75.
        experienceBar.setProgress((int) (TextFormat.parseDoubleOrZero(userInfo.userExperience)
                / (TextFormat.parseDoubleOrZero(userInfo.userExperience) + TextFormat.parseInt(userInfo.leftExperience)) * 100.0D));
        // Only a leftExperience equal to the exact string "0" chooses the top-level message.
        // Otherwise the text shows the remaining value and nextLevel.
        if (TextUtils.equals(userInfo.leftExperience, "0")) {
            levelView.setText("恭喜你，你的真爱等级已提升至最高级啦");
        } else {
            levelView.setText("还需" + userInfo.leftExperience + "真爱值升级到Lv" + userInfo.nextLevel);
        }
    }

    public final void bindFansPrivilege(PrivilegeInfo info) {
        // If any of the three is missing, no adapter is set and the list stays empty.
        if (info == null || info.fansPrivilege == null || info.userInfo == null) {
            return;
        }
        // The privileges are passed to PrivilegeAdapter together with the viewer's level.
        PrivilegeAdapter adapter = new PrivilegeAdapter(info.fansPrivilege, info.userInfo.level);
        privilegeList.setLayoutManager(new LinearLayoutManager(getContext()));
        privilegeList.setAdapter(adapter);
    }

    public static void onPrivilegeClicked(View view) {
    }

    private void onUserInfoClicked(View view) {
        // Until the request succeeds, userInfo is null and the tap does nothing.
        if (userInfo != null) {
            NotificationCenter.getInstance().notifyObservers(2128, userInfo);
        }
    }

    /**
     * These static forwarders let the request callback reach the bind methods of the given
     * instance.
     */
    public static void applyUserInfo(MyPrivilegeDialogFragment dialog, PrivilegeInfo.UserInfo userInfo) {
        dialog.bindUserInfo(userInfo);
    }

    public static void applyFansPrivilege(MyPrivilegeDialogFragment dialog, PrivilegeInfo info) {
        dialog.bindFansPrivilege(info);
    }
}
