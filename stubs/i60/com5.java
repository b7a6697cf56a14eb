package i60;

/**
 * Stand-in for FileDownloader's FileDownloadListener under its shortened name: h pending, g
 * progress, f paused, b completed, d error, k warn (the same task is already running). Progress
 * values are bytes so far and total bytes.
 */
public abstract class com5 {
    public abstract void h(aux task, int soFarBytes, int totalBytes);

    public abstract void g(aux task, int soFarBytes, int totalBytes);

    public abstract void f(aux task, int soFarBytes, int totalBytes);

    public abstract void b(aux task);

    public abstract void d(aux task, Throwable e);

    public abstract void k(aux task);
}
