/*
 * Shows a centered, fixed-width dialog that previews level-upgrade rewards, opened through
 * showPreview rather than a plain show call. showPreview stores the fragment manager and listener,
 * then asks the listener for an UpgradeLevelRewardDetail. The dialog is shown only when that
 * callback delivers the detail, so rewardDetail is normally set before views are bound. findViews
 * then builds a one-section reward list from rewardDetail and wires the close and unlock buttons.
 * Unlock is handed back to the listener, and its result callback dismisses the dialog.
 */
package app.dialog3;

import android.graphics.PointF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.task.adapter.GoodsListAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.GoodsNormalBean;
import com.iqiyi.ishow.beans.task.UpgradeLevelRewardDetail;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Preview of level-upgrade rewards. It shows the same way as PelmeTorRewardDialog but has a single
 * reward section and no countdown.
 */
public class ClassWinRewardDialog extends BaseDialogFragment implements View.OnClickListener {


    /**
     * Reports the outcome of an unlock request; here any result, success or failure, closes the
     * dialog.
     */
    public interface WinUnlockResultListener {

        void onUnlockResult(boolean result, String msg);
    }

    /**
     * Delivers the reward detail fetched by the host; receiving it is what triggers show.
     */
    public interface WinRewardDetailCallback {

        void onDetailReady(UpgradeLevelRewardDetail detail);
    }

    /**
     * Implemented by the host to fetch reward data and perform the unlock; the dialog itself sends
     * no requests.
     */
    public interface ClassWinRewardListener {

        void requestDetail(WinRewardDetailCallback callback);

        void unlock(WinUnlockResultListener listener);
    }
    /**
     * Built in findViews from buildRewardList; null until views are bound.
     */
    public GoodsListAdapter adapter;

    public FragmentManager fragmentManager;
    public ClassWinRewardListener listener;

    /**
     * Returns without showing when fragmentManager is null. With a null listener it stores state
     * but also never shows, since show is only called from the detail callback.
     */
    public void showPreview(FragmentManager fragmentManager, ClassWinRewardListener listener) {
        this.fragmentManager = fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        this.listener = listener;

        if (listener != null) {
            listener.requestDetail(new WinRewardDetailCallback() {
                @Override
                public void onDetailReady(UpgradeLevelRewardDetail detail) {
                    rewardDetail = detail;
                    // Reads the field at callback time rather than the parameter, so a later
                    // showPreview call that replaces fragmentManager changes where a pending
                    // callback shows the dialog.
                    show(ClassWinRewardDialog.this.fragmentManager, "ClassWinRewardPreviewDialog");
                }
            });
        }
    }

    public static ClassWinRewardDialog newInstance() {
        return new ClassWinRewardDialog();
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.width = DensityUtils.dip2px(getContext(), 316);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_class_win_reward_preview, container, false);
    }

    @Override
    public void findViews(View view) {
        if (view == null) return;
        // Taps outside the window do not dismiss; only the close button or a finished unlock does.
        getDialog().setCanceledOnTouchOutside(false);

        TextView unlockButtonText = (TextView) view.findViewById(R.id.txt_unlock);
        FrameLayout buttonLayout = view.findViewById(R.id.btn_unlock_fl);
        SimpleDraweeView bgView = (SimpleDraweeView) view.findViewById(R.id.bg_dialog);
        // When the background is cropped around its focus point, (0,0) keeps the image's top-left
        // corner in view.
        PointF pointF = new PointF();
        pointF.x = 0;
        pointF.y = 0;
        bgView.getHierarchy().setActualImageFocusPoint(pointF);

        view.findViewById(R.id.btn_close).setOnClickListener(this);
        view.findViewById(R.id.btn_unlock).setOnClickListener(this);

        // The list is capped at 600dp tall; longer content scrolls inside it.
        MaxHeightRecyclerView recyclerView = view.findViewById(R.id.list_goods);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setMaxHeight(DensityUtils.dpToPx(getContext(),600));
        adapter = new GoodsListAdapter(getContext(), buildRewardList(), false);
        recyclerView.setAdapter(adapter);

        // Once the list reaches the 600dp cap, the unlock button container gets 20dp top and 24dp
        // bottom margins; the cast requires that container's parent to be a LinearLayout.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (recyclerView.getHeight()>= DensityUtils.dpToPx(getContext(),600)){
                    LinearLayout.LayoutParams buttonLayoutParams = (
                            (LinearLayout.LayoutParams) buttonLayout.getLayoutParams());
                    buttonLayoutParams.setMargins(0,
                            DensityUtils.dpToPx(getContext(),20), 0,
                            DensityUtils.dpToPx(getContext(),24));
                    buttonLayout.setLayoutParams(buttonLayoutParams);
                }
            }
        });


        // Without a detail the buttons still work, but the unlock text keeps its layout default
        // and the list built above is empty.
        if(rewardDetail== null) return;
        unlockButtonText.setText(rewardDetail.upgrade_level_popup_msg);
        recyclerView.setMinimumHeight(0);
    }

    /**
     * Wraps the whole reward_list into one entry of type 1 with an empty title, so a detail with
     * three rewards yields a one-element list. A null detail or a null reward_list yields an empty
     * list.
     */
    public final List<GoodsNormalBean> buildRewardList() {
        List<GoodsNormalBean> list = new ArrayList<>();
        if (rewardDetail != null) {
            if (rewardDetail.reward_list != null) {
                list.add(new GoodsNormalBean(1, "", rewardDetail.reward_list));
            }
        }

        return list;
    }

    /**
     * Close dismisses at once. Unlock hands off to the listener and the dialog stays open until
     * the result arrives; with no listener it does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_close) {
            dismiss();
        } else if (id == R.id.btn_unlock) {
            if (listener != null) {
                listener.unlock(new WinUnlockResultListener() {
                    @Override
                    public void onUnlockResult(boolean result, String msg) {
                        dismiss();
                    }
                });
            }
        }
    }

    /**
     * Set from the detail callback in showPreview and read by findViews and buildRewardList, which
     * treat null as no rewards.
     */
    public UpgradeLevelRewardDetail rewardDetail;
}
