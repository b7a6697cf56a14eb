/*
 * Shows a full-screen room pop-up built from a background image, an effect animation, styled
 * multi-part text and an optional enter button. onCreate looks up the views, loads the images,
 * starts the entry animations and builds the text from popBean.items. When the effect animation
 * starts, its listener passes dismissTask and one loop's duration to the static mainHandler.
 * onStart positions the text and background from the longer screen side and creates a fresh
 * DismissRunnable. A click on the enter button rewrites the action's block parameter, routes the
 * action and sends a click pingback; every click then dismisses the dialog.
 */
package com.iqiyi.ishow.liveroom;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.iqiyi.ishow.beans.RoomPopBean;
import com.iqiyi.ishow.utils.StringUtils;

import app.action.ActionRouter;
import analytics.PingbackReporter;
import app.imageresize.NoOpAnimationListener;
import app.imageresize.ResizingControllerListener;
import app.util4.EmotionSpans;
import imageloader.ImageLoader2;
import image3.ImageHelper;
import image3.ImageOptions;
import query.QueryParser;

import java.util.LinkedHashMap;
import java.util.Map;

public class RoomPopDialog extends Dialog implements View.OnClickListener {
    /**
     * isMyRoom and isPlayback only decide whether the enter button is shown; it is hidden in the
     * viewer's own room and in playback.
     */
    public boolean isMyRoom;
    public RoomPopBean popBean;
    public SimpleDraweeView animView;
    public TextView levelView;
    public TextView textView;
    public ImageView bgView;
    public SimpleDraweeView enterButton;
    /**
     * Null until onStart creates it. dismiss and onStart check for null before handing it to
     * mainHandler.d.
     */
    public DismissRunnable dismissTask;
    public boolean isPlayback;
    /**
     * Static, so every RoomPopDialog instance shares this single handler on the main looper.
     */
    public static WeakHandler mainHandler = new WeakHandler(Looper.getMainLooper());

    public RoomPopDialog(Context context,  boolean isMyRoom,boolean isPlayback,  RoomPopBean data) {
        super(context, R.style.Dialog_Normal);
        this.isMyRoom = isMyRoom;
        this.isPlayback = isPlayback;
        this.popBean = data;
    }

    public Map<String,String> parseQuery(String params){
        return QueryParser.pairSeparator("&")
                .keyValueSeparator("=")
                .parse(params.substring(params.indexOf("?")+1));
    }

    /**
     * 特殊处理
     */
    public void setupText(Context context, RoomPopBean bean, View... textViews) {
        // Only the first view is used, and at least one must be passed. A null view, bean or item
        // list, or an empty list, hides it instead.
        TextView textView = (TextView) textViews[0];
        if (textView == null || bean == null || bean.items == null || bean.items.size() == 0) {
            if(textView != null) {
                textView.setVisibility(View.GONE);
            }
            return;
        }
        LinkedHashMap<String, SpannableString> needCombineText = new LinkedHashMap<>();
        try {
            for (int i = 0; i < bean.items.size(); i++) {
                RoomPopBean.ItemsBean item = bean.items.get(i);
                // Every key ends in "text", so setCombinedText sends every part through
                // EmotionSpans. The LinkedHashMap keeps the parts in item order.
                String key = i + "_" + "text";
                // Items of other types are skipped, but i still counts them. Font sizes therefore
                // follow an item's position in the full list, not among the text items.
                if(TextUtils.equals(item.type, "text")) {
                    // The trailing space separates adjacent parts once they are joined.
                    SpannableString uSbuf = new SpannableString(item.content + " ");
                    // A missing color defaults to white and is written back into the bean's item.
                    // Colors that fail both format checks get no color span.
                    if (TextUtils.isEmpty(item.color)) {
                        item.color = "#ffffff";
                    }
                    if (StringUtils.isRgbColor(item.color) || StringUtils.isArgbColor(item.color)) {
                        uSbuf.setSpan(
                                new ForegroundColorSpan(
                                        StringUtils.parseColor(item.color)),
                                0, uSbuf.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }

                    // AbsoluteSizeSpan with dip true gives 12 dp at positions 0 and 2 and 14 dp at
                    // positions 1 and 3. Position 4 onward keeps the TextView's own size.
                    switch (i) {
                        case 0:
                        case 2:
                            uSbuf.setSpan(new AbsoluteSizeSpan(12, true), 0, uSbuf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                        case 1:
                        case 3:
                            uSbuf.setSpan(new AbsoluteSizeSpan(14, true), 0, uSbuf.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            break;
                    }

                    needCombineText.put(key, uSbuf);
                }


            }
        } catch (Exception e) {
            // An exception ends the loop, but the parts already built are still combined and shown
            // below.
            e.printStackTrace();
        }
        setCombinedText(context, textView, needCombineText);
    }

    /**
     * This is the end point of both the timed path and the click path. The null check covers a
     * dismiss from onCreate, which runs before onStart has created dismissTask.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(mainHandler != null && dismissTask != null){
            mainHandler.d(dismissTask);
        }
    }

    /**
     * The text and background share one translate Animation object, so they move in step. Each
     * animation is attached with setAnimation, which starts it when the view is next drawn.
     */
    public final void playAnimations() {
        Animation translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_translate_top_show_wedding);

        // The scale animation is attached only when the button is already visible, so onCreate
        // must set the button's visibility before calling this.
        if (enterButton.getVisibility() == View.VISIBLE) {
            Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_from0_1_bg);
            enterButton.setAnimation(enterAnimation);
        }

        textView.setAnimation(translateAnimation);
        bgView.setAnimation(translateAnimation);
    }

    public final void setCombinedText(Context context, TextView textView, LinkedHashMap<String, SpannableString> items) {
        if (textView == null || items == null) return;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Null parts are skipped. Keys containing "text" go through EmotionSpans.appendEmotions,
        // and any others are appended as they are.
        for (Map.Entry<String, SpannableString> entry : items.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (entry.getKey().contains("text")) {
                EmotionSpans.appendEmotions(context, entry.getValue(), sb);
            } else {
                sb.append(entry.getValue());
            }
        }

        textView.setText(sb);
    }

    /**
     * 替换params的value
     */
    public String replaceQueryParam(String url, String key, String value) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return url;
        }
        String pattern = "(" + key + "=[^&]*)";
        return url.replaceAll(pattern, key + "=" + value);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sw_enter) {
            if (popBean != null && popBean.buttonInfo != null && !StringUtils.isEmpty(popBean.buttonInfo.action)) {
                // The parameters are parsed before the rewrite. With block=b1 and rseat=r2, the
                // routed action carries block=b1*r2, while the pingback still reports block b1 and
                // rseat r2.
                Map<String,String> params = parseQuery(popBean.buttonInfo.action);
                String blockTag = params.get("block");
                String newAction = replaceQueryParam(popBean.buttonInfo.action,"block",blockTag + "*"+params.get("rseat"));
                ActionRouter.getInstance().handleAction(getContext(), newAction, null);
                PingbackReporter.sendClick(params.get("rpage"),params.get("block"),params.get("rseat"));
            }
        }
        // Every click ends here, whether or not an action was routed.
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.dialog_user_lvl_up, null));
        setCancelable(true);
        // Back cancels the dialog, but a touch outside does not.
        setCanceledOnTouchOutside(false);

        if (popBean == null) {
            // It returns before any view lookup, so animView, textView, bgView and enterButton
            // stay null. onStart checks textView and bgView for that case.
            dismiss();
            return;
        }

        animView = findViewById(R.id.sv_anim);
        levelView = findViewById(R.id.tv_lvl);
        textView = findViewById(R.id.tv_text);
        bgView = findViewById(R.id.img_tv_bg);
        enterButton = findViewById(R.id.sw_enter);

        enterButton.setOnClickListener(this);
        if ((popBean.bg != null && !TextUtils.isEmpty(popBean.bg.url))) {
            ImageLoader2.with(getContext()).load(Uri.parse(popBean.bg.url)).into(bgView);
        }
        // The button appears only when an action exists and the viewer is neither in their own
        // room nor watching playback.
        if (popBean.buttonInfo != null && !StringUtils.isEmpty(popBean.buttonInfo.action)  && !isMyRoom && !isPlayback) {
            enterButton.setVisibility(View.VISIBLE);
            ImageHelper.displayUrl(enterButton,"https://static.example/fix/sc/bt_lingbaoxiang@3x.png");
        }
        // This has to follow the visibility change above so that a shown button gets its scale
        // animation.
        playAnimations();

        setupText(getContext(), popBean, textView);

        // Dismiss the dialog once one loop of the effect animation has played
        ImageOptions options = new ImageOptions.ImageOptionsBuilder().setFadeDirection(false).setAutoPlayEnabled(true).setListener(new ResizingControllerListener(new NoOpAnimationListener() {
            @Override
            public void onAnimationStart(AnimatedDrawable2 drawable) {
                super.onAnimationStart(drawable);
                // With no drawable, the dismiss timing is never handed to mainHandler, and the
                // dialog stays until a click or back.
                if(drawable== null){
                    return;
                }
                mainHandler.c(dismissTask,drawable.getLoopDurationMs());
            }
        })).build();
        ImageHelper.displayUrlWithOptions(animView,popBean.effect_url,options);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setGravity(Gravity.FILL);

        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = (float) 0;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(lp);

        // The longer side is used in either orientation. On a 1080 x 2340 screen it is 2340, so
        // the text's top margin is 1708 px and the background's is 1684 px, 24 px higher.
        int screenWidth = (int) (1.0f * Math.max(dm.widthPixels, dm.heightPixels));
        if (textView != null ) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
            params.topMargin = (int)(screenWidth*0.73f);
        }
        if (bgView != null ) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bgView.getLayoutParams();
            params.topMargin = (int)(screenWidth*0.72f);
        }
        // Any runnable from an earlier onStart is handed to mainHandler.d before it is replaced,
        // so the listener and dismiss refer to the current instance.
        if(dismissTask != null){
            mainHandler.d(dismissTask);
        }
        dismissTask =  new DismissRunnable();
    }

    /**
     * An inner class, so run dismisses the dialog that created it, through the overridden dismiss
     * above.
     */
    public class DismissRunnable implements  Runnable{

        @Override
        public void run() {
            dismiss();
        }
    }
}
