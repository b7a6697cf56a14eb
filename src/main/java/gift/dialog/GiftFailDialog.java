/*
 * Shows a server-configured alert after a gift send fails. The constructor stores a DialogMessage,
 * and onCreate inflates the layout and applies each field that is present: header, body and close
 * images, title, content, colours and an optional confirm button. Tapping confirm forwards the
 * message's action to ActionRouter and dismisses. Outside touches and the Back key do not close
 * the dialog. show() resizes the window after it is attached.
 */
package gift.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.SendGiftFailAlertAction;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;
import com.iqiyi.ishow.view.DimenUtils;

import image3.ImageHelper;

import app.action.ActionRouter;

import app.media.util.GsonHolder;

/**
 * Plain AlertDialog subclass, so content and window setup happen in onCreate and show instead of
 * through a builder.
 */
public class GiftFailDialog extends AlertDialog {

    private TextView titleView = null;
    private TextView contentView = null;
    private SimpleDraweeView ok;
    private SimpleDraweeView headerIcon;
    private SimpleDraweeView bodyIcon;
    private SimpleDraweeView close;
    /**
     * May be null, in which case the dialog keeps the layout defaults and confirm only dismisses.
     */
    private SendGiftFailAlertAction.DialogMessage message;

    public GiftFailDialog(Context context, SendGiftFailAlertAction.DialogMessage message) {
        super(context);
        this.message = message;
    }

    /**
     * Returns a new instance without showing it; callers chain show().
     */
    public static GiftFailDialog create(Context context,SendGiftFailAlertAction.DialogMessage message) {
        return new GiftFailDialog(context, message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null parent is passed because setContentView below attaches the inflated view itself.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_failer, null);

        headerIcon =  (SimpleDraweeView) contentView.findViewById(R.id.header_icon);
        bodyIcon =  (SimpleDraweeView) contentView.findViewById(R.id.body_icon);
        close =  (SimpleDraweeView) contentView.findViewById(R.id.close);
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
       this.contentView = (TextView) contentView.findViewById(R.id.content);
       ok = (SimpleDraweeView) contentView.findViewById(R.id.confirm_btn);

        // Each field is optional. An empty URL, text or colour leaves the layout's own default in
        // place.
        if (message != null) {
            if (!TextUtils.isEmpty(message.headBgUrl)) {
                // The header image is made visible only here, and only when a header URL is
                // present.
                headerIcon.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(headerIcon, message.headBgUrl);
            }
            if (!TextUtils.isEmpty(message.bgUrl)) {
                ImageHelper.displayUrl(bodyIcon, message.bgUrl);
            }
            if (!TextUtils.isEmpty(message.closeIcon)) {
                ImageHelper.displayUrl(close, message.closeIcon);
            }
            if (!TextUtils.isEmpty(message.title)) {
                titleView.setText(message.title);
            }
            if (!TextUtils.isEmpty(message.titleColor)) {
                // Colour strings go through parseColorSafe instead of a direct parse.
                titleView.setTextColor(StringUtils.parseColorSafe(message.titleColor));
            }
            if (!TextUtils.isEmpty(message.contentColor)){
                this.contentView.setTextColor(StringUtils.parseColorSafe(message.contentColor));
            }
            if (!TextUtils.isEmpty( message.content)){
                this.contentView.setText(message.content);
            }
            // The confirm view is made visible only when a button icon URL is provided.
            if (message.confirmActionButton!=null && !TextUtils.isEmpty(message.confirmActionButton.buttonIcon)) {
                ok.setVisibility(View.VISIBLE);
                ImageHelper.displayUrl(ok, message.confirmActionButton.buttonIcon);
            }
        }

        // The listener is set even when no confirm icon was given. A tap with no action still
        // dismisses.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (message!=null && message.confirmActionButton!=null && message.confirmActionButton.action!=null) {
                    // The action object is serialized back to JSON, the form
                    // ActionRouter.handleAction receives here.
                    ActionRouter.getInstance().handleAction(getContext(), GsonHolder.gson.toJson(message.confirmActionButton.action));
                }
                dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A transparent window background lets the inflated layout's own background and shape show
        // without the default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setCanceledOnTouchOutside(false);
        // Back key events with a repeat count of zero are consumed. Along with
        // setCanceledOnTouchOutside(false), this leaves the close and confirm views as the ways to
        // dismiss.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        setContentView(contentView);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtils.dp2px(getContext(), 292.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

}
