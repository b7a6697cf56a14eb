package account.profile.edit;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iqiyi.psdk.exui.R;

import account.ui.helper.UiHelper;

public class SexModifyPopup extends PopupWindow {
    public View contentView;
    public RadioButton boyRadio;
    public RadioButton girlRadio;
    public TextView okButton;
    public TextView calcelButton;

    public SexModifyPopup(Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.psdk_sex_modify_popup_menu, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        contentView = this.getContentView();
        setOutsideTouchable(false);
        setFocusable(true);
        bindViews();
    }

    public final void bindViews() {
        girlRadio = (RadioButton) contentView.findViewById(R.id.girl);
        UiHelper.setRadioButtonBg(girlRadio, false);
        boyRadio = (RadioButton) contentView.findViewById(R.id.boy);
        UiHelper.setRadioButtonBg(boyRadio, true);
        calcelButton = (TextView) contentView.findViewById(R.id.tv_cancel);
        okButton = (TextView) contentView.findViewById(R.id.tv_sexy_ok);

        contentView.findViewById(R.id.root_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public RadioButton getBoyRadio() {
        return boyRadio;
    }

    public RadioButton getGirlRadio() {
        return girlRadio;
    }

    public TextView getCancelButton() {
        return calcelButton;
    }

    public TextView getOkButton() {
        return okButton;
    }
}
