/*
 * Centered dialog shown after a level upgrade, listing rewards and a countdown until the pass
 * rewards reset, with its data supplied by an UpgradePresenter. newInstance stores endTime.
 * showDialog waits for the presenter's DetailCallback before storing the UpgradeLevelRewardDetail
 * and showing, so findViews builds the list and texts from loaded data. The unlock button asks the
 * presenter to unlock and dismisses once any result comes back. The layout and list sizing are the
 * same as in NormalRewardsDialog.
 */
package app.dialog3;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.ishow.beans.task.GoodsNormalBean;
import com.iqiyi.ishow.beans.task.UpgradeLevelRewardDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.task.adapter.GoodsListAdapter;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.util4.DateUtils2;

public class UpgradeTipDialog extends BaseDialogFragment implements View.OnClickListener {

    public FragmentManager fragmentManager;

    public UpgradePresenter listener;

    public GoodsListAdapter adapter;

    public UpgradeLevelRewardDetail rewardDetail;

    /**
     * Kept as a numeric string; findViews parses it with Long.valueOf and divides it by 1000
     * before formatting the days left.
     */
    public String endTime;

    public static UpgradeTipDialog newInstance(String endTime) {
        UpgradeTipDialog dialog = new UpgradeTipDialog();
        dialog.endTime = endTime;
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
        // Outside taps do not dismiss; only the buttons close the dialog.
        getDialog().setCanceledOnTouchOutside(false);
        TextView txtUnlock = root.findViewById(R.id.txt_unlock);
        TextView title = root.findViewById(R.id.title);
        TextView subTitle = root.findViewById(R.id.sub_title);
        RelativeLayout rl_button = root.findViewById(R.id.rl_button);
        root.findViewById(R.id.btn_close).setOnClickListener(this);
        root.findViewById(R.id.btn_unlock).setOnClickListener(this);

        MaxHeightRecyclerView goodsList = (MaxHeightRecyclerView) root.findViewById(R.id.list_goods);
        goodsList.setLayoutManager(new LinearLayoutManager(getContext()));
        goodsList.setMaxHeight(DensityUtils.dpToPx(getContext(), 218));
        // The list contents are fixed at view creation from rewardDetail, which the detail
        // callback sets before show.
        adapter = new GoodsListAdapter(getContext(), buildGoodsList(), false);
        goodsList.setAdapter(adapter);
        // once the list reaches its maximum height, give the button row some vertical spacing
        goodsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass. When the list reaches the same 218dp cap set above,
                // the button row gets 10dp top and 8dp bottom margins; the cast requires that row
                // to be a LinearLayout child.
                if (goodsList.getHeight() >= DensityUtils.dpToPx(getContext(), 218)) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl_button.getLayoutParams();
                    lp.setMargins(0, DensityUtils.dpToPx(getContext(), 10), 0, DensityUtils.dpToPx(getContext(), 8));
                    rl_button.setLayoutParams(lp);
                }
            }
        });

        // Without a detail the dialog keeps the layout's own texts, and endTime is not parsed.
        if (rewardDetail == null) {
            return;
        }

        txtUnlock.setText(rewardDetail.upgrade_level_popup_msg);
        subTitle.setText(rewardDetail.unlock_full_level_desc_v2);

        // The prefix before the time is 8 characters, including its trailing space, and the suffix
        // after it is 4; the span offsets below depend on both lengths.
        String text = "通行证奖励将在 " + DateUtils2.formatDaysLeft(Long.valueOf(endTime) / 1000L) + " 后重置";
        // For a formatted time of length 3, the text length is 8 + 3 + 4 = 15 and the span covers
        // indices 8 to 11, exactly the time. Changing either fixed part means changing the
        // offsets.
        SpannableString ss = new SpannableString(text);
        // highlight the remaining time between the fixed prefix and suffix
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8cd1")), 8, ss.length() - 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(ss);
        // 18sp overrides the layout's text size for this title.
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        goodsList.setMinimumHeight(0);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams window) {
        super.onConfigWindow(window);
        window.width = DensityUtils.dpToPx(getContext(), 316);
        window.height = -2;
        window.gravity = Gravity.CENTER;
        window.windowAnimations = android.R.style.Animation_Dialog;
    }

    /**
     * With a null listener no callback is registered, and the dialog never appears.
     */
    public void showDialog(FragmentManager manager, UpgradePresenter listener) {
        this.fragmentManager = manager;
        if (manager == null) {
            return;
        }
        this.listener = listener;
        if (listener != null) {
            listener.setDetailCallback(new DetailCallback() {
                @Override
                public void onDetailLoaded(UpgradeLevelRewardDetail detail) {
                    rewardDetail = detail;
                    show(fragmentManager, "FirstUpgradeTipDialog");
                }
            });
        }
    }

    /**
     * Unlike NormalRewardsDialog, a non-null but empty reward_list still yields one group entry.
     */
    public final List<GoodsNormalBean> buildGoodsList() {
        List<GoodsNormalBean> result = new ArrayList<>();
        if (rewardDetail != null) {
            if (rewardDetail.reward_list != null) {
                result.add(new GoodsNormalBean(1, "", rewardDetail.reward_list));
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_unlock) {
            if (listener != null) {
                // Dismisses on any result; success and errMsg are ignored.
                listener.requestUnlock(new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String errMsg) {
                        dismiss();
                    }
                });
            }
        } else if (id == R.id.btn_close) {
            dismiss();
        }
    }

    public interface DetailCallback {
        void onDetailLoaded(UpgradeLevelRewardDetail detail);
    }

    public interface ResultCallback {
        void onResult(boolean success, String errMsg);
    }

    /**
     * requestUnlock takes no user flags here, unlike UnlockPresenter in NormalRewardsDialog.
     */
    public interface UpgradePresenter {
        void requestUnlock(ResultCallback callback);

        void setDetailCallback(DetailCallback callback);
    }
}
