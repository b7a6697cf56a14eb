/*
 * Shows a prop dialog as a bottom sheet, with a subclass content layout under a shared title,
 * action button and close link, and turns a tap on the action button into one network call. submit
 * shows a loading HUD and asks the subclass for a Retrofit call built from the shared QXApi
 * service. It enqueues that call and passes the outcome to onRequestSucceeded or onRequestFailed,
 * closing the HUD along the way. When the dialog closes, the dismiss listener receives resultCode.
 * Nested builders carry the shared product id and dismiss listener into each concrete dialog.
 */
package com.iqiyi.ishow.consume.gift;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.mobileapi.QXApi;
import com.iqiyi.ishow.view.QxHud;

import app.base2.BaseDialogFragment;
import app.net2.ApiHolder;
import app.net3.ResponseCallback;

import retrofit2.Call;
import retrofit2.Response;

// 底部弹出的道具对话框，点击操作按钮后发起请求
public abstract class BaseGiftDialog<T> extends BaseDialogFragment implements View.OnClickListener {
    public TextView titleView;
    public Button actionButton;
    public TextView closeView;
    public LinearLayout contentContainer;
    /**
     * Set only when submit finds a fragment manager; both response paths null-check it before
     * closing it.
     */
    public QxHud.QxHudFragment loadingDialog;

    public String productId;
    public GiftPanelDialog.DismissListener dismissListener;
    /**
     * Handed to the dismiss listener on every dismissal; it stays 0 unless a subclass assigns it.
     */
    public int resultCode = 0;

    @Override
    public void findViews(View contentView) {
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        actionButton = (Button) contentView.findViewById(R.id.action_perform);
        closeView = (TextView) contentView.findViewById(R.id.action_close);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.action_close) {
            dismissAllowingStateLoss();
        } else if (id == R.id.action_perform) {
            submit();
        }
    }

    /**
     * Slides in with the soft-keyboard animation, anchored to the bottom edge and stretched to the
     * full screen width.
     */
    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.windowAnimations = android.R.style.Animation_InputMethod;
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Inflates the shared frame without attaching it, then inflates the subclass layout directly
     * into contentContainer; a getLayoutRes of 0 leaves the container empty.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_props_base, container, false);
        contentContainer = (LinearLayout) view.findViewById(R.id.contentContainer);
        int resId = getLayoutRes();
        if (resId != 0) {
            inflater.inflate(resId, contentContainer, true);
        }
        return view;
    }

    /**
     * Forwards resultCode on any dismissal, whether it comes from the close link or from a
     * subclass success path.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(resultCode);
        }
    }

    /**
     * Relies on findViews having already filled actionButton and closeView; both clicks are routed
     * through onClick by view id.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        actionButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * When the fragment has no manager the HUD is skipped, but the request is still built and
     * sent.
     */
    public void submit() {
        if (getFragmentManager() != null) {
            loadingDialog = QxHud.showHud(getFragmentManager(), getLoadingTitle());
        }
        Call<T> request = createRequest(ApiHolder.getInstance().getService(QXApi.class));
        request.enqueue(new ResponseCallback<T>() {
            @Override
            public void onError(Throwable t) {
                onRequestFailed(t);
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

            }

            @Override
            public void onSuccess(Response<T> response) {
                if (loadingDialog != null) {
                    loadingDialog.dismissAllowingStateLoss();
                }

                onRequestSucceeded(response);
            }
        });
    }

    public abstract void onRequestSucceeded(Response<T> response);

    public abstract void onRequestFailed(Throwable t);

    public abstract Call<T> createRequest(QXApi service);

    /**
     * Read once in onCreateView; a nonzero id is inflated into contentContainer.
     */
    public int getLayoutRes() {
        return 0;
    }

    public CharSequence getLoadingTitle() {
        return getText(R.string.str_loading);
    }

    /**
     * Holds the fields every concrete builder shares; each build copies them into a new dialog,
     * and the setters return this for chaining.
     */
    public static abstract class BaseGiftDialogBuilder {
        public String id;
        public GiftPanelDialog.DismissListener dismissListener;

        public BaseGiftDialogBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public BaseGiftDialogBuilder setDismissListener(GiftPanelDialog.DismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public abstract BaseGiftDialog build();
    }
}
