/*
 * Shows a rules image and a title in a dialog fragment. showTips stores the image address before
 * showing, because findViews reads it when the view is built. The same address decides the title
 * text and the portrait height. The window is sized when it is first configured and again on every
 * configuration change, with one layout for landscape and one for portrait.
 */
package dialogs;

import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;
import app.base2.BaseDialogFragment;

import imageloader.ImageLoader2;

public class DkTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    public String tipUrl;
    public boolean isLandscape = false;
    public FragmentManager fragmentManager;

    @Override
    public void findViews(View rootView) {
        if (rootView == null) {
            return;
        }
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        Button btnClose = (Button) findViewById(R.id.btn_close);
        // The close button is wired before the address check, so the dialog can still be dismissed
        // when no image is given; in that case the title keeps its inflated text.
        btnClose.setOnClickListener(this);
        ImageView imgIndication = (ImageView) findViewById(R.id.img_indication);

        if (TextUtils.isEmpty(tipUrl)) {
            return;
        }
        ImageLoader2.with(rootView.getContext())
                .load(Uri.parse(tipUrl))
                .into(imgIndication);

        // One fixed image address selects the first title; any other address gets the general
        // rules title.
        if ("https://static.example/fix/sc/dakaquan_guize@3x.png".equals(tipUrl)) {
            tvTitle.setText("如何获得打卡券");
        } else {
            tvTitle.setText("打卡规则");
        }


    }

    public void showTips(FragmentManager fm, String url) {
        // The address and the manager are stored even when fm is null, but the dialog is shown
        // only when a manager is given, under a fixed tag.
        tipUrl = url;
        fragmentManager = fm;
        if (fm == null) {
            return;
        }
        show(fm, "DkTipsDialog");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        super.onConfigWindow(lp);
        // Orientation is read from the current resources; if they return no configuration, the
        // previous isLandscape value is kept.
        if (getResources().getConfiguration() != null){
            isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
        if (isLandscape) {
            // Landscape uses the density helper's screen size for both width and height and pins
            // the dialog to the right edge.
            lp.width = DensityUtils.getScreenSize();
            lp.height = DensityUtils.getScreenSize();
            lp.gravity = Gravity.RIGHT;
            lp.windowAnimations = android.R.style.Animation_Dialog;
        } else {
            // Portrait is 300 dp wide, centred, and 179 dp high for the fixed image or 370 dp for
            // any other.
            lp.width = DensityUtils.dpToPx(getContext(), 300.0F);
            lp.height = DensityUtils.dpToPx(getContext(), "https://static.example/fix/sc/dakaquan_guize@3x.png".equals(tipUrl) ? 179.0F : 370.0F);
            lp.gravity = Gravity.CENTER;
            lp.windowAnimations = android.R.style.Animation_Dialog;
        }
        if (getDialog() != null) {
            // Touches outside the window do not close it.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig == null) {
            return;
        }
        // The window already exists here, so the sizing rules from onConfigWindow are applied to
        // its attributes and written back with setAttributes; both copies have to change together.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (isLandscape) {
            lp.width = DensityUtils.getScreenSize();
            lp.height = DensityUtils.getScreenSize();
            lp.gravity = Gravity.RIGHT;
            lp.windowAnimations = android.R.style.Animation_Dialog;
        } else {
            lp.width = DensityUtils.dpToPx(getContext(), 300.0F);
            lp.height = DensityUtils.dpToPx(getContext(), "https://static.example/fix/sc/dakaquan_guize@3x.png".equals(tipUrl) ? 179.0F : 370.0F);
            lp.gravity = Gravity.CENTER;
            lp.windowAnimations = android.R.style.Animation_Dialog;
        }
        getDialog().getWindow().setAttributes(lp);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE,R.style.Dialog_NoTitle_Dim);
    }

    public static DkTipsDialog newInstance() {
        DkTipsDialog dialog = new DkTipsDialog();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_dk_tip, container, false);
        return root;
    }


}
