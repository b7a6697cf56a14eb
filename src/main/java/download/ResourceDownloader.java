package download;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import downloads.BottomView;
import downloads.DownloadTask;
import i60.aux;
import i60.com5;
import i60.lpt4;

/**
 * Downloads a set of resource files one after another. Each task's key is "resourceId###url": the
 * url after "###" is fetched to the task's value, the target path. An error stops the rest.
 */
public class ResourceDownloader {
    public final FragmentActivity activity;

    public ResourceDownloader(FragmentActivity activity) {
        this.activity = activity;
    }

    public void startDownload(Map<String, String> tasks, BottomView listener) {
        List<DownloadTask> queue = new ArrayList<>();
        for (Map.Entry<String, String> entry : tasks.entrySet()) {
            String key = entry.getKey();
            int split = key.indexOf("###");
            String url = split < 0 ? key : key.substring(split + 3);
            queue.add(new DownloadTask(key, url, entry.getValue()));
        }
        next(queue, 0, listener);
    }

    private void next(final List<DownloadTask> queue, final int index, final BottomView listener) {
        if (index >= queue.size()) {
            return;
        }
        final DownloadTask task = queue.get(index);
        lpt4.d().c(task.url).C(task.path).H(task.getTag()).O(true).o(new com5() {
            @Override
            public void h(aux t, int soFarBytes, int totalBytes) {
                listener.onStart(task, soFarBytes, totalBytes);
            }

            @Override
            public void g(aux t, int soFarBytes, int totalBytes) {
                listener.onProgress(task, soFarBytes, totalBytes);
            }

            @Override
            public void f(aux t, int soFarBytes, int totalBytes) {
                listener.onPaused(task, soFarBytes, totalBytes);
            }

            @Override
            public void b(aux t) {
                listener.onCompleted(task);
                next(queue, index + 1, listener);
            }

            @Override
            public void d(aux t, Throwable e) {
                listener.onError(task, e);
            }

            @Override
            public void k(aux t) {
                listener.onWarn(task);
            }
        }).start();
    }
}
