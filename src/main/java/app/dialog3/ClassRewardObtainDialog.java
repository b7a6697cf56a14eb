/*
 * Shows a centered 316 dp dialog that lists the rewards from a ReceiveRewardDetail and offers one
 * of two button setups. newInstance records the ClassTaskFragment callback and the reward id,
 * showRewardDialog stores the detail and shows the dialog, and findViews builds the buttons and
 * the list from that detail. Click handling reports back to the callback. The close, left and
 * single buttons call onRewardDismissed only while the "isFirstUpdate" preference is true, then
 * clear it. The right button calls onUnlockIntroClick, and the single button may also route the
 * detail's action.
 */
package app.dialog3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.ishow.beans.task.GoodsNormalBean;
import com.iqiyi.ishow.beans.task.ReceiveRewardDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.task.adapter.ClassTaskFragment;
import app.task.adapter.GoodsListAdapter;
import app.util4.AppPreferences;
import app.util4.AppUtils;

public class ClassRewardObtainDialog extends BaseDialogFragment implements View.OnClickListener {

    public MaxHeightRecyclerView rewardList;
    public ReceiveRewardDetail rewardDetail;
    public FragmentManager fragmentManager;
    /**
     * Receives the dismissal and unlock-intro events. onClick calls it directly, so it must be
     * supplied through newInstance.
     */
    public ClassTaskFragment rewardCallback;
    /**
     * Passed back unchanged to every callback method.
     */
    public String rewardId;
    public LinearLayout doubleButtonLayout;
    public RelativeLayout buttonLayout;

    public static ClassRewardObtainDialog newInstance(ClassTaskFragment rewardCallback, String rewardId) {
        ClassRewardObtainDialog dialog = new ClassRewardObtainDialog();
        dialog.rewardCallback = rewardCallback;
        dialog.rewardId = rewardId;
        return dialog;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Uses a fixed 316 dp width and content height, centered, with the standard dialog
        // animation.
        params.width = DensityUtils.dpToPx(getContext(), 316);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void findViews(View rootView) {
        if (rootView == null) {
            return;
        }
        // Without a detail the method stops here, so no click listeners are attached and the list
        // never gets an adapter.
        if(rewardDetail == null){
            return;
        }
        TextView leftButtonText;
        // leftButtonText holds the view with id single_button_text. The view with id
        // left_button_text is reached only through its click listener below.
        leftButtonText = (TextView) rootView.findViewById(R.id.single_button_text);
        TextView rightButtonText = (TextView) rootView.findViewById(R.id.right_button_text);
        ImageView closeBtn = rootView.findViewById(R.id.close_btn);
        TextView limitTipIcon = rootView.findViewById(R.id.limit_tip_icon_text);
        // The limit tip shows only when hasDownloadReward equals 1.
        if(rewardDetail.hasDownloadReward == 1){
            limitTipIcon.setVisibility(View.VISIBLE);
        }else{
            limitTipIcon.setVisibility(View.GONE);
        }
        doubleButtonLayout = rootView.findViewById(R.id.double_button_ly);
        buttonLayout = rootView.findViewById(R.id.rl_button);
        // First pass: a non-empty introUnlockDesc shows the two-button row with that text.
        // Otherwise the single button shows button_title or the default label, and the close icon
        // is visible only when button_title is set.
        if(rewardDetail.introUnlockDesc != null && !TextUtils.isEmpty(rewardDetail.introUnlockDesc)){
            doubleButtonLayout.setVisibility(View.VISIBLE);
            rightButtonText.setText(rewardDetail.introUnlockDesc);
            leftButtonText.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
        }else{
            doubleButtonLayout.setVisibility(View.GONE);
            leftButtonText.setVisibility(View.VISIBLE);
            if(rewardDetail.button_title != null && !TextUtils.isEmpty(rewardDetail.button_title)){
                leftButtonText.setText(rewardDetail.button_title);
                closeBtn.setVisibility(View.VISIBLE);
            }else{
                leftButtonText.setText("我知道了");
                closeBtn.setVisibility(View.GONE);
            }
        }
        // This second pass sets the same views after the first, so its result is what appears. A
        // non-empty button_title wins and shows the single button plus the close icon. Otherwise a
        // non-empty introUnlockDesc shows the two-button row, and with neither field set, the
        // single button shows the default label with no close icon. Example: when both fields are
        // set, the single button shows button_title.
        if(rewardDetail.button_title != null && !TextUtils.isEmpty(rewardDetail.button_title)){
            doubleButtonLayout.setVisibility(View.GONE);
            leftButtonText.setVisibility(View.VISIBLE);
            leftButtonText.setText(rewardDetail.button_title);
            closeBtn.setVisibility(View.VISIBLE);
        } else if(rewardDetail.introUnlockDesc != null && !TextUtils.isEmpty(rewardDetail.introUnlockDesc)){
            doubleButtonLayout.setVisibility(View.VISIBLE);
            rightButtonText.setText(rewardDetail.introUnlockDesc);
            leftButtonText.setVisibility(View.GONE);
            closeBtn.setVisibility(View.GONE);
        }else{
            doubleButtonLayout.setVisibility(View.GONE);
            leftButtonText.setVisibility(View.VISIBLE);
            leftButtonText.setText("我知道了");
            closeBtn.setVisibility(View.GONE);
        }
        // All four controls share onClick, including any that are hidden.
        rootView.findViewById(R.id.left_button_text).setOnClickListener(this);
        rootView.findViewById(R.id.right_button_text).setOnClickListener(this);
        rootView.findViewById(R.id.single_button_text).setOnClickListener(this);
        rootView.findViewById(R.id.close_btn).setOnClickListener(this);
        rewardList = rootView.findViewById(R.id.list_goods);
        // Caps the reward list at 218 dp, the same value that the layout listener below compares
        // against.
        rewardList.setMaxHeight(DensityUtils.dpToPx(getContext(), 218));
        rewardList.setMinimumHeight(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rewardList.setLayoutManager(linearLayoutManager);
        GoodsListAdapter goodsAdapter = new GoodsListAdapter(getContext(), buildRewardList(), false);
        rewardList.setAdapter(goodsAdapter);
        // When the list reaches the cap, the button area gets a 10 dp top margin and a 24 dp
        // bottom margin. The cast requires buttonLayout's parent to use LinearLayout parameters.
        rewardList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (rewardList.getHeight() >= DensityUtils.dpToPx(getContext(), 218)) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
                    layoutParams.setMargins(0, DensityUtils.dpToPx(getContext(), 10), 0, DensityUtils.dpToPx(getContext(), 24));
                    buttonLayout.setLayoutParams(layoutParams);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_obtain_rewards, container, false);
        return view;
    }

    /**
     * A null fragment manager returns before the detail is stored or anything is shown. The detail
     * is stored before show so that findViews can read it.
     */
    public void showRewardDialog(FragmentManager fragmentManager, ReceiveRewardDetail rewardDetail) {
        this.fragmentManager = fragmentManager;
        if (this.fragmentManager == null) {
            return;
        }
        this.rewardDetail = rewardDetail;
        this.show(fragmentManager, "ClassRewardObtainDialog");
    }

    /**
     * Wraps all reward items into one GoodsNormalBean; the list is empty when rewardDetail or its
     * items are null.
     */
    public final List<GoodsNormalBean> buildRewardList() {
        List<GoodsNormalBean> goodsNormalBeans = new ArrayList<>();
        if (rewardDetail != null) {
            if (rewardDetail.items != null) {
                GoodsNormalBean goodsNormalBean = new GoodsNormalBean(1, "", rewardDetail.items);
                goodsNormalBeans.add(goodsNormalBean);
            }
        }

        return goodsNormalBeans;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close dismisses first, then reports. onRewardDismissed runs only when isShow equals 1
        // and the isFirstUpdate preference is true. The flag is then cleared, so later dismissals
        // skip the call while it stays false.
        if (id == R.id.close_btn) {
            dismiss();
            if(rewardDetail!= null && rewardDetail.isShow == 1){
                if(AppPreferences.getInstance().getBooleanValue("isFirstUpdate", false)){
                    rewardCallback.onRewardDismissed(rewardId);
                    AppPreferences.getInstance().putBooleanValue("isFirstUpdate", false);
                }
            }

        } else if (id == R.id.left_button_text) {
            // The left button makes the same one-time report as close, but reports before
            // dismissing.
            if(rewardDetail!= null && rewardDetail.isShow == 1){
                if(AppPreferences.getInstance().getBooleanValue("isFirstUpdate", false)){
                    rewardCallback.onRewardDismissed(rewardId);
                    AppPreferences.getInstance().putBooleanValue("isFirstUpdate", false);
                }
            }
            dismiss();
        }else if(id == R.id.right_button_text){
            // Sends the unlock-intro event for this reward id and closes, without checking the
            // preference flag.
            rewardCallback.onUnlockIntroClick(rewardId);
            dismiss();
        }else if(id == R.id.single_button_text){
            // The single button makes the same one-time report, then dismisses, then routes the
            // detail's action.
            if(rewardDetail!= null && rewardDetail.isShow == 1){
                if(AppPreferences.getInstance().getBooleanValue("isFirstUpdate", false)){
                    rewardCallback.onRewardDismissed(rewardId);
                    AppPreferences.getInstance().putBooleanValue("isFirstUpdate", false);
                }
            }
            dismiss();
            // The action is serialized to JSON with the shared Gson instance and passed to
            // ActionRouter. A null action just leaves the dialog closed.
            if(rewardDetail != null && rewardDetail.action!= null){
                ActionRouter.getInstance().handleAction(getContext(), AppUtils.gson.toJson(rewardDetail.action),null);
            }
        }
    }
}
