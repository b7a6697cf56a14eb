package app.taskdialog;

import android.app.AlertDialog;
import android.content.Context;

import com.iqiyi.ishow.liveroom.R;

/** A task's rule, shown when its "?" is tapped (TaskItemHolder): the rule's title and text, closed with 确定. */
public class TaskTipsDialog {

    private final Context context;

    public TaskTipsDialog(Context context) {
        this.context = context;
    }

    public void showTips(String title, String detail) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(detail)
                .setPositiveButton(R.string.confirm, null)
                .show();
    }
}
