/*
 * Starts a download of a url into a given folder through a chained task builder and relays the
 * result to a DownloadCallback. The override b reports success with the folder path, the override
 * d reports failure, and the progress overrides do nothing.
 */
package app.update;

import java.io.File;

import i60.aux;
import i60.com5;
import i60.lpt4;

public class ImageDownloader {

    public interface DownloadCallback {

        public void onSuccess(String path);
        public void onFailure();
    }
    public static void downloadFile(final DownloadCallback callback, final File fileFolder, String url){

        // A null folder or url returns without starting a task, so the caller gets neither
        // onSuccess nor onFailure.
        if(fileFolder == null || url == null) return;

        lpt4.d().c(url).C(fileFolder.getPath()).M().w(1).O(true).o(new com5(){

            @Override
            public void k(aux task) {
            }

            @Override
            public void b(aux task) {
                if(callback != null) {
                    // Passes the folder's absolute path, not the path of the downloaded file, so
                    // callers must locate the file inside it themselves.
                    callback.onSuccess(fileFolder.getAbsolutePath());
                }
            }

            @Override
            public void f(aux task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void h(aux task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void g(aux task, int soFarBytes, int totalBytes) {
            }

            @Override
            public void d(aux task, Throwable e) {
                if(callback != null) {
                    // The callback is notified before the throwable is printed; the stack trace
                    // still prints when the callback is null.
                    callback.onFailure();
                }
                if(e != null) {
                    e.printStackTrace();
                }
            }

        }).start();

    }

}
