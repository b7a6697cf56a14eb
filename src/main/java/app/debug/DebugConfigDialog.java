package app.debug;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

import app.account2.ServiceConfig;
import app.action.ActionRouter;
import app.base2.BaseDialogFragment;
import app.chat.ChatMsgCenter;
import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class DebugConfigDialog extends BaseDialogFragment {
    public RecyclerView list = null;
    public TextView title = null;

    public static DebugConfigDialog newInstance(Object ...mParam) {
        DebugConfigDialog dialogFragment = new DebugConfigDialog();
        Bundle args = new Bundle();
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void findViews(View view) {
        title = view.findViewById(R.id.debug_title);
        title.setText("");
        list = view.findViewById(R.id.listview);
        list.setLayoutManager(new LinearLayoutManager(this.getContext()));

        list.setAdapter(new DebugItemAdapter(buildItems(), (view1, position, action)
                -> DebugConfigDialog.this.onItemClick(view1, position, action)));
        view.findViewById(R.id.debug_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public List<DebugItem> buildItems() {
        List<DebugItem> items = new ArrayList<>();
        if(!RuntimeUtils.getDebugBuild()) {
            items.add(new DebugItem("", 0, false, new ItemAction() {
                @Override
                public void onClick(View view) {
                    ServiceConfig.getInstance().getNavigator().showDebugPage(getActivity());
                }
            }));
        }

        items.add(new DebugItem("", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                ToastHelper.showText(ServiceConfig.getInstance().getAppConfig().getDebugInfo());
            }
        }));

        items.add(new DebugItem("", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                FakeDeviceIdDialog.newInstance().showDialog(getParentFragmentManager());
            }
        }));

        items.add(new DebugItem("隐藏前端固定活动挂件", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                NotificationCenter.getInstance().notifyObservers(2070);
            }
        }));

        items.add(new DebugItem("显示前端固定活动挂件", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                NotificationCenter.getInstance().notifyObservers(2217);
            }
        }));

        items.add(new DebugItem("弹出下载奖励对话框", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                NotificationCenter.getInstance().notifyObservers(2224, 1000004, "");
            }
        }));

        items.add(new DebugItem("", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                String payload = "{\"to_userInfo\":{\"user_id\":\"1000000001\",\"medal_info\":[]},\"op_info\":{\"send_time\":1658824736,\"fans_level\":12,\"common_effect\":{\"items\":[{\"type\":\"text\",\"content\":\"恭喜你,粉丝等级升为\",\"textColor\":\"FFFFFF\",\"font\":\"16\"},{\"type\":\"text\",\"content\":\"4\",\"textColor\":\"FFF576\",\"font\":\"16\"},{\"type\":\"text\",\"content\":\"级\",\"textColor\":\"FFFFFF\",\"font\":\"16\"}],\"ios\":{\"effect_id\":\"fans_upgrade_user_junior_ios_male\"},\"android\":{\"effect_id\":\"fans_upgrade_user_junior_android_male\"},\"bg_config\":{\"url\":\"http:\\/\\/img.example\\/fix\\/sc\\/bg_zhenaishenji3x.png\",\"position\":\"80\",\"w\":\"250\",\"h\":\"32\"},\"pc_web\":{\"effect_id\":\"fans_upgrade_user_junior_pc_web_male\",\"msg\":\"恭喜你粉丝等级升为<em>4<\\/em>级\"}}},\"msgType\":10000012,\"customMsgType\":\"2002\",\"op_userInfo\":{},\"_mt\":\"0.642\"}";
                ChatMsgCenter.getInstance().deliverMessage(payload);
            }
        }));

        items.add(new DebugItem("", 0, false, new ItemAction() {
            @Override
            public void onClick(View view) {
                ActionRouter.route(getContext(), "", null);
            }
        }));

        return items;
    }

    @Override
    public void onConfigWindow(WindowManager.LayoutParams params) {
        params.gravity = Gravity.CENTER;
        params.width = DensityUtils.dip2px(this.getContext(), 240.0F);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.AnimBottom;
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
