package calritec;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.popup2.Popup;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom menu of actions: one row per popup's title, then "取消". Tapping a row dismisses the
 * menu and runs the popup's click handler.
 */
public class MenuDialogFragment extends DialogFragment {

    public List<Popup> popups;
    public int textColorRes;

    public MenuDialogFragment() {
        this(new ArrayList<Popup>());
    }

    public MenuDialogFragment(List<Popup> popups) {
        this.popups = popups != null ? popups : new ArrayList<Popup>();
    }

    /** The rows' text colour, a colour resource; 0 keeps the default. */
    public void setTextColorRes(int colorRes) {
        this.textColorRes = colorRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (final Popup popup : popups) {
            TextView row = row(list, popup.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissAllowingStateLoss();
                    if (popup.getClickListener() != null) {
                        popup.getClickListener().onClick();
                    }
                }
            });
        }
        TextView cancel = row(list, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        return list;
    }

    private TextView row(LinearLayout list, String title) {
        TextView row = new TextView(list.getContext());
        row.setText(title);
        row.setGravity(Gravity.CENTER);
        row.setTextSize(16);
        int height = (int) (50 * list.getResources().getDisplayMetrics().density);
        if (textColorRes != 0) {
            row.setTextColor(list.getResources().getColor(textColorRes));
        } else {
            row.setTextColor(Color.BLACK);
        }
        list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog != null ? dialog.getWindow() : null;
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }
}
