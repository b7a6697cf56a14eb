package share.channel;

public class RetryAuthorityTask implements Runnable {

    public final CreateShortcutTask task;

    public RetryAuthorityTask(CreateShortcutTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.shortcut.showAuthorityDialog(task.activity);
    }
}
