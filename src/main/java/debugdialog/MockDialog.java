package debugdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.config4.ConfigManager;

/**
 * The debug network log's mock entry: a request path and the reply to give for it, kept in the
 * mock list of ConfigManager (saved in the app's preferences).
 */
public class MockDialog extends DialogFragment {

    public static MockDialog newInstance() {
        return new MockDialog();
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "MockDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText url = new EditText(inflater.getContext());
        url.setHint("接口地址");
        final EditText reply = new EditText(inflater.getContext());
        reply.setHint("返回数据");
        Button save = new Button(inflater.getContext());
        save.setText("保存");
        save.setOnClickListener(v -> {
            String key = url.getText().toString().trim();
            if (!TextUtils.isEmpty(key)) {
                ConfigManager.getInstance().putValue(key, reply.getText().toString());
                dismissAllowingStateLoss();
            }
        });
        root.addView(url);
        root.addView(reply);
        root.addView(save);
        return root;
    }
}
