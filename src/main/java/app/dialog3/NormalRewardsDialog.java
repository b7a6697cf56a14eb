/*
 * Centered dialog telling the user that the normal rewards are done and offering an unlock, with
 * its data supplied by an UnlockPresenter. showDialog registers a DetailCallback on the presenter.
 * The UnlockLevelRewardDetail is stored and the dialog shown only when the presenter delivers it,
 * so findViews and buildGoodsList see the loaded data. The unlock button hands the new-user and
 * first-unlock flags back to the presenter and dismisses when the presenter reports a result,
 * whatever the outcome.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.ishow.beans.task.GoodsNormalBean;
import com.iqiyi.ishow.beans.task.UnlockLevelRewardDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.task.adapter.GoodsListAdapter;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;

public class NormalRewardsDialog extends BaseDialogFragment implements View.OnClickListener {

    public FragmentManager fragmentManager;

    public UnlockPresenter listener;

    public GoodsListAdapter adapter;

    /**
     * Set by the detail callback just before show; findViews skips the text setup when it is null.
     */
    public UnlockLevelRewardDetail rewardDetail;

    /**
     * Copied from rewardDetail in findViews and passed back in requestUnlock; they stay 0 when the
     * detail is null.
     */
    public int isNewUser, isFirstUnlock;

    public static NormalRewardsDialog newInstance() {
        NormalRewardsDialog dialog = new NormalRewardsDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_first_upgrade_tip, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public void findViews(View root) {
        if (root == null)
            return;
        // Outside taps do not dismiss; the close and unlock buttons do.
        getDialog().setCanceledOnTouchOutside(false);
        TextView txtUnlock = root.findViewById(R.id.txt_unlock);
        FrameLayout fl_tips = root.findViewById(R.id.fl_tips);
        TextView price_tip_icon_text = root.findViewById(R.id.price_tip_icon_text);
        TextView title = root.findViewById(R.id.title);
        TextView subTitle = root.findViewById(R.id.sub_title);
        RelativeLayout rl_button = root.findViewById(R.id.rl_button);
        root.findViewById(R.id.btn_close).setOnClickListener(this);
        root.findViewById(R.id.btn_unlock).setOnClickListener(this);

        MaxHeightRecyclerView goodsList = (MaxHeightRecyclerView) root.findViewById(R.id.list_goods);
        goodsList.setLayoutManager(new LinearLayoutManager(getContext()));
        goodsList.setMaxHeight(DensityUtils.dpToPx(getContext(), 218));
        // The adapter is built once here from rewardDetail, so the detail must be in place before
        // the view is created. showDialog ensures this by calling show only from the detail
        // callback.
        adapter = new GoodsListAdapter(getContext(), buildGoodsList(), false);
        goodsList.setAdapter(adapter);
        // once the list reaches its maximum height, give the button row some vertical spacing
        goodsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Fires after every layout pass, and the cast assumes rl_button sits in a
                // LinearLayout. The 218dp threshold matches the max height set above, so the 10dp
                // top and 8dp bottom margins apply only when the list is capped.
                if (goodsList.getHeight() >= DensityUtils.dpToPx(getContext(), 218)) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_button.getLayoutParams();
                    lp.setMargins(0, DensityUtils.dpToPx(getContext(), 10), 0, DensityUtils.dpToPx(getContext(), 8));
                    rl_button.setLayoutParams(lp);
                }
            }
        });

        if (rewardDetail == null) {
            return;
        }

        // The tip badge shows only when button_tips is non-empty; otherwise it is removed from
        // layout.
        if (!TextUtils.isEmpty(rewardDetail.button_tips)) {
            fl_tips.setVisibility(View.VISIBLE);
            price_tip_icon_text.setText(rewardDetail.button_tips);
        } else {
            fl_tips.setVisibility(View.GONE);
        }

        txtUnlock.setText(rewardDetail.unlock_button_text);
        // Title and subtitle are fixed strings here, not taken from rewardDetail.
        subTitle.setText("还有价值1000元高级通行证奖励待你领取");
        title.setText("你已领取完所有普通奖励");
        goodsList.setMinimumHeight(0);
        isNewUser = rewardDetail.is_new_user;
        isFirstUnlock = rewardDetail.is_first_unlock;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams window) {
        super.onConfigWindow(window);
        // 316dp wide, height -2 (WRAP_CONTENT), centered, with the platform's default dialog
        // animation.
        window.width = DensityUtils.dpToPx(getContext(), 316);
        window.height = -2;
        window.gravity = Gravity.CENTER;
        window.windowAnimations = android.R.style.Animation_Dialog;
    }

    /**
     * If manager is null, nothing is registered. If listener is null, the dialog is never shown,
     * since show runs only inside the callback.
     */
    public void showDialog(FragmentManager manager, UnlockPresenter listener) {
        this.fragmentManager = manager;
        if (manager == null) {
            return;
        }
        this.listener = listener;
        if (listener != null) {
            listener.setDetailCallback(new DetailCallback() {
                @Override
                public void onDetailLoaded(UnlockLevelRewardDetail detail) {
                    rewardDetail = detail;
                    show(fragmentManager, "FinishNormalRewardsDialog");
                }
            });
        }
    }

    /**
     * Wraps the whole claimable list into one group entry. It returns an empty list when the
     * detail or its list is null or empty, which leaves the goods list blank.
     */
    public final List<GoodsNormalBean> buildGoodsList() {
        List<GoodsNormalBean> result = new ArrayList<>();
        if (rewardDetail != null && rewardDetail.can_receive_reward_list != null && rewardDetail.can_receive_reward_list.size() > 0) {
            result.add(new GoodsNormalBean(1, "", rewardDetail.can_receive_reward_list));
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_unlock) {
            if (listener != null) {
                // Dismisses on any result, success or failure; errMsg is not shown.
                listener.requestUnlock(new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String errMsg) {
                        dismiss();
                    }
                }, isNewUser, isFirstUnlock);
            }
        } else if (id == R.id.btn_close) {
            dismiss();
        }
    }

    public interface DetailCallback {
        void onDetailLoaded(UnlockLevelRewardDetail detail);
    }

    public interface ResultCallback {
        void onResult(boolean success, String errMsg);
    }

    /**
     * Supplied by the caller of showDialog: setDetailCallback receives the callback that shows the
     * dialog, and requestUnlock performs the unlock and reports back through ResultCallback.
     */
    public interface UnlockPresenter {
        void requestUnlock(ResultCallback  callback, int isNewUser, int isFirstUnlock);

        void setDetailCallback(DetailCallback callback);
    }
}
