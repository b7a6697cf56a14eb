/*
 * Shows a centered 304 by 257 dp dialog with a download button and a close button.
 * showDownloadWelfare stores the fragment manager and shows the dialog under a fixed tag, doing
 * nothing when the manager is null. findViews binds both buttons to onClick. There, download
 * starts a download through the ServiceConfig singleton's aux source and then dismisses, while
 * close only dismisses.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.account2.ServiceConfig;
import app.base2.BaseDialogFragment;
import app.widget.DensityUtils;

import com.iqiyi.ishow.liveroom.R;

public class DownloadWelfareDialog extends BaseDialogFragment
        implements View.OnClickListener{
    /**
     * Both buttons are bound in findViews and are null before the views exist.
     */
    public ImageView closeBtn;
    public ImageView downLoadBtn;
    public FragmentManager fragmentManager;
    /**
     * Stores fragmentManager even when it is null, then returns without showing.
     */
    public void showDownloadWelfare(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        if (fragmentManager == null) {
            return;
        }
        show(fragmentManager, "ClassDownloadWelfareDialog");
    }
    @Override
    public void onClick(View v) {
        // The dialog is dismissed right after the download is requested, not after it completes.
        if(v.getId() == R.id.btn_download){
            ServiceConfig.getInstance().getAuxSource().startDownload(getContext(),"");
            dismiss();
        }else if(v.getId()==R.id.close_btn){
            dismiss();
        }
    }
    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);
        params.width = DensityUtils.dip2px(getContext(), 304);
        params.height = DensityUtils.dip2px(getContext(), 257);
        params.gravity = Gravity.CENTER;
        params.windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_war_download_welfare, container, false);
    }

    @Override
    public void findViews(View view) {
        if (view == null) return;
        closeBtn = (ImageView) view.findViewById(R.id.close_btn);
        downLoadBtn = (ImageView) view.findViewById(R.id.btn_download);
        closeBtn.setOnClickListener(this);
        downLoadBtn.setOnClickListener(this);
    }
    public static DownloadWelfareDialog newInstance() {
        return new DownloadWelfareDialog();
    }
}
