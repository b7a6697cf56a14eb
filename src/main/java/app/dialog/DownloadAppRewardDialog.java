/*
 * Shows a reward notice dialog that points the user to a download page, with its content chosen by
 * an integer type. The constructor makes the window transparent, inflates the layout and lets
 * bindContent size the window and fill the views. It then sends a page pingback with the caller's
 * set id, but only for type 1. onClick opens the download page from the download button and
 * dismisses on either button.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.ReceiveRewardEntity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import analytics.PingbackReporter;
import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import image3.ImageHelper;

import java.util.HashMap;
import java.util.Map;

public class DownloadAppRewardDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public DownloadAppRewardDialog(Context context, int type, String setId, ReceiveRewardEntity entity) {
        super(context);
        requestWindowFeature(1);
        // Window calls here and in bindContent are skipped when getWindow returns null.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(R.color.transparent);
        }
        this.context = context;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.download_app_guide_dialog_new);
        bindContent(type, entity);
        if(type == 1) {
            Map<String, String> map = new HashMap<>();
            map.put("rpage", "tzlwyd");
            map.put("setid", setId);
            PingbackReporter.reportPageWithParams(map);
        }
    }

    public final void bindContent(int type, ReceiveRewardEntity entity) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The window width is the screen width minus 10dp per side, and the height wraps its
        // content.
        params.width = DensityUtils.getScreenWidth() - DensityUtils.dpToPx(getContext(), 10) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.scale_out_dialog);
            getWindow().setLayout(params.width, params.height);
            getWindow().setGravity(params.gravity);
        }

        SimpleDraweeView bgView = (SimpleDraweeView) findViewById(R.id.download_app_top_img);
        ImageView closeBtn = (ImageView) findViewById(R.id.download_app_close_btn);
        closeBtn.setOnClickListener(this);
        TextView downloadTitle = (TextView) findViewById(R.id.download_app_title);
        TextView tipTextView = (TextView) findViewById(R.id.download_app_description);
        SimpleDraweeView giftImg = (SimpleDraweeView) findViewById(R.id.download_app_icon);
        TextView downloadBtn = (TextView) findViewById(R.id.download_app_btn);
        downloadBtn.setOnClickListener(this);

        // Type 0 uses a fixed background, title and local pendant drawable. Type 1 uses another
        // background and title, and shows the entity's picture only when both the entity and its
        // picture are non-null. Any other type leaves the inflated views as they are.
        if(type == 0) {
            ImageHelper.displayUrl(bgView, "http://cdn.example/ppsxiu/fix/sc/app_slim/download_app_jalsaria_bg.webp");
            downloadTitle.setText("专属“真爱卡”已发放至背包！");
            // Builds the description from three runs of 14sp text, with the middle run in a
            // different color resource from the two outer ones.
            tipTextView.setText(StringUtils.buildSpannable("可以给喜爱的主播开通", DensityUtils.spToPx(context, 14), context.getResources().getColor(R.color.gray_333), Typeface.DEFAULT, "1个月", DensityUtils.spToPx(context, 14),context.getResources().getColor(R.color.color_ffb900), Typeface.DEFAULT, "的真爱团哦", DensityUtils.spToPx(context, 14), context.getResources().getColor(R.color.gray_333), Typeface.DEFAULT));
            giftImg.setBackgroundResource(R.drawable.download_app_pendant_liveroom_dialog);
        } else if(type == 1) {
            ImageHelper.displayUrl(bgView, "http://cdn.example/ppsxiu/fix/sc/app_slim/download_app_exclusivegift_bg.webp");
            downloadTitle.setText("专属动态贴纸“摸摸头”已发放至背包！");
            tipTextView.setText("可以给喜爱的主播互动哦");
            if(entity != null && entity.getPic() != null) {
                ImageHelper.displayUrl(giftImg, entity.getPic());
            }
        }
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.download_app_btn) {
            // The download page is opened with the stored context before the dialog is dismissed.
            ServiceConfig.getInstance().getAuxSource().openDownloadPage(context, "");
            this.dismiss();
        } else if (i == R.id.download_app_close_btn) {
            this.dismiss();

        }
    }
}
