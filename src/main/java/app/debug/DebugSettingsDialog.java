package app.debug;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.dialog.debug.netlog.MessageLogActivity;
import com.iqiyi.ishow.liveroom.dialog.debug.netlog.NetLoggerActivity;

import app.account2.ServiceConfig;
import app.base2.BaseDialogFragment;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.log3.Logger2;
import app.notify.AppHelper;
import app.notify.NotificationCenter;
import app.util4.AppPreferences;
import app.util4.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class DebugSettingsDialog extends BaseDialogFragment {
    public RecyclerView list = null;

    public static DebugSettingsDialog newInstance(Object ...mParam) {
        DebugSettingsDialog dialogFragment = new DebugSettingsDialog();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void findViews(View view) {
        list = view.findViewById(R.id.listview);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        list.setLayoutManager(manager);
        list.setAdapter(new DebugItemAdapter(buildItems(), (view1, position, action)
                -> DebugSettingsDialog.this.onItemClick(view1, position, action)));
        view.findViewById(R.id.debug_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public List<DebugItem> buildItems() {
        List<DebugItem> items = new ArrayList<>();
        SharedPreferences sp = AppHelper.context.getSharedPreferences("debug_mode", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        items.add(new DebugItem("", 1,
                sp.getBoolean("debug_enviroment", false), new ItemAction() {

            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                editor.putBoolean("debug_enviroment", isChecked).apply();
                ServiceConfig.getInstance().getAppConfig().setDebugEnvironment(isChecked);
                Logger2.setDebugEnvironment(isChecked);
            }
        }));

        if(RuntimeUtils.getDebugBuild()) {
            items.add(new DebugItem("", 1,
                    ServiceConfig.getInstance().getAppConfig().isDebugSwitchOn(),
                    new ItemAction() {
                        @Override
                        public void onCheckedChanged(View view, boolean isChecked) {
                            ServiceConfig.getInstance().getAppConfig().setDebugSwitchOn(isChecked);
                        }
                    }));
        }

        items.add(new DebugItem("", 1,
                sp.getBoolean("", false), new ItemAction() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                editor.putBoolean("", isChecked).apply();
                ToastHelper.showText("设置已经修改，请重启APP!!");
            }
        }));

        items.add(new DebugItem("礼物特效日志上传", 1,
                AppPreferences.getInstance().getBooleanValue("KEY_OPEN_GIFT_LOG", Boolean.FALSE).booleanValue(), new ItemAction() {
            @Override
            public void onCheckedChanged(View view, boolean isChecked) {
                AppPreferences.getInstance().putBooleanValue("KEY_OPEN_GIFT_LOG", isChecked);
            }
        }));

        if(!RuntimeUtils.getDebugBuild()) {
            items.add(new DebugItem("开启播放器日志", 1, sp.getBoolean("isPlayerLogOpen", false), new ItemAction() {
                @Override
                public void onCheckedChanged(View view, boolean isChecked) {
                    editor.putBoolean("isPlayerLogOpen", isChecked).apply();
                    ToastHelper.showText("设置已经修改，请重启APP!!");
                }
            }));
        }

        items.add(new DebugItem("", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                NotificationCenter.getInstance().notifyObservers(2224, 1000007, "");
            }
        }));

        items.add(new DebugItem("", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), NetLoggerActivity.class);
                DebugSettingsDialog.this.startActivity(intent);
            }
        }));

        items.add(new DebugItem("", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MessageLogActivity.class);
                DebugSettingsDialog.this.startActivity(intent);
            }
        }));

        items.add(new DebugItem("其他功能调试", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                NotificationCenter.getInstance().notifyObservers(2224, 1000006, "");
            }
        }));

        return items;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = DensityUtils.dip2px(this.getContext(), 240.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = android.R.style.Animation_InputMethod;
    }

    private void onItemClick(View view, int pos, int action) {
        if(action == 0) {
            dismiss();
        }
    }

    @Override
    public int contentLayoutId() {
        return R.layout.dialog_debug_config;
    }
}
