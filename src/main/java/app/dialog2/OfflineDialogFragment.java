/*
 * Shows a notice dialog built from argument strings and logs the user out whenever it binds a
 * non-empty message. onCreateView reads the texts, link and type from the arguments and picks one
 * of two layouts by isVipStyle(); onResume then fills the views, wires the buttons and sends show
 * pingbacks. The VIP style shows one button that opens the cashier desk through JumpToVipManager,
 * using that class's static texts. The plain style shows a highlighted message, a struck-through
 * sub-message and a button that opens linkUrl in a webview. Every button ends in dismiss(), and
 * onDismiss reports to the optional dismissListener.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.LogUtils2;

import java.lang.ref.WeakReference;

import org.velreren.android.video.ui.account.R;
import org.velreren.android.video.ui.account.dialog.JumpToVipManager;
import org.velreren.basecore.imageloader.ImageLoader;

import account.ui.helper.UiHelper;
import app.util7.PingbackSender;
import app.util7.StringUtils2;
import app2.PassportSession;
import app.login3.LoginFlow;
import psdk.otherway.PTV;

public class OfflineDialogFragment extends DialogFragment {

    public WeakReference<Activity> activityRef;
    public String message;
    public String highlight;
    public String subMessage;
    public String linkUrl;
    public int msgType;

    public View.OnClickListener dismissListener;
    public View rootView;

    /**
     * Keeps the activity weakly; only the VIP button uses it, to open the cashier desk.
     */
    public OfflineDialogFragment(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    /**
     * A fragment re-created by the framework comes through this constructor, leaving activityRef
     * null, so the VIP button then only dismisses.
     */
    public OfflineDialogFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle bundleArguments = getArguments();
        // Without arguments the fields keep their current values; a missing msg_type reads as 0,
        // which never selects the VIP style and names the page offline-devover.
        if (bundleArguments != null) {
            message = bundleArguments.getString("msg");
            highlight = bundleArguments.getString("msg_highlight");
            subMessage = bundleArguments.getString("sub_msg");
            linkUrl = bundleArguments.getString("link_url");
            msgType = bundleArguments.getInt("msg_type");
        }

        if (isVipStyle()) {
            rootView = inflater.inflate(R.layout.psdk_dialog_offline_new, container, false);
        }else {

            rootView = inflater.inflate(R.layout.psdk_dialog_offline, container, false);
        }

        // requestFeature must run before the dialog gets its content, which DialogFragment sets
        // only after onCreateView returns; the transparent background leaves only the layout's own
        // shape visible.
        if (getDialog().getWindow() != null) {
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().getAttributes().gravity = Gravity.CENTER;

        // Both VIP pingbacks go out on each view creation, before any views are bound.
        if (isVipStyle()) {
            PingbackSender.sendPingback("36", getRpage(), JumpToVipManager.pingBackBlock, JumpToVipManager.pingBackRSeat, "56", JumpToVipManager.fc);
            PingbackSender.sendPingback("21", getRpage(), JumpToVipManager.pingBackBlock, "", "56", JumpToVipManager.fc);
        }

        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // The root view is passed as the click source, so the listener receives the dialog's view
        // rather than a tapped button.
        if (dismissListener != null) {
            dismissListener.onClick(rootView);
        }
    }

    @Override
    public void onResume() {
        // Binding happens on every resume, so the logout and the show pingback repeat each time
        // the fragment resumes, and the click listeners are set again.
        bindViews();
        super.onResume();
    }

    public final void bindViews() {
        TextView mBtnCancel = (TextView) rootView.findViewById(R.ViewIds.tv_left);
        TextView mBtnConfirm = (TextView) rootView.findViewById(R.ViewIds.tv_right);
        TextView mVipPrice = (TextView) rootView.findViewById(R.ViewIds.tv_origin_price);
        TextView mVipTips = (TextView) rootView.findViewById(R.ViewIds.tv_text);
        TextView containerTop = (TextView) rootView.findViewById(R.ViewIds.v_top);

        LinearLayout twoButtonLayout = (LinearLayout) rootView.findViewById(R.ViewIds.psdk_dialog_two_layout);
        RelativeLayout vipButton = (RelativeLayout) rootView.findViewById(R.ViewIds.psdk_dialog_only_layout);


        // An empty message closes the dialog before the logout below, so no logout happens in that
        // case.
        if (StringUtils2.isEmpty(message)) {

            dismiss();
            return;
        }
        PassportSession.logoutWithReason(true, UserInfo.UserStatus.LOGOUT,1);

        // VIP texts come from JumpToVipManager's static fields, not from the arguments; the bubble
        // is hidden when its text is empty.
        if (isVipStyle()) {
            twoButtonLayout.setVisibility(View.GONE);
            vipButton.setVisibility(View.VISIBLE);
            mVipTips.setText(JumpToVipManager.dialogMessage);
            mVipPrice.setVisibility(View.GONE);


            PTV mVipButton = (PTV) rootView.findViewById(R.ViewIds.tv_only_jump);

            TextView tvAddition = (TextView) rootView.findViewById(R.ViewIds.psdk_dialog_vip_bubble);
            mVipButton.setText(JumpToVipManager.dialogButton);

            if (!StringUtils2.isEmpty(JumpToVipManager.dialogBubbleInfo)) {
                tvAddition.setText(JumpToVipManager.dialogBubbleInfo);
                tvAddition.setVisibility(View.VISIBLE);
            } else {
                tvAddition.setVisibility(View.GONE);
            }


            ImageView mCloseBtn = (ImageView) rootView.findViewById(R.ViewIds.psdk_bottom_close_iv);
            mCloseBtn.setVisibility(View.VISIBLE);
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {

            ImageView mCloseBtn = (ImageView) rootView.findViewById(R.ViewIds.psdk_bottom_close_iv);
            mCloseBtn.setVisibility(View.GONE);
            twoButtonLayout.setVisibility(View.VISIBLE);
            vipButton.setVisibility(View.GONE);

            // Every occurrence of highlight in message is wrapped in a font tag and rendered by
            // Html.fromHtml, so message "2 of 2" with highlight "2" colors both 2s; highlight must
            // be non-null here, because String.replace rejects null.
            mVipTips.setText(Html.fromHtml(
                    message.replace(highlight, "<font color='" + "#ff5533" + "'>" + highlight + "</font>")));
            mVipPrice.setVisibility(View.VISIBLE);
            // OR-ing the flag keeps the paint's existing flags and adds strike-through, so
            // subMessage is shown crossed out.
            mVipPrice.getPaint().setFlags(mVipPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mVipPrice.setText(subMessage);
        }


        ImageView mTopImage = (ImageView) rootView.findViewById(R.ViewIds.container);
        String localTopImage = StringUtils2.getLocalFilePath("device_offline_dialog_header.png");
        LogUtils2.debug("OfflineDialog--->", "local top image Url is : " + localTopImage);
        // A VIP-style remote header wins; otherwise a non-empty local header path loads that file
        // and clears the top text. The remote URL goes on the view's tag before loadImage is
        // called with the view.
        if (isVipStyle() && !StringUtils2.isEmpty(JumpToVipManager.dialogUpUrl)) {
            mTopImage.setTag(JumpToVipManager.dialogUpUrl);
            ImageLoader.loadImage(mTopImage);
        } else if (!StringUtils2.isEmpty(localTopImage)) {
            containerTop.setText("");
            mTopImage.setImageURI(Uri.parse("file://" + localTopImage));
        }

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 sends offline-devmain-sale and any other type sends offline-devover-sale.
                PingbackSender.sendClickPingback(msgType == 1 ? "offline-devmain-sale" : "offline-devover-sale", "Passport", getRpage());
                openWebPage(linkUrl);
                dismiss();
            }
        });

        // This button can only be tapped in VIP style, the one style where its layout is visible.
        vipButton.setOnClickListener((new View.OnClickListener() {
                                          @Override
                                          public void onClick(View v) {
                                              if (activityRef != null) {
                                                  JumpToVipManager.jumpToCashierDesk(activityRef.get(), getRpage(), "text2_rseat");

                                                  PingbackSender.sendPingback("20", getRpage(), JumpToVipManager.pingBackBlock, "text2_rseat", "56", JumpToVipManager.fc);
                                              }
                                              dismiss();
                                          }
                                      }
        ));
        if (msgType == 2) {
            LoginFlow.getInstance().setLogoutType(11);
        }
        // Sent on every bind, whatever the style.
        PingbackSender.sendShowPingback(getRpage());
    }

    /**
     * Type 1 maps to offline-devmain and every other type to offline-devover; all pingbacks and
     * the cashier jump use this name.
     */
    public final String getRpage() {
        return msgType == 1 ? "offline-devmain" : "offline-devover";
    }

    /**
     * Hands the URL to the account service as a webview action; a null linkUrl is passed on
     * unchecked.
     */
    public final void openWebPage(String webPage) {
        Bundle berser = new Bundle();
        berser.putString("action", "webview");
        berser.putString("url", webPage);
        PassportSession.getAccountService().doAction(berser);
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        // Adds the fragment with a plain commit, which runs asynchronously and throws
        // IllegalStateException if the host has already saved its state.
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.add(this, tag);
        transaction.commit();
    }

    /**
     * 设置一个监听
     *
     * @param listener
     */
    public void setDismissListener(View.OnClickListener listener) {
        // Called from onDismiss, with the root view, each time the dialog is dismissed.
        this.dismissListener = listener;
    }

    /**
     * True only for type 1 or 2 when the VIP resources match; it decides the layout, pingbacks,
     * texts and header source.
     */
    public final boolean isVipStyle() {
        return (msgType == 1 || msgType == 2) && UiHelper.matchVipResource();
    }

}
