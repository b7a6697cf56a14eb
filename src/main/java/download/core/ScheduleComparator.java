package download.core;

import java.util.Comparator;

import download.model.DownloadTask;
import download.model.ScheduleBeanEx;

/**
 * Orders a manager's waiting tasks by their schedule beans (either may be null); the task that
 * compares lower runs first.
 */
public interface ScheduleComparator<B extends DownloadTask> extends Comparator<ScheduleBeanEx> {
}
