package downloads;

/** One file of a resource download: its key ("resourceId###url"), the url and the target path. */
public class DownloadTask {
    public final Object tag;
    public final String url;
    public final String path;

    public DownloadTask(Object tag, String url, String path) {
        this.tag = tag;
        this.url = url;
        this.path = path;
    }

    public Object getTag() {
        return tag;
    }
}
