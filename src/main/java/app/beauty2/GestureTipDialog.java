/*
 * A full-screen, semi-transparent tip dialog that BeautyFilterDialog shows the first time the
 * gesture tab is opened; a tap anywhere on its root view closes it.
 */
package app.beauty2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.iqiyi.melmetor.R;

import app.base2.BaseDialogFragment;

public class GestureTipDialog extends BaseDialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        // Copies the window's current attributes, then overrides size and opacity. The changes are
        // made in onStart, once the dialog's window exists.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getDialog().getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.alpha = 0.85f;
        getDialog().getWindow().setAttributes(layoutParams);
        // Turns dimming off, so only the 0.85 window alpha shades the content behind.
        getDialog().getWindow().setDimAmount(0);
    }

    @Override
    public void findViews(View rootView) {
        //点击任意区域关闭弹窗
        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_gesture_tip, container, false);
    }
}
