package account.profile.edit;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;

import app.pagestack.AccountPageFragment;
import psdk.otherway.PDatePicker;

public class DateModifyPopup extends PopupWindow {
    public DateModifyCallback callback;

    public interface DateModifyCallback {
        void onResult(boolean isChanged);
    }

    public DateModifyPopup(Activity activity, AccountPageFragment fragment, DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        this(activity, fragment, listener, year, month, day, false);
    }

    public DateModifyPopup(Activity activity, AccountPageFragment fragment, DatePickerDialog.OnDateSetListener listener, int year, int month, int day, boolean showSaveBtn) {
        super(activity.getLayoutInflater().inflate(R.layout.psdk_date_modify_popup, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(false);
        setFocusable(true);

        if (fragment instanceof DateModifyCallback) {
            this.callback = (DateModifyCallback) fragment;
        }

        LinearLayout linearLayout = (LinearLayout) getContentView().findViewById(R.id.ll_picker);

        TextView cancelButton = (TextView) getContentView().findViewById(R.id.tv_cancel);
        TextView finishButton = (TextView) getContentView().findViewById(R.id.tv_sexy_ok);
        if(showSaveBtn) {
            finishButton.setText(activity.getString(R.string.psdk_phone_my_account_save));
        }
        ContextThemeWrapper ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light);
        View datePickerView = LayoutInflater.from(activity).cloneInContext(ctw).inflate(R.layout.psdk_fragment_date, null, false);
        final PDatePicker datePicker = datePickerView.findViewById(R.id.datePicker);
        datePicker.setDescendantFocusability(datePicker.FOCUS_BLOCK_DESCENDANTS);
        datePicker.updateDate(year, month, day);
        datePicker.setMaxDate(System.currentTimeMillis());
        linearLayout.addView(datePickerView);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onResult(false);
                }
                dismiss();
            }
        });
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dismiss();
                if (callback != null) {
                    callback.onResult(true);
                }
            }
        });
        getContentView().findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
