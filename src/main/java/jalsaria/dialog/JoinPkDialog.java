/*
 * Tells the user how much their gifted PK ticket count grew. It then offers either a plain
 * acknowledgement or a prompt to join, based on a fan-info request. setData must run before the
 * view is built, because findViews formats pkTicketCount into the tip text and loadFansInfo needs
 * groupId. The fan info that loadFansInfo fetches is kept in fansInfo and read again when the
 * submit button is tapped.
 */
package jalsaria.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.jalsaria.model.FansInfoData;
import com.iqiyi.ishow.jalsaria.request.JalsaRiaApi;

import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import app.net2.ApiHolder;
import app.notify.NotificationCenter;
import outcome.ApiResponse;

/** PK 票数增加提示弹窗。 */
public class JoinPkDialog extends BaseDialogFragment {
    public String groupId;
    public String roomId;
    public String pkTicketCount;
    public Button submitButton;
    public FansInfoData fansInfo;

    public JoinPkDialog setData(FragmentManager fragmentManager, String groupId, String roomId, String pkTicket) {
        this.groupId = groupId;
        this.roomId = roomId;
        this.pkTicketCount = pkTicket;
        return this;
    }

    @Override
    public void findViews(View root) {
        TextView pkToast = root.findViewById(R.id.dialog_jalsaria_join_pk_tip);
        this.submitButton = root.findViewById(R.id.dialog_jalsaria_join_pk_btn_submit);
        pkToast.setText("赠送的PK票数增加" + this.pkTicketCount + "哦!");
        this.submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Event 2252 is dispatched only when fan info has loaded and is_fan is not "1". If
                // the request has not finished or has failed, fansInfo is still null and the tap
                // only dismisses.
                if (fansInfo != null && fansInfo.fans_info != null && !TextUtils.equals(fansInfo.fans_info.is_fan, "1")) {
                    NotificationCenter.getInstance().dispatch(2252);
                }
                JoinPkDialog.this.dismissAllowingStateLoss();
            }
        });
        root.findViewById(R.id.dialog_jalsaria_join_pk_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JoinPkDialog.this.dismissAllowingStateLoss();
            }
        });
        // The load starts only after submitButton is assigned, because the response handler sets
        // that button's label.
        loadFansInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_jalsaria_join_pk, container, false);
    }

    public final void loadFansInfo() {
        // Without a group id no request is sent and the button keeps its layout text.
        if (TextUtils.isEmpty(this.groupId)) {
            return;
        }
        ApiHolder.getInstance().getService(JalsaRiaApi.class).getFansInfo(this.groupId)
                .E(xj0.aux.c())
                .r(scheduler2.AndroidSchedulers.a())
                .B(new app.function.ThrowingConsumer<ApiResponse<FansInfoData>>() {
                    @Override
                    public void accept(ApiResponse<FansInfoData> response) throws Exception {
                        // The label is set from the data only while the fragment is still added to
                        // an activity and the response succeeded with data.
                        if (JoinPkDialog.this.getActivity() != null && JoinPkDialog.this.isAdded()
                                && response != null && response.isSuccessful() && response.getData() != null) {
                            fansInfo = response.getData();
                            // An is_fan of "1" gets the acknowledgement label. Any other value, or
                            // a missing fans_info, gets the join label.
                            if (fansInfo != null && fansInfo.fans_info != null && TextUtils.equals(fansInfo.fans_info.is_fan, "1")) {
                                submitButton.setText("我知道了");
                                return;
                            } else {
                                submitButton.setText("加入真爱团");
                                return;
                            }
                        }
                        // Responses that fail the check above fall through to the join label,
                        // including ones that arrive after the fragment is detached.
                        submitButton.setText("加入真爱团");
                    }
                }, new app.function.ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = android.view.Gravity.CENTER;
        params.width = DensityUtils.dpToPx(getContext(), 250.0f);
        params.height = DensityUtils.dpToPx(getContext(), 195.0f);
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.Dialog_publictalk_bottombar);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The dim is set in onStart, once the dialog window exists, and darkens what lies behind
        // the dialog by 70 percent.
        layoutParams.dimAmount = 0.7f;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);
    }
}
