/*
 * A plain dialog that shows a new-user reward message built from a TaskVo.UserBean, together with
 * a remote header image, a close button and a register button. The constructor sets the layout and
 * then calls initViews, which binds everything in one pass; onStart clears the window background.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.StringUtils;

import app.account2.ServiceConfig;
import app.widget.DensityUtils;
import image3.ImageHelper;

public class NewUserGuideDialog extends Dialog {

    public TaskVo.UserBean user;

    public AppCompatTextView guideContent;
    public AppCompatImageView closeButton;
    public AppCompatTextView registerButton;

    public SimpleDraweeView topBackground;


    /**
     * user must be assigned before initViews runs, because initViews reads its getLastDays and
     * getRewardRate values.
     */
    public NewUserGuideDialog(Context context, TaskVo.UserBean user) {
        super(context);
        setContentView(R.layout.dialog_task_new_user_guide);

        this.user =user;
        initViews();
    }

    public final void initViews() {
        Context context = getContext();

        guideContent = findViewById(R.id.tv_guide_content);
        closeButton = findViewById(R.id.btn_close);
        registerButton = findViewById(R.id.btn_register);
        topBackground = findViewById(R.id.top_bg);

        // Three text segments, each passed with its own size in pixels converted from sp, its
        // colour and its typeface; the middle segment is larger and bold.
        CharSequence sequence = StringUtils.buildSpannable(
                String.format("新用户注册%s天内\n获得金币数", user.getLastDays()),
                DensityUtils.spToPx(context, 16), context.getResources().getColor(R.color.gray_333), Typeface.DEFAULT,
                String.format(" +%s倍\n", user.getRewardRate()),
                DensityUtils.spToPx(context, 22), context.getResources().getColor(R.color.color_ff8400), Typeface.DEFAULT_BOLD,
                "(金币可提现)",
                DensityUtils.spToPx(context, 14), context.getResources().getColor(R.color.gray_999), Typeface.DEFAULT
        );

        guideContent.setText(sequence);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Opens the registration page through the configured aux source, then closes the dialog.
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceConfig.getInstance().getAuxSource().openRegisterPage(v.getContext());
                dismiss();
            }
        });

        // Looks up the platform title divider by name; when it exists, it is made transparent so
        // no line shows above the content.
        View titleDivider = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (titleDivider != null) {
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        }

        String imageUrl = "http://static.example/fix/sc/app_slim/bg_task_new_user_guide.png";

        ImageHelper.displayUrl(topBackground, imageUrl);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if(window == null){
            return;
        }
        // Replaces the default window background so only the inflated layout is drawn; the method
        // returns early when there is no window.
        window.setBackgroundDrawableResource(R.color.transparent);
    }
}
