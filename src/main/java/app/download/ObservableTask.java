/*
 * Adds listener fan-out to BaseTask: each notify hook fetches the TaskListener list from the
 * TaskController given to setListeners and forwards the event to every listener. Error and success
 * notifications also act on the controller, queuing the next task or calling onFinish, gated by
 * the player_status preference and the low-spec check. A SpeedCalculatorImpl turns the complete
 * size into a speed for progress reports. setListeners must be called before any notify hook,
 * because getListeners is dereferenced without a null check.
 */
package app.download;

import android.apps.fw.FWApplication;
import app.download2.SystemInfoUtils;
import app.log5.FwLogger;
import plugin.PluginUtils;
import device.util.PreferenceStore;
import app.speed.SpeedCalculator;
import app.speed.SpeedCalculatorImpl;
import task2.TaskController;
import task2.TaskListener;
import download5.DownloadInfo;
import download5.DownloadStatusHolder;

import java.util.List;

public abstract class ObservableTask<B extends DownloadStatusHolder>
        extends BaseTask<B> {

    public TaskController<ObservableTask<B>, B> listeners;
    public SpeedCalculator speedCalculator;

    public ObservableTask(B task) {
        super(task);
        this.speedCalculator = new SpeedCalculatorImpl();

        // When the fw_auto_redl int preference is 1, the new task starts in status 3, which
        // BaseTask.start accepts.
        boolean result = PluginUtils.getIntPreference("fw_auto_redl", 0) == 1;
        if (result)
            task.setStatus(3);
    }

    @Override
    public void notifyAbort(B task) {
        FwLogger.logTagged(tag, "notifyAbort");
        // A null listener list is skipped, but the controller itself must be non-null.
        List<TaskListener<B>> events = getListeners().getListeners();
        if (events != null) {
            for (TaskListener<B> event : events) {
                event.onItemAborted(task);
            }
        }
    }

    @Override
    public void notifyEndError(B task, boolean execption) {

        int platform = PreferenceStore.from(FWApplication.instance).getInt("player_status");

        // The gate passes when player_status is 0 or the device is not low-spec; for example,
        // player_status 2 on a low-spec device skips queuing the next task.
        boolean lowSpceDevice = platform == 0 || !SystemInfoUtils.isLowSpecDevice();
        if (lowSpceDevice) {
            // The task found by findNextTask is handed back to the controller through addTask.
            ObservableTask<B> next = getListeners().findNextTask();
            if (next != null) {
                getListeners().addTask(next);
            }
        }

        List<TaskListener<B>> events = getListeners().getListeners();
        if (events != null) {
            for (TaskListener<B> event : events) {
                event.onItemError(task, execption);
            }
        }
    }

    @Override
    public void notifyEndSuccess(B task) {

        FwLogger.logTagged(tag, "notifyEndSuccess");

        int platform = PreferenceStore.from(FWApplication.instance).getInt("player_status");

        boolean lowSpceDevice = platform == 0 || !SystemInfoUtils.isLowSpecDevice();

        if (lowSpceDevice)
            getListeners().onFinish();

        List<TaskListener<B>> events = getListeners().getListeners();

        if (events != null) {
            for (TaskListener<B> event : events) {
                event.onItemCompleted(task);
            }
        }

        // After onItemCompleted, every listener also gets onTaskStarted when the controller is
        // empty or has no next task.
        if (getListeners().isEmpty() || getListeners().findNextTask() == null) {
            if (events != null) {
                for (TaskListener<B> event : events) {
                    event.onTaskStarted();
                }
            }
        }
    }

    @Override
    public void notifyPause(B task) {
        FwLogger.logTagged(tag, "notifyPause");
        List<TaskListener<B>> events = getListeners().getListeners();
        if (events != null) {
            for (TaskListener<B> event : events) {
                event.onItemPaused(task);
            }
        }
    }

    @Override
    public void notifyStart(B task) {
        FwLogger.logTagged(tag, "notifyStart");
        List<TaskListener<B>> events = getListeners().getListeners();
        if (events != null) {
            for (TaskListener<B> event : events) {
                event.onItemStarted(task);
            }
        }
    }

    /**
     * The speed is recomputed once per listener, so with three listeners calculate runs three
     * times on the same complete size; the cast assumes B is a DownloadInfo.
     */
    public void notifyDoing(B task) {
        FwLogger.logTagged(tag, "notifyDoing");

        List<TaskListener<B>> events = getListeners().getListeners();
        if (events != null) {
            for (TaskListener<B> event : events) {
                if (speedCalculator != null) {
                    DownloadInfo downloadInfo = (DownloadInfo) task;
                    long speed = speedCalculator.calculate(downloadInfo.getCompleteSize());
                    downloadInfo.setSpeed(speed);
                }
                event.onItemProgress(task);
            }
        }
    }

    public void setListeners(TaskController<ObservableTask<B>, B> listeners) {
        this.listeners = listeners;
    }

    public TaskController<ObservableTask<B>, B> getListeners() {
        return listeners;
    }
}
