/*
 * Shows a fixed layout whose only wired control is a close button that dismisses it, sized by the
 * current orientation. Each time onConfigWindow runs it re-reads the orientation into isLandscape.
 * In landscape, both width and height take the value from DensityUtils.getScreenSize() and the
 * window docks to the right edge. In portrait, it is a centered 300 by 203 dp box. Callers create
 * it with newInstance and open it with showDialog.
 */
package jalsaria.dialog;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import app.base2.BaseDialogFragment;

import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

public class AddJalsariaDialog extends BaseDialogFragment {

    public FragmentManager fragmentManager;
    /**
     * Starts as portrait and is written only by onConfigWindow, so it reflects the orientation
     * seen at the last window setup.
     */
    public boolean isLandscape = false;

    public static AddJalsariaDialog newInstance() {
        AddJalsariaDialog dialog = new AddJalsariaDialog();
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_add_jalsaria_dialog, container, false);
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        super.onConfigWindow(params);

        // When the configuration is null, the previous isLandscape value is kept and decides the
        // layout below.
        if (getResources().getConfiguration() != null) {
            isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        if (isLandscape) {
            // Width and height both use the same getScreenSize value.
            params.width = DensityUtils.getScreenSize();
            params.height = DensityUtils.getScreenSize();
            params.gravity = Gravity.RIGHT;
            params.windowAnimations = android.R.style.Animation_Dialog;
        } else {
            params.width = DensityUtils.dpToPx(getContext(), 300.0F);
            params.height = DensityUtils.dpToPx(getContext(), 203.0F);
            params.gravity = Gravity.CENTER;
            params.windowAnimations = android.R.style.Animation_Dialog;
        }

        if (getDialog() != null) {
            // Taps outside the window do not close it, so the close button is the only dismiss
            // path this class wires up.
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_NoTitle_Dim);
    }

    @Override
    public void findViews(View mRootView) {
        Button closeBtn = (Button) findViewById(R.id.btn_close);
        closeBtn.setOnClickListener(view -> onCloseClick(view));
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public void showDialog(FragmentManager fm) {
        // The manager is stored before the null check, so a null argument also clears any manager
        // kept from an earlier call.
        this.fragmentManager = fm;
        if (fm == null) {
            return;
        }
        // Shown with an empty tag.
        show(fm, "");
    }
}
