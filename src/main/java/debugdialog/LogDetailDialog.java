package debugdialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The debug network log's detail: one request's URL and body, or its raw data as JSON. */
public class LogDetailDialog extends DialogFragment {

    public static LogDetailDialog newInstance(String body, String url) {
        Bundle args = new Bundle();
        args.putString("text", (url == null ? "" : url) + "\n\n" + (body == null ? "" : body));
        LogDetailDialog dialog = new LogDetailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /** The JSON is shown indented when it parses, as it is otherwise. */
    public static LogDetailDialog newJsonInstance(String json) {
        Bundle args = new Bundle();
        args.putString("text", indent(json));
        LogDetailDialog dialog = new LogDetailDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public static String indent(String json) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            String trimmed = json.trim();
            return trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (JSONException e) {
            return json;
        }
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "LogDetailDialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        text.setTextIsSelectable(true);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(getArguments() != null ? getArguments().getString("text", "") : "");
        scroll.addView(text);
        return scroll;
    }
}
