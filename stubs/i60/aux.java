package i60;

import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for FileDownloader's BaseDownloadTask under its shortened name: one url fetched with
 * okhttp into a file. C setPath, M the path is a folder (the file takes the url's last segment),
 * H/A the tag, w how many progress calls, O force a new download over an existing file, o the
 * listener, start() queues it. Each attempt writes to "<file>.temp" and renames it when whole.
 */
public class aux {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> RUNNING = Collections.synchronizedSet(new HashSet<String>());

    private final String url;
    private String path;
    private boolean pathIsFolder;
    private Object tag;
    private int progressTimes = 100;
    private boolean forceReDownload;
    private boolean syncCallback;
    private int autoRetryTimes;
    private com5 listener;

    aux(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public aux C(String path) {
        this.path = path;
        return this;
    }

    public aux M() {
        this.pathIsFolder = true;
        return this;
    }

    public aux H(Object tag) {
        this.tag = tag;
        return this;
    }

    public Object A() {
        return tag;
    }

    public aux w(int times) {
        this.progressTimes = times;
        return this;
    }

    public aux O(boolean force) {
        this.forceReDownload = force;
        return this;
    }

    public aux o(com5 listener) {
        this.listener = listener;
        return this;
    }

    void setSyncCallback(boolean sync) {
        this.syncCallback = sync;
    }

    void setAutoRetryTimes(int times) {
        this.autoRetryTimes = times;
    }

    /** The file that the download writes. */
    private File getTargetFile() {
        if (!pathIsFolder) {
            return new File(path);
        }
        String name = Uri.parse(url).getLastPathSegment();
        return new File(path, name != null ? name : String.valueOf(url.hashCode()));
    }

    /** Queues the download; returns an id of the url and path. */
    public int start() {
        final int id = (url + "|" + path).hashCode();
        if (!RUNNING.add(url + "|" + path)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.k(aux.this);
                    }
                }
            });
            return id;
        }
        lpt4.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                } finally {
                    RUNNING.remove(url + "|" + path);
                }
            }
        });
        return id;
    }

    private void download() {
        notifyProgress(0, 0, true);
        File target = getTargetFile();
        if (!forceReDownload && target.exists() && target.length() > 0) {
            notifyCompleted();
            return;
        }
        IOException last = null;
        for (int attempt = 0; attempt <= autoRetryTimes; attempt++) {
            try {
                fetch(target);
                notifyCompleted();
                return;
            } catch (IOException e) {
                last = e;
            }
        }
        final Throwable error = last;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.d(aux.this, error);
                }
            }
        });
    }

    private void fetch(File target) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getPath() + ".temp");
        try (Response response = lpt4.CLIENT.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            long total = body.contentLength();
            long step = total > 0 && progressTimes > 0 ? Math.max(1, total / progressTimes) : Long.MAX_VALUE;
            long soFar = 0;
            long nextReport = step;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    soFar += n;
                    if (soFar >= nextReport) {
                        nextReport += step;
                        notifyProgress((int) soFar, (int) total, false);
                    }
                }
            }
        }
        if (target.exists() && !target.delete()) {
            throw new IOException("cannot replace " + target);
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move " + temp + " to " + target);
        }
    }

    private void notifyProgress(final int soFar, final int total, final boolean pending) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (pending) {
                    listener.h(aux.this, soFar, total);
                } else {
                    listener.g(aux.this, soFar, total);
                }
            }
        });
    }

    private void notifyCompleted() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b(aux.this);
                }
            }
        });
    }

    private void post(Runnable r) {
        if (syncCallback) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
