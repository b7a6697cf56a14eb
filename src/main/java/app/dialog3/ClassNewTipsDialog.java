/*
 * Shows a bottom-anchored, full-width dialog announcing new class rewards, with a header that
 * switches between two artwork images depending on the newUser flag. The caller supplies a
 * TipsDialogListener through showTips. Once the views are bound, findViews asks that listener for
 * a PopupInfo and uses it to fill the subtitle, the unlock button image, the goods list and, for
 * new users, a countdown. The countdown runs on CountdownHandler, which onCreate creates; it
 * re-posts itself every second and dismisses the dialog when the time runs out. Tapping the unlock
 * button hands the work to the listener, and the dialog closes only when the listener reports
 * success.
 */
package app.dialog3;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.pelmetor.PopupInfo;
import com.iqiyi.ishow.beans.task.GoodsNormalBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.newtask.MaxHeightRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.task.adapter.GoodsListAdapter;
import app.util4.DateUtils2;
import app.util4.ToastHelper;
import image3.ImageHelper;

public class ClassNewTipsDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView subTitle;
    public MaxHeightRecyclerView goodsList;
    public FrameLayout unlockBtnContainer;
    public SimpleDraweeView titleImage;
    public TextView endTime;
    public SimpleDraweeView unlockBtn;
    public LinearLayout newUserLayout;
    public SimpleDraweeView newUserTitleImage;
    /**
     * findViews unboxes this flag in a plain if, so newInstance must not receive null. The flag
     * picks the header layout and decides whether the countdown starts.
     */
    public Boolean newUser = false;
    public FragmentManager fragmentManager;
    public TipsDialogListener listener;
    /**
     * Set from the fetchPopupInfo result. buildGoodsList reads this field, so it must be assigned
     * before the adapter is built.
     */
    public PopupInfo popupInfo;
    public GoodsListAdapter goodsAdapter;
    /**
     * Posts the countdown ticks. initHandler creates it lazily in onCreate, and the fetchPopupInfo
     * callback in findViews uses it.
     */
    public CountdownHandler timerHandler;

    /**
     * Records only newUser. The listener and fragment manager are attached later by showTips.
     */
    public static ClassNewTipsDialog newInstance(Boolean newUser) {
        ClassNewTipsDialog dialog = new ClassNewTipsDialog();
        dialog.newUser = newUser;
        return dialog;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        // Sets full screen width, content height and bottom gravity, and uses the input-method
        // slide animation, so the dialog rises from the bottom edge.
        params.width = DensityUtils.getScreenWidth();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void findViews(View rootView) {
        if (rootView == null) {
            return;
        }

        // Tapping outside the dialog cancels it.
        getDialog().setCanceledOnTouchOutside(true);
        goodsList = rootView.findViewById(R.id.list_goods);
        subTitle = rootView.findViewById(R.id.sub_title);
        unlockBtnContainer = rootView.findViewById(R.id.btn_unlock_fl);
        titleImage = rootView.findViewById(R.id.img_title);
        endTime = rootView.findViewById(R.id.end_time);
        unlockBtn = rootView.findViewById(R.id.btn_unlock);
        newUserLayout = rootView.findViewById(R.id.xinren_layout);
        newUserTitleImage = rootView.findViewById(R.id.img_title_xinren);
        // New users get the alternate header layout, and the other header is hidden so only one
        // title image shows.
        if (newUser) {
            titleImage.setVisibility(View.GONE);
            newUserLayout.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(newUserTitleImage, "http://img.example/show/fix/sc/now_biaoti@3x.png");
        } else {
            titleImage.setVisibility(View.VISIBLE);
            newUserLayout.setVisibility(View.GONE);
            ImageHelper.displayUrl(titleImage, "http://img.example/show/fix/sc/shangxin_biaoti@3x.png");
        }
        unlockBtn.setOnClickListener(this);
        // Without a listener nothing below runs: the subtitle keeps its layout text, no adapter is
        // set and no countdown starts.
        if (listener != null) {
            listener.fetchPopupInfo(popupInfo -> {
                // A null result leaves the default views as they are.
                if (popupInfo == null) {
                    return;
                }
                // Stored before buildGoodsList runs below, because that method reads this field
                // rather than the callback argument.
                this.popupInfo = popupInfo;
                if (popupInfo.getNew_popup_sub_title_v3() != null) {
                    subTitle.setText(popupInfo.getNew_popup_sub_title_v3());
                }
                if (popupInfo.getUnlock_btn_v3() != null) {
                    ImageHelper.displayUrl(unlockBtn, popupInfo.getUnlock_btn_v3());
                }
                // The countdown runs only for new users, and the first tick is posted 100 ms
                // later. obj carries the remaining time as a Long in milliseconds, which
                // handleMessage divides by 1000 for display and lowers by 1000 on each tick. This
                // relies on initHandler having created timerHandler in onCreate.
                if (newUser && popupInfo.getNew_user_end_time() != null) {
                    Message msg = timerHandler.obtainMessage();
                    msg.what = 1;
                    msg.obj = Long.valueOf(popupInfo.getNew_user_end_time());
                    timerHandler.sendMessageDelayed(msg, 100);
                    endTime.setVisibility(View.VISIBLE);
                }

                // Caps the list height at 600 dp, the same threshold that the layout listener
                // below checks.
                goodsList.setMaxHeight(DensityUtils.dpToPx(getContext(), 600));
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                goodsList.setLayoutManager(linearLayoutManager);
                goodsAdapter = new GoodsListAdapter(getContext(), buildGoodsList(), true);
                goodsList.setAdapter(goodsAdapter);
                // On a layout pass, once the list has grown to the 600 dp cap, it gets 8 dp top
                // and 12 dp bottom padding. Shorter lists keep their layout padding.
                goodsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (goodsList.getHeight() >= DensityUtils.dpToPx(getContext(), 600)) {
                            goodsList.setPadding(0,DensityUtils.dpToPx(getContext(), 8),0,DensityUtils.dpToPx(getContext(), 12));
                        }
                    }
                });

                // Called after the adapter is assigned, because applyGoodsLayout does nothing
                // while goodsAdapter is null.
                applyGoodsLayout();
            });
        }
    }

    /**
     * Pushes a fixed item size of 348 by 82 and a spacing table into the adapter, and does nothing
     * before fetchPopupInfo has created the adapter. The table maps keys 1 to 4 to 136, 62, 25 and
     * 7, so the value shrinks as the key grows.
     */
    public final void applyGoodsLayout() {
        if (goodsAdapter != null) {
            goodsAdapter.setGridItemWidth(348);
            goodsAdapter.setGridItemHeight(82);
            goodsAdapter.setSpacingByCount(new HashMap<Integer, Integer>() {
                {
                    put(1, 136);
                    put(2, 62);
                    put(3, 25);
                    put(4, 7);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the no-title, dimmed dialog style. The handler is created here because onCreate
        // runs before the fragment builds its view.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
        initHandler();
    }

    /**
     * Creates the handler only once, so a repeated call keeps the existing instance and any
     * messages already queued on it.
     */
    public final void initHandler() {
        if (timerHandler == null) {
            timerHandler = new CountdownHandler(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_class_new_tips, container, false);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // For unlock, the listener reports the outcome: success closes the dialog, while failure
        // shows errorMessage in a toast and leaves the dialog open. With no listener the tap does
        // nothing.
        if (id == R.id.btn_unlock) {
            // 解锁
            if (listener != null) {
                listener.unlockGoods((success, errorMessage) -> {
                    if (success) {
                        dismiss();
                    } else {
                        ToastHelper.showText(errorMessage);
                    }

                });
            }
        }
    }

    /**
     * Result of an unlock attempt; errorMessage is the text the dialog shows in a toast when
     * success is false.
     */
    public interface UnlockCallback {
        void onResult(boolean success, String errorMessage);
    }

    /**
     * Supplied through showTips. The dialog calls fetchPopupInfo while binding its views and calls
     * unlockGoods on each unlock tap.
     */
    public interface TipsDialogListener {
        void unlockGoods(UnlockCallback callback);
        void fetchPopupInfo(PopupInfoCallback callback);
    }

    /**
     * Delivers the popup content; a null PopupInfo leaves the dialog with its default views.
     */
    public interface PopupInfoCallback {
        void onPopupInfo(PopupInfo popupInfo);
    }

    /**
     * With a null fragment manager it returns before storing the listener or showing anything. The
     * listener is stored before show so that findViews can reach it.
     */
    public void showTips(FragmentManager fragmentManager, TipsDialogListener listener) {
        this.fragmentManager = fragmentManager;
        if (this.fragmentManager == null) {
            return;
        }
        this.listener = listener;
        this.show(fragmentManager, "ClassNewTipsDialog");
    }

    /**
     * Wraps the whole reward list from popupInfo into one GoodsNormalBean, so the result holds
     * zero or one entry. It is empty when popupInfo or its reward list is null.
     */
    public final List<GoodsNormalBean> buildGoodsList() {
        List<GoodsNormalBean> goodsNormalBeans = new ArrayList<>();
        if (popupInfo != null) {
            if (popupInfo.getPopup_all_reward_list_v3() != null) {
                GoodsNormalBean goodsNormalBean = new GoodsNormalBean(1, "", popupInfo.getPopup_all_reward_list_v3());
                goodsNormalBeans.add(goodsNormalBean);
            }
        }

        return goodsNormalBeans;
    }

    /**
     * Drives the countdown text. Holding the dialog through a WeakReference stops queued messages
     * from keeping it alive, and once the dialog is collected, the next message is dropped and the
     * chain stops.
     */
    public static class CountdownHandler extends Handler {
        public final WeakReference<ClassNewTipsDialog> weakActivity;

        public CountdownHandler(ClassNewTipsDialog dialog) {
            weakActivity = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            ClassNewTipsDialog dialog = weakActivity.get();
            if (dialog == null)
                return;
            // A tick with time remaining updates the label and posts the next tick one second
            // later with 1000 ms less. At zero or below it dismisses the dialog and posts nothing
            // more. Example: 2500 shows 2 seconds, then 1500 shows 1, then 500 shows 0, and -500
            // dismisses.
            if (msg.what == 1) {
                long endTime = (long) msg.obj;
                if (endTime <= 0) {
                    dialog.dismiss();
                } else {
                    long seconds = endTime / 1000;
                    // formatRemaining receives whole seconds, since integer division drops the
                    // leftover milliseconds, and a fixed suffix is appended.
                    String dateValue = DateUtils2.formatRemaining(seconds) + "后结束";
                    dialog.endTime.setText(dateValue);
                    float textSize = dialog.endTime.getPaint().getTextSize();
                    // A vertical gradient runs from white at the top to yellow at one text-size
                    // height, and CLAMP keeps the end colours beyond that range. A new shader is
                    // built on every tick, and invalidate forces the redraw.
                    LinearGradient linearGradient = new LinearGradient(
                            0,
                            0,
                            0,
                            textSize,
                            Color.parseColor("#ffffff"),
                            Color.parseColor("#fff42a"),
                            Shader.TileMode.CLAMP
                    );
// 将LinearGradient对象设置给TextPaint对象的Shader属性
                    dialog.endTime.getPaint().setShader(linearGradient);
                    dialog.endTime.invalidate();
                    Message newMsg = Message.obtain();
                    newMsg.what = 1;
                    newMsg.obj = endTime - 1000l;
                    sendMessageDelayed(newMsg, 1000);
                }


            }
        }
    }
}
