/*
 * Shows a download prompt dialog whose content, size and click handling depend on an integer type
 * passed at construction. The constructor inflates the layout and lets bindContent size the window
 * and fill the views for that type. It then sends a page or block exposure pingback for the types
 * that report one. Types 10 and 11 switch to a full-image layout: adjustLayout hides the text
 * views and calls loadImage, which polls for a preloaded image and only then installs a touch
 * listener that treats a scaled rectangle on the image as the download button. Other types use the
 * button and close views, which onClick handles.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.cache2.PreloadManager;
import app.widget.DensityUtils;
import imageloader.ImageLoader2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class DownloadAppGuideDialog extends Dialog implements View.OnClickListener {
    public ImageView backgroundImage;
    public TextView tipView;
    public TextView downloadButton;
    public ImageView closeButton;
    public RelativeLayout layout;
    public TextView titleView;

    public Context context;
    public final String defaultBgUrl = "http://cdn.example/ppsxiu/fix/gift_guide_download_dialog_bg.webp";
    public final String altBgUrl = "http://cdn.example/ppsxiu/fix/gift_guide_download_dialog_bg1.webp";
    public final String chajianBgUrl = "http://cdn.example/ppsxiu/fix/sc/chajian_bj_2_3x.png";
    public final String audioLinkUrl = "http://cdn.example/xiu-mobile/fix/audio_link_plugin_to_app@3x.png";

    public final String localImageName = "cjydtanchuang.png";

    public int type = -1;//弹窗类型

    public DownloadAppGuideDialog(Context context, int type, String setId) {
        super(context);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        // Assigned before bindContent because that call can reach bindTouchListener through
        // adjustLayout and loadImage, which branch on this field; with the default of -1, no
        // listener would be installed.
        this.type = type;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.download_app_guide_dialog);
        bindContent(type);
        // Only types 0, 1, 8, 9, 10 and 11 send an exposure event here. Types 0 and 1 carry the
        // caller's set id, and any other type shows without an event.
        if (type == 0) {
            Map<String,String> map =new HashMap<>();
            map.put("rpage","zatslyd");
            map.put("setid",setId);
            PingbackReporter.reportPageWithParams(map);
        } else if(type == 1) {
            Map<String,String> map =new HashMap<>();
            map.put("rpage","xiazaiyd");
            map.put("setid",setId);
            PingbackReporter.reportPageWithParams(map);
        } else if (type == 8) {
            PingbackReporter.sendPageShow("plugin_download_pop");
        } else if (type == 9) {
            PingbackReporter.sendPageShow("room");
        } else if(type == 11) {
            PingbackReporter.sendBlockShow("xiutvmulti_link", "match_download_pop");
        }else if(type == 10) {
            PingbackReporter.sendBlockShow("makefriends_match", "match_download_pop");
        }
    }

    public final void adjustLayout() {
        // Types 10 and 11 cannot be cancelled by back press or an outside touch, which overrides
        // the outside-touch setting the constructor made before bindContent.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        DensityUtils.updateScreenSize(getContext());
        int dlgWdith = 0;
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        int targetWidth = DensityUtils.dpToPx(getContext(), 375);
        int targetHeight = DensityUtils.dpToPx(getContext(), 470);

        // The dialog is capped at 375dp wide and keeps the 375:470 proportion when the screen is
        // narrower. At density 1 on a 300px screen, the width becomes 300 and the height 300 / 375
        // * 470 = 376.
        if (targetWidth > screenWidth) {
            dlgWdith = screenWidth;
            targetHeight = (int) (screenWidth * 1f / targetWidth * targetHeight);
        } else {
            dlgWdith = targetWidth;
        }
        lp.width = dlgWdith;
        lp.height = targetHeight;
        layout.setLayoutParams(lp);

        titleView.setVisibility(View.GONE);
        tipView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.GONE);

        closeButton.setBackgroundResource(R.drawable.ic_close_3);
        ViewGroup.LayoutParams lp2 = closeButton.getLayoutParams();
        lp2.width = DensityUtils.dpToPx(getContext(), 32);
        lp2.height = DensityUtils.dpToPx(getContext(), 32);
        // Margins are set only when the close button's parent supplies margin-aware layout params;
        // otherwise only its 32dp size changes.
        if (lp2 instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp2).setMargins(
                    0,
                    DensityUtils.dpToPx(getContext(), 36),
                    DensityUtils.dpToPx(getContext(), 26),
                    0);
        }
        closeButton.setLayoutParams(lp2);

        // The background for types 10 and 11 comes from a preloaded asset looked up by name rather
        // than from a remote image.
        loadImage(localImageName);
    }

    public final void bindContent(int type) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window spans the screen width minus 10dp on each side, with wrapped height;
        // adjustLayout later resizes the inner layout rather than the window.
        params.width = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(getContext(), 10) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setLayout(params.width, params.height);
        this.getWindow().setGravity(params.gravity);
        this.getWindow().setWindowAnimations(R.style.scale_out_dialog);
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);

        layout = (RelativeLayout) this.findViewById(R.id.gift_guide_dialog_layout);
        backgroundImage = (ImageView) this.findViewById(R.id.gift_guide_download_dialog_bg);
        titleView = (TextView) this.findViewById(R.id.gift_guide_download_dialog_title);
        tipView = (TextView) this.findViewById(R.id.gift_guide_download_dialog_tip);

        downloadButton = (TextView) this.findViewById(R.id.gift_guide_download_dialog_btn);
        downloadButton.setOnClickListener(this);

        closeButton = (ImageView) this.findViewById(R.id.gift_guide_download_dialog_close_btn);
        closeButton.setOnClickListener(this);
        // Types 0, 1, 2 and 4 differ only in tip size, tip text and remote background image; any
        // type not handled in this chain leaves the inflated layout as it is.
        if (type == 0) {
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            tipView.setText("下载奇秀app即可送出哦！");
            downloadButton.setText("立即下载");
            ImageLoader2.with(getContext()).load(defaultBgUrl).centerCrop().into(backgroundImage);
        } else if (type == 1) {
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tipView.setText("App看直播能领取超多金币，\n金币还可在App提现换零钱哦！");
            downloadButton.setText("立即下载");
            ImageLoader2.with(getContext()).load(altBgUrl).centerCrop().into(backgroundImage);
        } else if (type == 2) {
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tipView.setText("这里有知性治愈的女声，也有温柔\n亲切的男声，快来加入吧～");
            downloadButton.setText("立即下载");
            ImageLoader2.with(getContext()).load(chajianBgUrl).centerCrop().into(backgroundImage);
        } else if (type == 4) {
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tipView.setText("这里有知性治愈的女声，也有温柔\n亲切的男声，快来加入吧～");
            downloadButton.setText("立即下载");
            ImageLoader2.with(getContext()).load(audioLinkUrl).centerCrop().into(backgroundImage);
        } else if (type == 8) {
            //需要下载app去使用插件
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            // Types 8 and 9 shrink the card to 169dp and show the title, using a plain rounded
            // background and a different close icon instead of a remote image.
            lp.height = DensityUtils.dpToPx(getContext(), 169);
            layout.setLayoutParams(lp);

            titleView.setVisibility(View.VISIBLE);

            SpannableString ss = new SpannableString("该功能仅能在奇秀APP开启\n请下载/登录奇秀APP使用哦~");
            ForegroundColorSpan fcs = new ForegroundColorSpan(getContext().getResources().getColor(R.color.app_secondary_color));
            // Colors characters 15 up to but not including 25, a run starting at the second
            // character of the second line, so changing the text requires moving these offsets.
            // With INCLUSIVE_EXCLUSIVE, text inserted at the start joins the span and text at the
            // end does not.
            ss.setSpan(fcs, 15, 25, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tipView.setText(ss);
            downloadButton.setText("立即下载");
            backgroundImage.setBackgroundResource(R.drawable.bg_ffffff_corner_10dp);
            closeButton.setBackgroundResource(R.drawable.ic_follow_close);
        } else if (type == 9) {
            ViewGroup.LayoutParams lp = layout.getLayoutParams();
            lp.height = DensityUtils.dpToPx(getContext(), 169);
            layout.setLayoutParams(lp);

            titleView.setVisibility(View.VISIBLE);
            tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tipView.setText("下载奇秀app,享受精彩直播\n家人们，快来加入吧～");
            downloadButton.setText("立即下载");
            backgroundImage.setBackgroundResource(R.drawable.bg_ffffff_corner_10dp);
            closeButton.setBackgroundResource(R.drawable.ic_follow_close);
        } else if(type == 11 || type == 10) {
            adjustLayout();
        }
    }
    public final void bindTouchListener() {
        View.OnTouchListener listener = null;
        // Only types 10 and 11 get a listener; for any other type this method does nothing.
        if (type == 10 || type == 11) {
            listener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        float x = motionEvent.getX();
                        float y = motionEvent.getY();

                        //计算缩放后的按钮位置
                        Rect rect = new Rect();
                        int targetWidth = DensityUtils.dpToPx(getContext(), 375);
                        int targetHeight = DensityUtils.dpToPx(getContext(), 376);
                        // Scales the button area from a 375dp design width to the image's measured
                        // width. At density 1 with a 300px-wide view, per is 0.8, top is 376 - 376
                        // * 0.2 / 2 = 338, bottom is 378, left is 40 and right is 40 + 220 = 260.
                        float per = view.getMeasuredWidth() / (targetWidth * 1.f);
                        int top = (int) (targetHeight - targetHeight * (1.0 - per) / 2.0);
                        rect.top = top;
                        rect.bottom = rect.top + DensityUtils.dpToPx(getContext(), 40);
                        rect.left = (int) (DensityUtils.dpToPx(getContext(), 50) * per);
                        rect.right = rect.left + (int) (DensityUtils.dpToPx(getContext(), 275) * per);

                        // Only an ACTION_UP inside the rectangle is consumed with true; every
                        // other event returns false and falls through to the view's own handling.
                        if (rect.contains((int) x, (int) y)) {//点击到按钮位置
                            ServiceConfig.getInstance().getAuxSource().openDownloadPage(context, "");
                            dismiss();
                            if (type == 11) {
                                PingbackReporter.sendClick("xiutvmulti_link", "match_download_pop", "load_clk");
                            } else {
                                PingbackReporter.sendClick("makefriends_match", "match_download_pop", "load_clk");
                            }
                            return true;
                        }
                    }

                    return false;
                }
            };
        }

        if (listener != null) {
            // Making the image clickable keeps it receiving the gesture through ACTION_UP even
            // though the listener returns false for ACTION_DOWN.
            backgroundImage.setClickable(true);
            backgroundImage.setOnTouchListener(listener);
        }
    }

    public final void loadImage(final String imgName) {
        // An empty or null path means the image is not preloaded yet.
        String imgPath = PreloadManager.INSTANCE.getImagePath(imgName);
        if (!TextUtils.isEmpty(imgPath)) {
            Uri uri;
            // Any path without the substring "http" is treated as a local file path and given a
            // file scheme; a path containing it anywhere is parsed as is.
            if (imgPath.indexOf("http") == -1) {
                uri = Uri.parse("file://" + imgPath);
            } else {
                uri = Uri.parse(imgPath);
            }
            ImageLoader2.with(getContext()).load(uri).into(backgroundImage);
            // Installed only on the branch that loads the image, so the hit area never exists
            // before the image is requested.
            bindTouchListener();
        } else {
            // Retry until the preloaded image becomes available
            final WeakReference<ImageView> ref = new WeakReference<>(backgroundImage);
            // Each retry runs this method again after 200 ms and stops only when a path appears or
            // the image view has been collected.
            backgroundImage.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ref.get() == null) {
                        return;
                    }
                    loadImage(imgName);
                }
            }, 200);
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // Both buttons dismiss the dialog. The download button reports a click only for type 8,
        // and the close button reports for types 8 and 9.
        if (i == R.id.gift_guide_download_dialog_btn) {
            if (this.type == 8) {
                PingbackReporter.sendClick("plugin_download_pop", "donwload", "clk");
            }
            ServiceConfig.getInstance().getAuxSource().openDownloadPage(context, "");
            this.dismiss();
        } else if (i == R.id.gift_guide_download_dialog_close_btn) {
            if (this.type == 8) {
                PingbackReporter.sendClick("plugin_download_pop", "close", "clk");
            } else if (this.type == 9) {
                PingbackReporter.sendClick("room", "download_guide", "clk");
            }
            this.dismiss();
        }
    }
}
