package jalsaria.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.base2.BaseDialogFragment;

import com.iqiyi.ishow.liveroom.R;

/**
 * One-button notice dialog that closes when its iknow button is pressed, centered and sized to its
 * content.
 */
public class KnowDialog extends BaseDialogFragment implements View.OnClickListener {

    public TextView iknowBtn;

    @Override
    public void findViews(View rootView) {
        iknowBtn = (TextView) findViewById(R.id.iknow_btn);
        iknowBtn.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_jalsaria_rename_sus, container, false);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams lp) {
        // super.onConfigWindow is not called, so only these three values are set here.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iknow_btn) {
            // Allowing state loss lets the dismiss go through even after the host has saved its
            // state.
            dismissAllowingStateLoss();
        }
    }
}
