package share.channel;

import com.velreren.share.R;

import org.velreren.context.QyContext;
import ui.toast.ToastHelper;

public class SuccessToast implements Runnable {

    public final CreateShortcutTask task;

    public SuccessToast(CreateShortcutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastHelper.showToastResId(QyContext.getAppContext(), R.string.share_creat_shortcut_success);
    }
}
