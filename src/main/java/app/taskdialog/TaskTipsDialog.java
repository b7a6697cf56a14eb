package app.taskdialog;

import android.app.AlertDialog;
import android.content.Context;

/** A task's rule, shown when its "?" is tapped (TaskItemHolder): the rule's title and text, closed with OK. */
public class TaskTipsDialog {

    private final Context context;

    public TaskTipsDialog(Context context) {
        this.context = context;
    }

    public void showTips(String title, String detail) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(detail)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
