/*
 * Shows a fixed-size guide dialog whose background image doubles as its buttons, built from guide
 * JSON through createFromJson. When views are found, the background is loaded from a preloaded
 * image path, polling every 200 ms until that path exists. Only then are two touch regions bound:
 * one dismisses and dispatches info.action through ActionRouter, the other just dismisses. The
 * user and anchor icons and the greeting come from info.content, the dialog cannot be cancelled,
 * and page-show and click pingbacks are sent under "message_guide". The host activity is forced to
 * portrait when the dialog is created.
 */
package com.iqiyi.ishow.liveroom;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;
import json.GsonHolder;
import imageloader.ImageLoader2;
import app.cache2.PreloadManager;
import analytics.PingbackReporter;
import com.iqiyi.ishow.chat.entity.PrivateChatGuideInfo;
import com.iqiyi.ishow.view.ImageCircleView;

import java.lang.ref.WeakReference;

public class ShareGuideDialog extends BaseDialogFragment {
    public ImageCircleView myIcon;
    public ImageCircleView otherIcon;
    public TextView greetingText;

    /**
     * Set by createFromJson before the dialog is shown; findViews reads its content and
     * handleAction its action.
     */
    public PrivateChatGuideInfo info;

    public SimpleDraweeView bgImage;

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        applyLayoutParams(params);
    }

    @Override
    public int contentLayoutId() {
        return R.layout.fragment_jin_ri_yuan_fen_dialog;
    }

    @Override
    public void findViews(View rootView) {
        super.findViews(rootView);

        bgImage = (SimpleDraweeView) rootView.findViewById(R.ViewIds.image_bg);
        myIcon = (ImageCircleView) rootView.findViewById(R.ViewIds.my_icon);
        otherIcon = (ImageCircleView) rootView.findViewById(R.ViewIds.other_icon);
        greetingText = (TextView) rootView.findViewById(R.ViewIds.tv_greeting_word);

        // Loading starts here because bgImage has just been found; the touch regions are bound
        // inside loadBackground once an image source exists.
        loadBackground();
        // Icons and greeting are filled only when the parsed info has content; otherwise the
        // layout's defaults stay.
        if (info.content != null) {
            loadIcons(info.content.user_icon, info.content.chat_anchor_icon);
            setGreetingWord(info.content.greeting_word);
        }
        // Both back press and outside taps are disabled, so the two image regions are the only way
        // to close the dialog.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        PingbackReporter.sendPageShow("message_guide");
    }

    public final void handleAction() {
        if (info.action == null) {
            return;
        }

        // The action is serialized back to JSON because ActionRouter dispatches a JSON string; an
        // empty result skips dispatch.
        String json = GsonHolder.toJson(info.action);
        if (!TextUtils.isEmpty(json)) {
            ActionRouter.getInstance().dispatch(getContext(), json);
        }
    }

    public final void loadBackground() {
        WeakReference<SimpleDraweeView> weakBg = new WeakReference<>(bgImage);
        String path = PreloadManager.INSTANCE.getImagePath("jinriyuanfen.webp");

        if (!TextUtils.isEmpty(path)) {
            Uri uri;
            if (path.indexOf("http") == -1) {
                uri = Uri.parse("file://" + path);
            } else {
                uri = Uri.parse(path);
            }

            // Animated images start playing automatically, and passing the old controller lets
            // Fresco reuse it where possible.
            AbstractDraweeController controller = Fresco
                    .newDraweeControllerBuilder()
                    .setUri(uri)
                    .setAutoPlayAnimations(true)
                    .setOldController(bgImage.getController())
                    .build();
            bgImage.setController(controller);
            bindTouchArea();
            return;
        }
        // The image is not available yet: retry while the view is still alive
        bgImage.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (weakBg.get() == null) {
                    return;
                }
                // Each retry re-enters loadBackground, which either loads the image and binds
                // touches or schedules another 200 ms wait, so polling continues while the path
                // stays empty.
                refreshBackground(ShareGuideDialog.this);
            }
        }, 200);


    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return dialog;
    }

    public void applyLayoutParams(WindowManager.LayoutParams params) {
        if (params == null) {
            return;
        }
        params.gravity = Gravity.CENTER;

        // Fixed at 330 by 400 dp; the close region in bindTouchArea ends at 397 dp, inside this
        // height.
        params.width = DensityUtils.dpToPx(getContext(), 330);
        params.height = DensityUtils.dpToPx(getContext(), 400);
        params.windowAnimations = android.R.style.Animation_InputMethod;
        getDialog().getWindow().setAttributes(params);

    }

    public final void setGreetingWord(String greetingWord) {
        if (greetingText != null && !TextUtils.isEmpty(greetingWord)) {
            greetingText.setText(greetingWord);
        }
    }

    public final void bindTouchArea() {
        bgImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the finger-up event is tested, and any touch outside the two regions
                // returns false so it is not consumed.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    float x = event.getX();
                    float y = event.getY();

                    // "go" button area of the background image
                    Rect p1 = new Rect();
                    // The go region spans 66 to 266 dp horizontally and 263 to 317 dp vertically
                    // from the image's top-left. Rect.contains includes the left and top edges but
                    // not the right and bottom.
                    p1.top = DensityUtils.dpToPx(getContext(), 263);
                    p1.left = DensityUtils.dpToPx(getContext(), 66);
                    p1.bottom = p1.top + DensityUtils.dpToPx(getContext(), 54);
                    p1.right = p1.left + DensityUtils.dpToPx(getContext(), 200);

                    // "close" button area of the background image
                    Rect p2 = new Rect();

                    // The close region is a 60 dp square from (133, 337) to (193, 397).
                    p2.top = DensityUtils.dpToPx(getContext(), 337);
                    p2.left = DensityUtils.dpToPx(getContext(), 133);
                    p2.bottom = p2.top + DensityUtils.dpToPx(getContext(), 60);
                    p2.right = p2.left + DensityUtils.dpToPx(getContext(), 60);


                    if (p1.contains((int) x, (int) y)) {
                        dismiss();
                        runAction(ShareGuideDialog.this);
                        PingbackReporter.sendClick("message_guide", "go", "clk");
                        return true;

                    } else if (p2.contains((int) x, (int) y)) {
                        dismiss();
                        PingbackReporter.sendClick("message_guide", "close", "clk");
                        return true;
                    }

                }
                return false;
            }


        });
    }

    public final void loadIcons(String myIconPath, String otherIconPath) {
        // Each icon loads independently, and an empty path or missing view leaves that icon
        // untouched. The default avatar shows while the image loads, and the image is cropped to a
        // circle.
        if (!TextUtils.isEmpty(myIconPath) && myIcon != null) {
            ImageLoader2.with(getContext()).load(myIconPath).placeholder(R.drawable.icon_user_default_avatar).circle().into(myIcon);
        }

        if (!TextUtils.isEmpty(otherIconPath) && otherIcon != null) {
            ImageLoader2.with(getContext()).load(otherIconPath).placeholder(R.drawable.icon_user_default_avatar).circle().into(otherIcon);
        }
    }

    public static void refreshBackground(ShareGuideDialog dialog) {
        dialog.loadBackground();
    }

    public static void runAction(ShareGuideDialog dialog) {
        dialog.handleAction();
    }

    /**
     * Returns null when parsing throws or yields no info. The caller must check for null before showing.
     */
    public static ShareGuideDialog createFromJson(String json) {
        PrivateChatGuideInfo info1;
        try {
            info1 = GsonHolder.gson.fromJson(json, PrivateChatGuideInfo.class);
        } catch (Exception e) {
            return null;
        }
        if (info1 == null) {
            return null;
        }
        ShareGuideDialog dialog = new ShareGuideDialog();
        dialog.info = info1;
        return dialog;

    }

}
