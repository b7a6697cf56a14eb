package delivery;

/**
 * Receives the image loader's exception reports (ImageLoaderConfig.getExceptionDeliver()); the
 * app hands one in through the config. ImageLoader reports trims as
 * deliver(10, "trim_memory", "ImageLoader#clearAllCaches()", new Exception(), false).
 */
public interface ExceptionDeliver {

    void deliver(int code, String tag, String message, Throwable throwable, boolean fatal);
}
