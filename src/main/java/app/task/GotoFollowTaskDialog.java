/*
 * Shows a fixed-size centered dialog with one button that opens another page and then closes the
 * dialog. Test builds open the page through the service page router; other builds send an action
 * JSON whose tab depends on whether this is a debug build.
 */
package app.task;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.iqiyi.ishow.liveroom.R;

import app.base2.BaseDialogFragment;

import app.account2.ServiceConfig;

import app.action.ActionRouter;

import app.config6.RuntimeUtils;

import device.DisplayUtils;

/**
 * 跳转到关注任务的弹窗
 */
public class GotoFollowTaskDialog extends BaseDialogFragment {
    public static GotoFollowTaskDialog newInstance() {
        return new GotoFollowTaskDialog();
    }

    @Override
    public void findViews(View view) {
        TextView goBtn = (TextView) findViewById(R.ViewIds.go_btn);
        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RuntimeUtils.getTestBuild()){
                    ServiceConfig.getInstance().getPageRouter()
                            .openPage(getActivity(), 0);
                }else {
                    // Debug builds use tab "2", other builds tab "3".
                    String tab = RuntimeUtils.getDebugBuild() ? "2" : "3";
                    // Built by concatenation, so sub_tab goes in as the number 0 and top as the
                    // boolean true, not as strings.
                    String center = "{\"actionType\":\"60075\",\"tab\":\"" + tab + "\",\"sub_tab\":" + 0 + ",\"top\":true}";
                    ActionRouter.getInstance().open(getContext(), center);
                }
                // Runs after either branch, so every click closes the dialog.
                dismiss();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_goto_follow_task_dialog, container, false);
        Window window = getDialog().getWindow();
        // Zero decor padding lets the content fill the 300 by 426 dp window set below.
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.CENTER;

        layoutParams.width = DisplayUtils.dp2px(getContext(), 300.0F);
        layoutParams.height = DisplayUtils.dp2px(getContext(), 426.0F);

        window.setAttributes(layoutParams);
        return view;
    }
}
