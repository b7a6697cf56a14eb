package imageloader.legacy;

/**
 * A load that the loader's pools run. Loads with equal keys (the URL) are run once: the others
 * wait in the pools' shared map and get its result.
 */
public abstract class BaseRequest implements Runnable {

    /** Identity unless a subclass keys by URL. */
    public Object getKey() {
        return this;
    }

    public abstract void onResult2(ImageResult<?> result, boolean fromDisk);

    public abstract ImageResult getResult();

    public abstract String describe();

    @Override
    public void run() {
    }
}
