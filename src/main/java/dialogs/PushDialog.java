/*
 * A dialog with a background image and two buttons. One button opens the push settings through the
 * service router, the other only closes the dialog; both dismiss it after acting.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.DimenUtils;

import app.util4.BadgeUrls;
import image3.ImageHelper;
import app.account2.ServiceConfig;

/**
 * @Description:  推送弹窗
 */
public class PushDialog extends Dialog implements View.OnClickListener {

    public Context context;
    public SimpleDraweeView backgroundIcon;
    public TextView gotoPushView;
    public TextView closeView;

    public PushDialog(Context context, int themeResId) {
        super(context, R.style.PopupDialogStyle);

        // The layout must be set before any findViewById; the root is then forced to 270 dp wide.
        setContentView(R.layout.dialog_push);

        View root_rl = findViewById(R.id.root_rl);
        ViewGroup.LayoutParams lp = root_rl.getLayoutParams();
        lp.width = DimenUtils.dpToPx(context, 270.0F);
        root_rl.setLayoutParams(lp);

        // initViews assigns the two button fields, so it has to run before their listeners are
        // set.
        initViews();
        gotoPushView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        this.context = context;
    }


    public final void initViews(){
        backgroundIcon = (SimpleDraweeView) findViewById(R.id.bg_icon);
        GenericDraweeHierarchy hierarchy = backgroundIcon.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        // The background image is stretched to fill the view in both directions, and its address
        // comes from a shared URL field.
        ImageHelper.displayUrl(backgroundIcon, BadgeUrls.pushBgUrl);

        gotoPushView = (TextView)findViewById(R.id.goto_push);
        closeView = (TextView)findViewById(R.id.close_btn);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.close_btn) {
            dismiss();

        } else if (i == R.id.goto_push) {
            ServiceConfig.getInstance().getRouter().openPushSettings(v.getContext());
            dismiss();
        }
    }
}
