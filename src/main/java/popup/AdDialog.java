/*
 * Shows one banner ad as a fixed-size, centred dialog over a transparent window, with a close
 * button and a clickable ad image. The ad item is stored at construction and read when onCreate
 * builds the view. Its image is loaded only when it is non-empty, and a tap on the image opens the
 * item's action and dismisses only when that action is non-empty. Back presses and outside touches
 * are blocked, so the dialog closes through the close button, an ad tap with an action, or a call
 * to dismiss. The overridden dismiss reports an event to AdDisplayManager after closing, and show
 * sets the window size once the window is up.
 */
package popup;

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
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.BannerAdBean;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.ads.AdDisplayManager;
import app.action.ActionRouter;
import image3.ImageHelper;

/**
 *   广告弹框
 */
public class AdDialog extends AlertDialog {

    public SimpleDraweeView adImage;
    public ImageView closeButton;
    public BannerAdBean.Item adItem;

    /**
     * Only forwards to the constructor; the dialog is not shown yet.
     */
    public static AdDialog create(Context context, BannerAdBean.Item adItem) {
        return new AdDialog(context, adItem);
    }

    public AdDialog(Context context, BannerAdBean.Item adItem) {
        super(context);
        this.adItem = adItem;
    }


    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after both the close button and the ad tap, since both call this method.
        AdDisplayManager.INSTANCE.sendEvent1985();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_ad, null);

        adImage = (SimpleDraweeView) contentView.findViewById(R.id.advertisement);
        closeButton = (ImageView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Loads the close icon from a fixed remote image into the close button.
        ImageHelper.displayFrescoImage(closeButton, "http://www.iqiyipic.com/xiu-mobile/fixed/qx_ad_popup_close@3x.png");

        // With no item or an empty image URL, the ad view stays blank but the dialog still shows.
        if (adItem != null && !TextUtils.isEmpty(adItem.getImage())) {
            ImageHelper.displayUrl(adImage, adItem.getImage());
        }
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without an action, a tap does nothing and the dialog stays open.
                if (adItem != null && !TextUtils.isEmpty(adItem.getAction())) {
                    ActionRouter.getInstance().openAction(getContext(), adItem.getAction());
                    dismiss();
                }
            }
        });

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Outside touches are ignored, so the close button, an ad tap with an action, or a direct
        // dismiss call must close it.
        setCanceledOnTouchOutside(false);
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returns true, consuming the key, for a Back event with repeat count 0; other
                // keys get the default handling.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });

        setContentView(contentView);
    }

    @Override
    public void show() {
        // The window is sized only after super.show has run; 320 by 450 dp are converted with
        // DimenUtils.dpToPx and the window is centred.
        super.show();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = DimenUtils.dpToPx(getContext(), 320f);
        params.height = DimenUtils.dpToPx(getContext(), 450f);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
