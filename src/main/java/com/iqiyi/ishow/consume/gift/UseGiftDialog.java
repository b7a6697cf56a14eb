/*
 * Asks the user to confirm using one prop on a named target, then sends the request and reports
 * the result. Confirm calls getUseCommonProp with the configured consumption source, the target
 * id, the prop id and a quantity of 1. Every response or failure shows a toast and closes the
 * dialog. Only a fully successful result calls the listener.
 */
package com.iqiyi.ishow.consume.gift;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.account2.ServiceConfig;
import app.net2.ApiHolder;
import app.widget.DensityUtils;
import app.util4.ToastHelper;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import outcome.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UseGiftDialog extends Dialog {

    public interface UseSuccessListener {
        void onSuccess();
    }

    public Context context;
    public String targetName;
    public String targetId;
    public String propId;

    public UseSuccessListener listener;

    /**
     * The layout is set before setupViews, which looks up its views; all inputs are fixed at
     * construction.
     */
    public UseGiftDialog(Context context,String targetName,String targetId,String propId) {
        super(context, R.style.PopupDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        this.targetName = targetName;
        this.targetId = targetId;
        this.propId = propId;
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.use_gift_dialog);
        setupViews();
    }

    public void setListener(UseSuccessListener listener) {
        this.listener = listener;
    }

    public final void setupViews() {
        // The window can be null, and in that case the dialog keeps its default size and position.
        if (getWindow() != null) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = DensityUtils.dpToPx(getContext(), 270);
            lp.width = DensityUtils.dpToPx(getContext(), 270);
            lp.gravity = Gravity.CENTER;
            getWindow().setAttributes(lp);
            getWindow().setWindowAnimations(R.style.scale_out_dialog);
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }

        TextView desTxt = findViewById(R.id.use_gift_description_txt);
        // Builds the description by prefixing the target name; a null name appears as "null"
        // through String.format.
        desTxt.setText(String.format("为%s", targetName));

        findViewById(R.id.use_gift_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no context the tap does nothing, and no request is sent.
                if(context == null){
                    return;
                }
                // The quantity is fixed at 1, and the source value comes from the current
                // ServiceConfig when the button is tapped.
                ApiHolder.getInstance().getService(QXApi.class).getUseCommonProp(ServiceConfig.getInstance().getConSource().getValue(), targetId, propId, 1).enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        ToastHelper.showText("真爱卡使用失败");
                        dismiss();
                    }

                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // A non-2xx status, an empty body and an API-level failure all get the
                        // same failure toast and close the dialog.
                        if (!response.isSuccessful() || response.body() == null || !response.body().isSuccessful()){
                            ToastHelper.showText("真爱卡使用失败");
                            dismiss();
                        }else {
                            ToastHelper.showText("真爱卡使用成功");
                            dismiss();
                            // The listener is called only on success, after the dialog has already
                            // been dismissed.
                            if (listener != null){
                                listener.onSuccess();
                            }
                        }
                    }
                });
            }
        });

        findViewById(R.id.use_gift_cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
